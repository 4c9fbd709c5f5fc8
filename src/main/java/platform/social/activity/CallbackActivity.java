/*
 * Receives share and login results from the WeChat, Weibo and QQ SDK callbacks and turns them into
 * one result code (0 success, 1 cancel, 2 failure) plus a channel name. That result goes to the
 * ShareCallback held in listener. WeChat responses go to shareComplete or to the WeChat auth
 * hooks, depending on the response type. Weibo and QQ results go through onListenerComplete.
 * Subclasses set listener before results arrive and implement shareComplete. The WeChat and Weibo
 * handlers close the activity once they have handled a result.
 */
package platform.social.activity;

import android.app.Activity;
import android.util.Log;

import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import platform.social.ShareCallback;

/**
 * 分享结果回调基类
 * 用于接受各个平台的结果返回
 */
public abstract class CallbackActivity extends Activity
        implements IWeiboHandler.Response, IWXAPIEventHandler,IUiListener, ShareCallback {

    /**
     * 授权
     */
    private static final int TYPE_AUTH = ConstantsAPI.COMMAND_SENDAUTH;
    /**
     * 分享
     */
    private static final int TYPE_SHARE = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;

    /**
     * 标记分享渠道名称
     */
    public static String SHARE_CHANNEL;

    /**
     * Log打印
     */
    private static final String TAG = CallbackActivity.class.getSimpleName();

    /**
     * 分享回调监听
     */
    protected ShareCallback listener;

    /**
     * 微信请求回调
     *
     * @param baseReq 请求实体.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        // Only a SendMessageToWX.Req has its scene logged; the activity closes right after
        // logging it.
        if (baseReq instanceof SendMessageToWX.Req) {
            Log.e("CallbackActivity", "onReq===========> " + ((SendMessageToWX.Req) baseReq).scene);
        }
        // Every WeChat request closes the activity, whether or not it is a message request.
        finish();
    }

    /**
     * 微信响应回执
     *
     * @param baseResp 响应实体.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // 响应结果码 0:成功 -2:取消 其他:失败
        int resultCode = baseResp.errCode;
        Log.e(TAG, "==> type=" + baseResp.getType());
        // 分享类型,授权或分享
        int type = baseResp.getType();
        // The error code picks the outcome and the type picks auth or share; for example, ERR_OK
        // with type COMMAND_SENDAUTH passes the SendAuth code to weChatAccessTokenSuccess with
        // 200.
        switch (resultCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (type == TYPE_AUTH) {
                    SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                    weChatAccessTokenSuccess(200, authResp.code);
                } else if (type == TYPE_SHARE) {
                    // A successful share is reported only to shareComplete; this branch does not
                    // call the listener.
                    shareComplete(0);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (type == TYPE_AUTH) {
                    weChatAccessFail(400, "fail");
                } else {
                    shareComplete(1);
                }
                break;
            default:
                if (type == TYPE_AUTH) {
                    weChatAccessFail(400, "fail");
                } else {
                    // Failures go both to shareComplete and, with the channel WEIXIN, to the
                    // listener.
                    shareComplete(2);
                    onListenerComplete(2, "WEIXIN");
                }
                break;
        }
        // Finishes for every outcome, so the WeChat result screen closes once the response is
        // handled.
        finish();
    }


    /**
     * 微博回执
     *
     * @param baseResponse 响应实体.
     */
    @Override
    public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResponse) {
        // A null response skips reporting but still closes the activity below.
        if (baseResponse != null) {
            switch (baseResponse.errCode) {
                // 分享成功
                case 0:
                    onListenerComplete(0, "微博");
                    break;
                // 分享取消
                case 1:
                    onListenerComplete(1, "微博");
                    break;
                // 分享失败
                case 2:
                    onListenerComplete(2, "微博");
                    break;
                // Weibo codes other than 0, 1 and 2 are not reported to the listener.
                default:
                    break;
            }
        }
        finish();
    }

    /**
     * 分享结果回调
     *
     * @param result 分享结果码 0:成功 1:取消 2:失败
     */
    public abstract void shareComplete(int result);

    /**
     * While this screen shares, it is the controller's callback: results go on to the caller's.
     */
    @Override
    public void onResult(int type, String key) {
        if (listener != null) {
            listener.onResult(type, key);
        }
    }

    /**
     * 微信授权成功回调
     *
     * @param message 授权码
     */
    public void weChatAccessTokenSuccess(int code, String message) {

    }

    /**
     * 微信授权失败,或用户取消操作
     *
     * @param message 错误信息
     */
    public void weChatAccessFail(int code, String message) {

    }

    /**
     * qq 回调
     */
    @Override
    public void onComplete(Object response) {
        // QQ results carry the media label, which is "QQ" unless setQQMedia changed it; the
        // response object itself is not inspected.
        onListenerComplete(0, media);
    }
    /**
     * qq 回调
     */
    @Override
    public void onError(UiError e) {
        onListenerComplete(2, media);
    }
    /**
     * qq 回调
     */
    @Override
    public void onCancel() {
        onListenerComplete(1, media);
    }

    /**
     * qq 分享渠道名称
     */
    protected String media = "QQ";
    /**
     * Changes the channel name that later QQ completions, errors and cancels pass to the listener.
     */
    public void setQQMedia(String media){
        this.media = media;
    }
    /**
     * 设置并调用分享结果的监听
     *
     * @param code 分享结果码
     */
    public void onListenerComplete(int code, String channel) {
        // With no listener set, the result is dropped without any notice.
        if (listener != null) {
            listener.onResult(code, channel);
        }
    }
}
