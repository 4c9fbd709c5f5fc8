package com.midenia.choiassociatedpress.common.web.action;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.midenia.choiassociatedpress.common.model.IntPair;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.vip.VipApi;
import com.midenia.choiassociatedpress.vip.model.AlipayOrder;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import platform.util.NumberUtil;
import platform.util.ParamEncoder;

public class AlipayHandler extends WebAction {

    /**
     * Host that accepts() matches against, built at class load by removing every underscore from
     * the literal.
     */
    private static final String ALIPAY_HOST = "a_l_i_p_a_y".replace("_", "");
    @Override
    public boolean acceptsUrl(String url) {
        // Plain URL strings are never claimed, so handleUrl is never reached through this check;
        // work arrives only through accepts() and execute().
        return false;
    }

    @Override
    public void handleUrl(Context context, String url) {
    }

    @Override
    public boolean accepts(UrlParser requestUri) {
        // Scheme and host must both match exactly, and equals is called on the values they return.
        return requestUri.getScheme().equals("cailianshe") &&
                requestUri.getHost().equals(ALIPAY_HOST);
    }

    @Override
    public void execute(final WebViewHelper webViewHelper, UrlParser parser) {
        // A throttled call returns before any order is created or progress is shown.
        if (isThrottled()) {
            return;
        }

        // Only a first path segment of pay starts an order; any other path is ignored without
        // feedback.
        if (parser.getPathSegment(0).equals("pay")) {
            String uuid = UserSession.getUserId();
            // 0 is the fallback passed to NumberUtil.parseInt for the product_spec_id parameter.
            int productId = NumberUtil.parseInt(parser.getQueryParam("product_spec_id"), 0);
            final String userCouponId = parser.getQueryParam("user_coupon_id");
            final String couponId = parser.getQueryParam("coupon_id");
            // The WebView's context is cast to Activity because the SDK call and runOnUiThread
            // both need one; a context that is not an Activity throws ClassCastException here.
            final Activity activity = ((Activity) webViewHelper.getWebView().getContext());
            // onError dismisses this HUD, and the success path passes the order on to
            // payWithAlipaySdk.
            webViewHelper.getToastHud().showProgress();
            VipApi.createAliOrder(uuid, productId, userCouponId, couponId,
                    new ResultCallback2<AlipayOrder>() {
                        @Override
                        public void onSuccess(@NonNull AlipayOrder order) {
                            payWithAlipaySdk(activity, order);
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


    /**
     * Builds the order string from the server's fields, then either reports a finished order or
     * starts the SDK payment.
     */
    private void payWithAlipaySdk(final Activity activity, AlipayOrder order) {
        //order param
        StringBuilder builder = new StringBuilder();
        // Keys are appended in alphabetical order with sign last, and each value goes through
        // ParamEncoder, giving app_id=...&biz_content=...&...&sign=...
        builder.append("app_id=").append(ParamEncoder.encode(order.appId)).append("&");
        builder.append("biz_content=").append(ParamEncoder.encode(order.bizContent)).append("&");
        builder.append("charset=").append(ParamEncoder.encode(order.charset)).append("&");
        builder.append("method=").append(ParamEncoder.encode(order.method)).append("&");
        builder.append("notify_url=").append(ParamEncoder.encode(order.notifyUrl)).append("&");
        builder.append("sign_type=").append(ParamEncoder.encode(order.signType)).append("&");
        builder.append("timestamp=").append(ParamEncoder.encode(order.timestamp)).append("&");
        builder.append("version=").append(ParamEncoder.encode(order.version)).append("&");
        builder.append("sign=").append(ParamEncoder.encode(order.sign));

        // orderStatus 1 skips the SDK entirely and posts IntPair(0, 2) at once.
        if (order.orderStatus == 1) {
            EventBus.getDefault().post(new IntPair(0, 2));
        } else {
            //支付通讯
            final String payParams = builder.toString();

            // The SDK call runs on a new thread, and its result is handed back to the UI thread
            // before any toast or event is raised.
            new Thread() {
                @Override
                public void run() {
                    // 调用支付接口，获取支付结果
                    try {
                        // Looks up pay(Activity, String) by class and method name; invoke with a
                        // null receiver works only because the method is static.
                        Method method = Class.forName("platform.hide.sdk.PayWrapper").getDeclaredMethod("pay", Activity.class, String.class);
                        // The returned map is cast without a check; its resultStatus and result
                        // entries are read below.
                        final HashMap<String, String> result = (HashMap<String, String>) method.invoke(null, activity, payParams);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String resultStatus = result.get("resultStatus");
                                try {
                                    // result holds JSON whose alipay_trade_app_pay_response object
                                    // carries total_amount, read with optInt so a missing key
                                    // gives 0.
                                    JSONObject tradeObject =
                                            new JSONObject(result.get("result")).optJSONObject("alipay_trade_app_pay_response");
                                    int fen = tradeObject.optInt("total_amount");
                                    // Only resultStatus 9000 counts as success and posts
                                    // IntPair(total_amount, 2); any other status, null included,
                                    // shows the failure toast.
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        //支付成功，解析返回的金额
                                        EventBus.getDefault().post(new IntPair(fen, 2));
                                    } else {
                                        // 支付失败
                                        ToastUtils.show("支付失败");
                                    }
                                } catch (JSONException e) {
                                    // A malformed result string is only logged, and no event or
                                    // toast follows.
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Errors in the lookup, the invocation or the cast are only logged, so the
                        // user sees no message in that case.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Sends an SDK result map to the server through VipApi.postAliSyncNotify; on completion it
     * posts IntPair(-1, 2), and on error it marks the error checked and shows a toast of its own.
     */
    private void queryPayStatus(final Activity activity, Map<String, String> result) {
        VipApi.postAliSyncNotify(result, new ActionCallback() {
            @Override
            public void onComplete() {
                EventBus.getDefault().post(new IntPair(-1, 2));
            }

            @Override
            protected void onError(BaseResult error) {
                error.setChecked(true);
                ToastUtils.show("支付状态查询失败，请稍候查看");
            }
        });
    }

}
