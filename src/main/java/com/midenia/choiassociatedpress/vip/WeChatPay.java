/*
 * Starts a WeChat payment from an order the server has created. A single lazily created instance
 * holds one IWXAPI, which is built and registered with the app's WeChat id on first use.
 * sendPayRequest copies the order into a PayReq, signs it locally with the order's key and hands
 * it to the SDK. The signature is the uppercase MD5 of the six request fields, sorted by name and
 * joined as name=value pairs, with &key= and the key appended.
 */
package com.midenia.choiassociatedpress.vip;

import android.app.Activity;
import android.util.Log;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.vip.model.WechatPayOrder;
import com.midenia.security.Md5Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class WeChatPay {

    private IWXAPI wxApi = null;
    private static WeChatPay instance;

    /**
     * Double-checked locking creates the instance once, and the synchronized block is entered only
     * while instance is still null.
     */
    public static WeChatPay getInstance() {
        if (instance == null) {
            synchronized (WeChatPay.class) {
                if (instance == null) {
                    instance = new WeChatPay();
                }
            }
        }
        return instance;
    }

    private WeChatPay() {

    }

    /**
     * The first Activity passed creates and registers the API. Later calls return that same object
     * and ignore their argument.
     */
    public IWXAPI getWxApi(Activity ctx) {
        if (wxApi != null) {
            return wxApi;
        }
        wxApi = WXAPIFactory.createWXAPI(ctx, AppConstants.wechatAppId,
                true);
        wxApi.registerApp(AppConstants.wechatAppId);
        return wxApi;
    }


    /**
     * 微信是否安装
     */
    public boolean isWxInstalled(Activity ctx) {
        // Called for its side effect, so wxApi is non-null on the next line even on the first use.
        getWxApi(ctx);
        return wxApi.isWXAppInstalled();
    }


    /**
     * 调起微信支付
     */
    public void sendPayRequest(Activity ctx, WechatPayOrder wxOrder) {
        getWxApi(ctx);

        PayReq req = new PayReq();
        req.appId = wxOrder.appId;
        req.partnerId = wxOrder.mchId;
        req.prepayId = wxOrder.prepayId;
        req.packageValue = wxOrder.packageInfo;
        req.nonceStr = wxOrder.nonceStr;
        req.timeStamp = wxOrder.timeStamp;
        // The sign must be computed after the six fields are set, because buildSign reads them
        // back from req.
        req.sign = buildSign(req, wxOrder.key);

        wxApi.sendReq(req);
    }

    /**
     * 参数按名称排序拼接，附加密钥后取 MD5 大写作为签名
     */
    private String buildSign(PayReq req, String key) {
        // TreeMap orders the keys by name: appid, noncestr, package, partnerid, prepayid,
        // timestamp. This gives, for example,
        // "appid=a&noncestr=n&package=p&partnerid=m&prepayid=x&timestamp=t".
        Map<String, String> param = new TreeMap<>();
        param.put("appid", req.appId);
        param.put("partnerid", req.partnerId);
        param.put("prepayid", req.prepayId);
        param.put("package", req.packageValue);
        param.put("noncestr", req.nonceStr);
        param.put("timestamp", req.timeStamp);

        String spell = buildParamSpell(param);
        Log.i(this.getClass().getSimpleName(), "contact: " + spell);

        String md5 = Md5Util.md5((spell + "&key=" + key).getBytes(StandardCharsets.UTF_8), false).toUpperCase();
        Log.i(this.getClass().getSimpleName(), "md5: " + md5);
        return md5;
    }

    private String buildParamSpell(Map<String, String> param) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing "&". An empty map would make this substring(0, -1) and throw, but
        // buildSign always passes six entries.
        return builder.substring(0, builder.length() - 1);
    }
}
