/*
 * Static facade that reaches the EmTradeSecurityApiImpl singleton on every call and forwards to
 * the method of the same name. The Context passed to the first call of any method here is the one
 * the singleton keeps.
 */
package com.elveza.android.lib.security;

import android.content.Context;

public class TradeSecurityHelper {
    /**
     * 同步配置文件
     *
     * @param context android.content.Context
     */
    public static void syncConfig(Context context) {
        EmTradeSecurityApiImpl api = EmTradeSecurityApiImpl.getInstance(context);
        // Returns at once; the digest check and download finish later on network threads.
        api.syncConfig();
    }

    /**
     * 校验应用安全性
     */
    public static boolean isVerified(Context context) {
        EmTradeSecurityApiImpl api = EmTradeSecurityApiImpl.getInstance(context);
        return api.isVerified();
    }

    /**
     * 获取交易网址
     */
    public static String getTradeUrl(Context context) {
        EmTradeSecurityApiImpl api = EmTradeSecurityApiImpl.getInstance(context);
        // Returns "" when no configuration could be decrypted or the key is absent.
        return api.getTradeUrl();
    }

    /**
     * 获取开户网址
     */
    public static String getOpenAccountUrl(Context context) {
        EmTradeSecurityApiImpl api = EmTradeSecurityApiImpl.getInstance(context);
        return api.getOpenAccountUrl();
    }

    /**
     * 获取安全HEADER
     */
    public static String getSecurityHeaders(Context context) {
        EmTradeSecurityApiImpl api = EmTradeSecurityApiImpl.getInstance(context);
        return api.getSecurityHeaders();
    }

    /**
     * 获取买入页面（股票）服务端地址
     *
     * @param context Context
     */
    public static  String getTradeBuyUrl(Context context) {
        EmTradeSecurityApiImpl api = EmTradeSecurityApiImpl.getInstance(context);
        // Empty when the trade URL is empty; otherwise it is the trade URL with "Trade/Buy"
        // appended after a single "/".
        return api.getTradeBuyUrl();
    }

    /**
     * 获取卖出页面（股票）服务端地址
     *
     * @param context Context
     */
    public static String getTradeSaleUrl(Context context) {
        EmTradeSecurityApiImpl api = EmTradeSecurityApiImpl.getInstance(context);
        return api.getTradeSaleUrl();
    }
}
