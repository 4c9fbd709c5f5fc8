/*
 * Wraps the broker endpoints and trade page addresses. The two request methods send a signed
 * request with an empty parameter map to a path on AppConfig.currentApi3Host and pass the reply to
 * the caller's callback. The four getters return page URLs taken from TradeSecurityHelper for the
 * given Context.
 */
package com.midenia.choiassociatedpress.brokers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elveza.android.lib.security.TradeSecurityHelper;
import com.midenia.choiassociatedpress.brokers.model.BrokerSwitchData;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.RequestCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;

import java.util.HashMap;

/**
 * 券商相关请求Api封装.
 */

public class BrokerApi {

	public static void requestBrokerHome(@NonNull RequestCallback callback) {
		SignedHttp.request(UrlBuilder.build(AppConfig.currentApi3Host, "/broker/home/assembled"),new HashMap<>(),callback);
	}

	public static void requestBrokerSwitches(@NonNull ResultCallback2<BrokerSwitchData> callback) {
		// The typed callback receives the reply as BrokerSwitchData, unlike the plain
		// RequestCallback used for the home request.
		SignedHttp.request(UrlBuilder.build(AppConfig.currentApi3Host,"/broker/switchs"),new HashMap<>(),callback);
	}



	public static String getOpenAccountUrl(Context context) {
		// The "?showback=2" suffix is added as a fresh query string to whatever open-account URL
		// the helper returns.
		return TradeSecurityHelper.getOpenAccountUrl(context) + "?showback=2";
	}

	public static String getTradeInfo(Context context) {
		return TradeSecurityHelper.getTradeUrl(context);
	}

	public static String getTradeConfig(Context context) {
		// Returns the buy page URL, and getTradeExtra below returns the sale page URL, whatever
		// the method names suggest.
		return TradeSecurityHelper.getTradeBuyUrl(context);
	}

	public static String getTradeExtra(Context context) {
		return TradeSecurityHelper.getTradeSaleUrl(context);
	}
}
