/*
 * Handles WeChat sign-in and share results: each incoming WeChat intent goes to ShareController,
 * which calls back into this activity. On sign-in, the received code is traded for an access token
 * and openid, those fetch the WeChat profile, and the openid, nickname and unionid then log in to
 * the app's account service. Each step starts inside the previous request's callback, so the chain
 * runs strictly in order and goes no further when a response is unsuccessful or not valid JSON. A
 * successful login fills UserSession and broadcasts events, while error 15601 opens registration
 * instead.
 */
package com.midenia.choiassociatedpress.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.account.UserRegisterActivity;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.common.Spare;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.web.WebPlaceholder;
import com.midenia.choiassociatedpress.rolling.bean.PlaceholderBean;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import platform.social.activity.CallbackActivity;
import platform.social.ShareController;

public class WXEntryActivity extends CallbackActivity {
    private final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("WXEntryActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // The listener is fetched before the intent is handled so it is already in place when the
        // resulting callbacks arrive.
        listener = ShareController.getInstance().getShareCallback();
        if (getIntent() != null) {
            ShareController.getInstance().handleWeChatIntent(getIntent(), (IWXAPIEventHandler) this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this delivery rather than the
        // one from onCreate.
        setIntent(intent);
        Log.d("WXEntryActivity", "onNewIntent");
        ShareController.getInstance().handleWeChatIntent(intent, (IWXAPIEventHandler) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void weChatAccessTokenSuccess(int requestCode, String upperAccessToken) {
        super.weChatAccessTokenSuccess(requestCode, upperAccessToken);
        // The value received here is sent as the code parameter of the token request, not used as
        // a token itself.
        WxApiClient.getAccessToken(upperAccessToken, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check; on an unsuccessful response it is read
                // and then dropped.
                String json = response.body().string();
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(json);
                        // 获取的openid
                        final String openId = object.optString("openid");
                        // 获取的accessToken
                        final String accessToken = object.optString("access_token");
                        // optString returns an empty string for a missing key, so a reply without
                        // openid or access_token still proceeds with empty values.
                        fetchUserInfo(accessToken, openId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void weChatAccessFail(int requestCode, String errorMessage) {
        super.weChatAccessFail(requestCode, errorMessage);
    }

    @Override
    public void shareComplete(int resultCode) {
        // Share results are reported under the SHARE_CHANNEL constant from the base class.
        onListenerComplete(resultCode, SHARE_CHANNEL);
    }

    private void fetchUserInfo(final String accessToken, final String openId) {
        WxApiClient.getUserInfo(accessToken, openId, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Unlike the token step, the body is read only when the response succeeds.
                    String json = response.body().string();
                    try {
                        JSONObject object = new JSONObject(json);
                        final String nickname = object.optString("nickname");
                        final String unionid = object.optString("unionid");
                        loginWithWeChat(openId, nickname, unionid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void loginWithWeChat(final String openId, final String nickname, final String unionId) {
        // This "5" is the same value sent as the loginType extra to registration below.
        AccountApi.loginThirdParty("5", "", openId, unionId, new ResultCallback2<UserInfo2>() {
            @Override
            public void onSuccess(@NonNull UserInfo2 userInfo) {
                // Stores the account, then reports this device's push token and posts four events
                // that other screens can subscribe to.
                UserSession.setUserInfo(userInfo);
                // 上报推送token
                String token = CommonUtils.getPushToken(WXEntryActivity.this);
                AccountApi.reportPushId(token);
                EventBus.getDefault().post(new IntHolder(1));
                EventBus.getDefault().post(new WebPlaceholder());
                EventBus.getDefault().post(new PlaceholderBean());
                EventBus.getDefault().post(new Spare());
            }

            @Override
            protected void onError(ResultPayload payload) {
                int errorCode = payload.code;
                Random random = new Random();
                int max = 100;
                // r is drawn from 0 to 99 and appended to the nickname, so "abc" with r = 7
                // becomes "abc7".
                int r = random.nextInt(max);
                // Only error 15601 leads to registration; every other error ends here with no
                // action.
                if (errorCode == 15601) {
                    Intent intent = new Intent(WXEntryActivity.this, UserRegisterActivity.class);
                    intent.putExtra("ThirdLogin", true);
                    intent.putExtra("openid", openId);
                    intent.putExtra("nick", nickname + r);
                    intent.putExtra("loginType", "5");
                    intent.putExtra("typeName", "");
                    intent.putExtra("unionid", unionId);
                    startActivity(intent);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
