package com.midenia.choiassociatedpress.common.web.action;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.model.IntPair;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;
import com.midenia.choiassociatedpress.vip.VipApi;
import com.midenia.choiassociatedpress.vip.model.UnionPayOrder;

import de.greenrobot.event.EventBus;
import platform.util.NumberUtil;

/**
 * 华为支付
 */
public class HuaweiPayAction extends WebAction {

    @Override
    public boolean accepts(UrlParser url) {
        return url.getScheme().equals("cailianshe") &&
                url.getHost().equals("huaweipay");
    }

    @Override
    public void execute(final WebViewHelper helper, UrlParser url) {
        // The throttle check runs before the path check, so any huaweipay link, even one with
        // another path, starts the two-second window.
        if (isThrottled()) {
            return;
        }
        if (url.getPathSegment(0).equals("pay")) {
            String uid = UserSession.getUserId();
            // parseIntOrDefault is given 0 as its fallback, and that value is still sent to the
            // server.
            int productSpecId = NumberUtil.parseIntOrDefault(url.getQueryParam("product_spec_id"), 0);
            String couponId = url.getQueryParam("user_coupon_id");
            // Note the mapping: user_coupon_id is sent as couponId and coupon_id as promotionCode.
            String promotionCode = url.getQueryParam("coupon_id");
            // The cast requires the WebView to have been created with an Activity context.
            final Activity activity = (Activity) helper.getWebView().getContext();

            helper.getToastHud().showProgress();
            VipApi.createHuaweiOrder(uid, productSpecId, couponId, promotionCode, new ResultCallback2<UnionPayOrder>() {
                @Override
                public void onSuccess(@NonNull UnionPayOrder data) {
                    startHuaweiPay(activity, data);
                    helper.getToastHud().dismiss();


                }

                @Override
                protected void onError(BaseResult error) {
                    super.onError(error);
                    helper.getToastHud().dismiss();
                }
            });
        }
    }

    @Override
    public boolean acceptsUrl(String url) {
        return false;
    }

    @Override
    public void handleUrl(Context context, String url) {

    }

    private void startHuaweiPay(final Activity activity, final UnionPayOrder order) {
        // An orderStatus of 1 skips the pay SDK and posts IntPair(0, 3) directly; every other
        // status builds a request and goes through HMSAgent.Pay.
        if(order.orderStatus==1){
            EventBus.getDefault().post(new IntPair(0, 3));
        } else{
            // Copies the server order into the request field by field, with no local changes.
            PayReq req=new PayReq();
            req.productName = order.productName;
            req.productDesc = order.productDesc;
            req.merchantId = order.merchantId;
            req.applicationID = order.applicationId;
            req.amount = order.amount;
            req.requestId = order.requestId;
            req.country = order.country;
            req.currency = order.currency;
            req.sdkChannel = order.sdkChannel;
            req.url = order.url;
            req.urlVer = order.urlVer;
            req.merchantName = order.merchantName;
            req.serviceCatalog = order.serviceCatalog;
            req.extReserved = order.extReserved;
            req.sign = order.sign;
            HMSAgent.Pay.pay(req, new PayHandler() {
                @Override
                public void onResult(int retCode, Object obj) {
                    handleResult(retCode, (PayResultInfo) obj);
                }

                public void handleResult(int retCode, PayResultInfo obj) {
                    // Success needs retCode 0 and a non-null result. The posted IntPair carries
                    // the amount parsed as a double and truncated to int, so "12.90" posts 12 with
                    // 3. Any other code except 30000 shows a failure toast; 30000 shows nothing.
                    if (retCode == 0 && obj != null) {
                        EventBus.getDefault().post(new IntPair((int) Double.parseDouble(order.amount), 3));
                    } else if (retCode != 30000) {
                        ToastUtils.showToast(activity, "支付失败");
                    }
                }
            });
        }
    }
}
