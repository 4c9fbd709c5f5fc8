/*
 * Handles cailianshe pay links whose first path segment is pay. After the two-second throttle it
 * checks isWxInstalled, then creates an order through VipApi.createWxOrder with the product and
 * coupon parameters. On success it posts the order's payMoney as a sticky IntValue. It then either
 * posts IntPair(0, 1) for an already settled order or hands the order to WeChatPay.sendPayRequest.
 * A progress HUD covers the order request and is dismissed in both callbacks.
 */
package com.midenia.choiassociatedpress.common.web.action;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.model.IntPair;
import com.midenia.choiassociatedpress.common.model.IntValue;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;
import com.midenia.choiassociatedpress.vip.VipApi;
import com.midenia.choiassociatedpress.vip.WeChatPay;
import com.midenia.choiassociatedpress.vip.model.WechatPayOrder;

import de.greenrobot.event.EventBus;
import platform.util.NumberUtil;

public class WechatPayAction extends WebAction {

    @Override
    public boolean accepts(UrlParser url) {
        return url.getScheme().equals("cailianshe") &&
                url.getHost().equals("w_e_c_h_a_t_p_a_y".replace("_", ""));
    }

    @Override
    public void execute(final WebViewHelper helper, UrlParser url) {
        if (isThrottled()) {
            return;
        }
        if (url.getPathSegment(0).equals("pay")) {
            // parseIntOrDefault is given 0 as its fallback; user_coupon_id is sent as couponId and
            // coupon_id as promotionCode.
            int productSpecId = NumberUtil.parseIntOrDefault(url.getQueryParam("product_spec_id"), 0);
            String couponId = url.getQueryParam("user_coupon_id");
            String promotionCode = url.getQueryParam("coupon_id");
            String userId = UserSession.getUserId();
            final Activity activity = (Activity) helper.getWebView().getContext();

            // When the check fails, only a toast appears and no order is created.
            if (!WeChatPay.getInstance().isWxInstalled(activity)) {
                helper.getToastHud().showToast("请安装微信");
            } else {
                helper.getToastHud().showProgress();
                VipApi.createWxOrder(userId, productSpecId, couponId, promotionCode, new ResultCallback2<WechatPayOrder>() {
                    @Override
                    public void onSuccess(@NonNull WechatPayOrder data) {
                        helper.getToastHud().dismiss();
                        // Posted sticky, so a subscriber that registers later still receives the
                        // amount.
                        EventBus.getDefault().postSticky(new IntValue(data.payMoney));
                        // start wechat pay sdk
                        if(data.orderStatus==1){
                            // orderStatus 1 skips the pay SDK; this IntPair carries 1, where the
                            // Huawei path posts 3.
                            EventBus.getDefault().post(new IntPair(0, 1));
                        }  else{
                            WeChatPay.getInstance().sendPayRequest(activity, data);
                        }
                    }

                    @Override
                    protected void onError(BaseResult error) {
                        super.onError(error);
                        helper.getToastHud().dismiss();
                    }
                });
            }
        }
    }

    @Override
    public boolean acceptsUrl(String url) {
        return false;
    }

    @Override
    public void handleUrl(Context context, String url) {

    }
}
