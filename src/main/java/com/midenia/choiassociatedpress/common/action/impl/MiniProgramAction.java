/*
 * Launches a WeChat mini program through the WeChat open SDK, using userName and, when given, path
 * and miniProgramType from the link parameters. It returns true once the request is sent, and also
 * when WeChat is missing and a toast is shown. It returns false when userName is absent or any
 * step throws.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/*打开小程序*/
public class MiniProgramAction implements ActionHandler {
    @Override
    public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
        if (params != null && params.containsKey("userName")) {
            try {
                // A new SDK client is created on each call with the app's WeChat app id.
                IWXAPI api = WXAPIFactory.createWXAPI(act, AppConstants.wechatAppId);
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showToast(act, "请安装微信");
                    // A missing WeChat app still counts as handled and returns true after the
                    // toast.
                    return true;
                }
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = params.get("userName");  //小程序原始id
                if (!StringUtils2.isBlank(params.get("path"))) {
                    req.path = params.get("path");            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                }
                String typeStr = params.get("miniProgramType");
                if (!StringUtils2.isBlank(typeStr)) {
                    // A non-numeric type such as abc throws inside this inner try and is ignored,
                    // leaving the request's default type in place.
                    try {
                        req.miniprogramType = Integer.parseInt(typeStr);// 可选打开 开发版，体验版和正式版
                    } catch (Exception e) {
                    }
                }
                // The result of sendReq is not checked; reaching this line means the method
                // returns true.
                api.sendReq(req);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
