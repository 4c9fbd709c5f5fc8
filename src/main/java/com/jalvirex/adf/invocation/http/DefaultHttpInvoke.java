/*
 * Invoke implementation that sends HTTP requests through an HttpRequest and builds results of a
 * chosen class, DefaultResults when none is given. The synchronous invoke posts or gets by method
 * code, decodes the response bytes to a string, logs it and passes it to ObjectFactory to
 * construct the results object. The asynchronous invoke instead hands the callback to HttpRequest
 * and returns nothing.
 */
package com.jalvirex.adf.invocation.http;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.Invoke;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.Results;
import com.jalvirex.mobile.video.requests.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.utils.ObjectFactory;
import com.jalvirex.adf.utils.Utilities;

/**
 * 类：缺省HTTP调用对象 说明：提供缺省的HTTP请求的解析以及与缺省结果相关联的调用对象
 * 
 *
 */
public class DefaultHttpInvoke implements Invoke {

	private HttpRequest request = null;
	/**
	 * Class of the Results built from each synchronous response; its name and the response text
	 * are passed to ObjectFactory.getInstance.
	 */
	private Class resultsClazz = null;

	public DefaultHttpInvoke() {
		this(DefaultResults.class);
	}

	public DefaultHttpInvoke(Class clazz) {
		this.request = new HttpRequest();
		this.resultsClazz = clazz;
	}

	@Override
	public Results invoke(String url, Parameter params, int method) {
		// Any method code other than GET is logged as POST.
		Logger.info("同步HTTP 请求  URL:[" + url + "] METHOD:["	+ ((method == HttpFactory.GET) ? "GET" : "POST") + "]");
		Logger.info(DefaultHttpInvoke.class.getName() + "请求参数:[" + params.toString() + "]");
		byte[] sourcebyt = null;
		// A method code that is neither POST nor GET sends nothing and leaves sourcebyt null when
		// it is decoded.
		if (method == HttpFactory.POST) {
			sourcebyt = this.request.post(url, params);
		} else if (method == HttpFactory.GET) {
			sourcebyt = this.request.get(url, params);
		}
		String source = Utilities.decodeString(sourcebyt);
		Logger.info(HttpRequest.class , "返回结果:  " + source);
		return (Results) ObjectFactory.getInstance(resultsClazz.getName(),
				source);
	}

	@Override
	public void invoke(String url, Parameter params, int method, CallBack callback) {
		Logger.info("异步HTTP请求  URL:[" + url + "] METHOD:[" + ((method == HttpFactory.GET) ? "GET" : "POST") + "]");
		Logger.info(Parameter.class.getName() + "请求参数:[" + params.toString() + "]");
		if (method == HttpFactory.POST) {
			// The callback must be a ResponseCallBack, or this cast throws ClassCastException.
			this.request.post(url, params, (ResponseCallBack) callback);
		} else if (method == HttpFactory.GET) {
			this.request.get(url, params, (ResponseCallBack) callback);
		}
	}
}
