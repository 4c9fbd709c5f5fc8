package com.midenia.choiassociatedpress.common.web.action;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.model.IntPair;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.util.ChannelUtils;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;
import com.midenia.choiassociatedpress.vip.VipApi;
import com.midenia.choiassociatedpress.vip.model.UnionPayOrder;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import de.greenrobot.event.EventBus;

import platform.util.NumberUtil;

public class XiaomiPayHandler extends WebAction {

    @Override
    public boolean accepts(UrlParser requestUri) {
        // Scheme and host must both match exactly, and equals is called on the values they return.
        return requestUri.getScheme().equals("cailianshe") && requestUri.getHost().equals("xiaomipay");
    }

    @Override
    public void execute(final WebViewHelper webViewHelper, final UrlParser parser) {
        // A throttled call returns before any login or order starts.
        if (isThrottled()) {
            return;
        }

        checkLoginAndPay(webViewHelper, parser);

    }

    /**
     * Bound to the looper of the thread that constructs this handler object, so payment results
     * are replayed there; what carries the SDK result code and arg1 carries the fee divided by
     * 100.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 is success and posts the amount with tag 4; any other code is appended to
                // the failure toast text so the code can be traced.
                case 0:
                    // 支付成功
                    EventBus.getDefault().post(new IntPair(msg.arg1, 4));
                    break;
                default:
                    // 支付失败
                    ToastUtils.showToast(MyApplication.getApp(), "购买失败,请重新再试 " + msg.what);
                    break;
            }
        }
    };

    private void pay(final WebViewHelper webViewHelper, final UrlParser parser) {
        // Only a first path segment of pay creates an order; other paths do nothing after a
        // successful login.
        if (parser.getPathSegment(0).equals("pay")) {
            String uuid = UserSession.getUserId();
            int productId = NumberUtil.parseInt(parser.getQueryParam("product_spec_id"), 0);
            final String userCouponId = parser.getQueryParam("user_coupon_id");
            final String couponId = parser.getQueryParam("coupon_id");
            Activity activity = ((Activity) webViewHelper.getWebView().getContext());
            // The HUD is dismissed at the end of onSuccess whichever branch runs, and also in
            // onError.
            webViewHelper.getToastHud().showProgress();
            VipApi.createXiaomiOrder(uuid, productId, userCouponId, couponId,
                    new ResultCallback2<UnionPayOrder>() {
                        @Override
                        public void onSuccess(@NonNull UnionPayOrder order) {

                            // orderStatus 1 posts IntPair(0, 3) and does not start the SDK
                            // payment.
                            if (order.orderStatus == 1) {
                                EventBus.getDefault().post(new IntPair(0, 3));
                            } else {
                                try {
                                    // The decimal amount string is scaled by 100 and rounded
                                    // rather than truncated: "0.29" gives 28.999999999999996,
                                    // which Math.round makes 29, where a plain cast would give 28.
                                    double amount = 100 * Double.parseDouble(order.amount);
                                    startMiPay(webViewHelper, order.requestId, (int) Math.round(amount));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    Toast.makeText(activity,
                                            "支付金额获取失败！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            webViewHelper.getToastHud().dismiss();
                        }

                        @Override
                        protected void onError(BaseResult error) {
                            super.onError(error);
                            webViewHelper.getToastHud().dismiss();
                        }
                    }
            );
        }
    }

    @Override
    public void handleUrl(Context context, String url) {

    }

    @Override
    public boolean acceptsUrl(String url) {
        return false;
    }

    /**
     * Fills a MiBuyInfo with the server's request id as the CP order id and the fee in hundredths,
     * then launches the SDK payment on the WebView's Activity.
     */
    private void startMiPay(final WebViewHelper webViewHelper, String orderId, final int fee) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(orderId);
        // The user-info field is sent as this fixed literal, not as data about the user.
        miBuyInfo.setCpUserInfo("cpUserInfo");
        miBuyInfo.setFeeValue(fee);
        MiCommplatform.getInstance().miUniPay((Activity) webViewHelper.getWebView().getContext(), miBuyInfo, new
                OnPayProcessListener() {

                    // 返回信息,成功还是失败等
                    @Override
                    public void finishPayProcess(int code, @Nullable String msg) {
                        // The payment result is not acted on inside the listener but forwarded to
                        // handler as a pooled Message.
                        Message message = Message.obtain();
                        message.what = code;
                        // Integer division drops the hundredths: fee 1234 posts 12, and fee 99
                        // posts 0.
                        message.arg1 = fee / 100;
                        handler.sendMessage(message);
                    }

                });
    }

    private void checkLoginAndPay(WebViewHelper webViewHelper, UrlParser parser) {
        // Outside the Xiaomi channel, or with no logged-in user, the request is dropped without
        // any feedback.
        if (ChannelUtils.isXiaomiChannel()) {
            if (UserSession.isLoggedIn()) {
                //已登录且是米账户的情况
                if ("9".equals(UserSession.getLoginType())) {
                    loginWithMiSdk(webViewHelper, parser);
                } else {
                    loginWithApp(webViewHelper, parser);
                }
            }
        }
    }

    private void loginWithMiSdk(WebViewHelper webViewHelper, UrlParser parser) {
        final Context context = webViewHelper.getWebView().getContext();
        // Passes 2, "mi_sdk" and a null user id; result code 0 continues into pay(), and any other
        // code shows a login-failure toast.
        MiCommplatform.getInstance().miLogin((Activity) context, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo arg1) {
                switch (code) {
                    case 0:
                        pay(webViewHelper, parser);
                        break;
                    default:
                        ToastUtils.showToast(context,"小米登录失败");
                        break;
                }
            }
        }, 2, "mi_sdk", null);
    }


    private void loginWithApp(final WebViewHelper webViewHelper, final UrlParser parser) {
        final Context context = webViewHelper.getWebView().getContext();
        // Same flow as loginWithMiSdk, but "app" and UserSession's user id are the last two
        // arguments.
        MiCommplatform.getInstance().miLogin((Activity) context,
                new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo info) {
                        switch (code) {
                            case 0:
                                pay(webViewHelper, parser);
                                break;
                            default:
                                ToastUtils.showToast(context,"小米登录失败");
                                break;
                        }
                    }
                }, 2, "app", UserSession.getUserId());
    }

}
