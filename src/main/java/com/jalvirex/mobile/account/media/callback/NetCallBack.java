/*
 * Sends a camera photo and its parameters as a multipart HTTP POST and carries the server's reply
 * back to a web page. uploadImage(param) returns a scheduler task that calls uploadTo, puts its
 * "wrapped" and "source" strings into a Bundle and passes it to the callback from uploadMessage.
 * That callback sends "source" to the JavaScript function imgState and then closes the
 * CameraActivity. The no-argument uploadImage skips the network and sends only the static
 * CameraActivity.base64Str, which is also merged into each server reply when that reply is
 * handled.
 */
package com.jalvirex.mobile.account.media.callback;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.melrelix.plugin.CarmeraPlugin;
import com.melrelix.utils.HBECLog;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.ResponseCallBack;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.mobile.account.activity.CameraActivity;


import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetCallBack {
    private InputStream            inStream  = null;
    String charSet = "utf-8";
    
    /**
     * Each call builds a new client with its own thread-safe connection manager, so no connection
     * pool is shared between uploads.
     */
    public HttpClient getHttpClient(){
    	
		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, charSet);
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setUserAgent(params, "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
	    // Waits up to 1 s for a managed connection, 10 s to connect and 50 s between socket reads.
	    ConnManagerParams.setTimeout(params, 1000);
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 50000);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		return new DefaultHttpClient(conMgr, params);
    }
    

    /**
     * 文件上传
     * 
     * @param url
     *            上传路径
     * @param params
     *            jsessionid、clientinfo、文件流
     * @param handler
     *            成功、失败回调
     */
    public HashMap<String,String> uploadTo(String url, Parameter params ,final ResponseCallBack handler) {
    	
    	// Returns "wrapped" (a status envelope holding the reply text under "data") and "source"
    	// (the reply parsed as JSON plus "base64"). Any exception replaces both entries.
    	HttpPost post = null;
    	HashMap<String,String> maps=new HashMap<String, String>();
        try {
        	JSONObject wrapped=new JSONObject();
        	// The envelope starts as a success and keeps errorNo "0" even on a non-200 status;
        	// only an exception swaps it out.
        	wrapped.put("errorInfo", "文件上传成功");
        	wrapped.put("errorNo",  "0");
        	
        	HttpClient httpClient = getHttpClient();
    		
    		// With jsessionid "abc" and clientinfo "xyz", the header becomes
    		// "JSESSIONID=abc;clientinfo=xyz".
    		StringBuilder cookie = new StringBuilder();
    		cookie.append("JSESSIONID=");
    		cookie.append(params.getString("jsessionid"));
    		cookie.append(";");
    		cookie.append("clientinfo=");
    		cookie.append(params.getString("clientinfo"));
    		
    		post = new HttpPost(url);
    		Header header = new BasicHeader("Cookie", cookie.toString());
    		post.addHeader(header);
    		
    		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

	    	Object object = null;
	    	// Every entry in params becomes a form part, so jsessionid and clientinfo also go out
	    	// as parts. Any non-String value is cast to FileBody, and another type throws
	    	// ClassCastException into the catch block.
	    	Iterator<String> keys = params.keys();
	    	while (keys.hasNext()) {
	    		String parameterName = keys.next();
	    		object = params.getObject(parameterName);
	    		if(object instanceof String){
	    			reqEntity.addPart(parameterName, new StringBody(object.toString().trim()));//value的首尾可能有空格
	    		}else{
	    			reqEntity.addPart(parameterName, (FileBody)object);
	    		}
	    	}
	    	
	    	post.setEntity(reqEntity);
	    	HttpResponse response = httpClient.execute(post);
        	int status = response.getStatusLine().getStatusCode();
        	
           	byte[]  resultIs =  EntityUtils.toByteArray(response.getEntity());
            // When a handler is given, it gets the raw bytes: handler() on 200, exception() with
            // the status otherwise.
            if(handler!=null){
                if(status==200){
                	handler.handler(new Object[]{resultIs});
                }else{
                	handler.exception(status, new Object[]{resultIs});
                }
            }
            post.abort();
    		 
    		wrapped.put("data", new String(resultIs,"utf-8"));
    		
    		// wrapped is stored before the reply is parsed. If the next line's parse fails, the
    		// catch block overwrites it with the error string.
    		maps.put("wrapped", wrapped.toString());
    		JSONObject source=new JSONObject(new String(resultIs,"utf-8"));
    		source.put("base64", CameraActivity.base64Str);
			maps.put("source", source.toString());
		} catch (Exception e) {
			String str="{\"errorInfo\":\""+Log.getStackTraceString(e)+"\",\"errorNoerrorNo\":\"-119\"}";
			HBECLog.e("uploadTo", e.toString());
			e.printStackTrace();
			// post is still null when the request could not be built
			if (post != null) {
				post.abort();
			}
			
			maps.put("wrapped", str);
			maps.put("source", "");
		}
        return maps;
    }
    
    /**
     * Puts only "source", so looking up "wrapped" on this map yields null.
     */
    public HashMap<String,String> getImg(){    
    	HashMap<String,String> maps=new HashMap<String, String>();
    	JSONObject wrapped=new JSONObject();
    	try {
        	wrapped.put("base64", CameraActivity.base64Str);
    		maps.put("source", wrapped.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return maps;
    }
    
    public CallBack.MessageCallBack uploadMessage(){
        return new CallBack.MessageCallBack() {
        
            @Override
            public void handler(Context activity, int coreAction, Bundle data) {
                // The context must be a CameraActivity; any other type throws here, outside the
                // try block.
                CameraActivity camareActivity=(CameraActivity)activity;
                DialogFrame dialog=  new  DialogFrame(camareActivity);
            
                HBECLog.e("uploadMessage", "");
                
                try{
                	String  type= camareActivity.getParameter().getString("img_type");
        			//更新前端的数据
        			String imagefrom = data.getString("source");
        			// Single quotes are removed because the value goes inside a single-quoted
        			// JavaScript string literal, where a quote would end the argument early.
        			imagefrom = imagefrom.replace("'", "");
      
        			CarmeraPlugin.staWebview.loadUrl("javascript:imgState('"+ type+"','"+imagefrom+ "')");
        			dialog.unWaitDialog();
                	
                }catch(Exception e){
                	e.printStackTrace();
                }
               // Runs after the try block, so the activity finishes even when the page update
               // fails; unWaitDialog is reached only on success.
               camareActivity.finish();
            }
        };
    }
    
    /**
     * 增加照片
     * @param param
     *            参数
     */
    public CallBack.SchedulerCallBack uploadImage(final Parameter param) {
        // param must carry "url" plus the cookie values and file part that uploadTo reads. Passing
        // a null handler means results travel only through the Bundle.
        return new CallBack.SchedulerCallBack() {
            @Override
            public void handler(final MessageAction action) {
                String url = param.getString("url");                 
                
                HashMap<String,String> maps = uploadTo(url, param ,null);                
                Bundle data = new Bundle();
                data.putString("result", maps.get("wrapped"));              
                data.putString("source", maps.get("source"));
				
                HBECLog.i("uploadImage", data.toString());
                
                action.transferAction(1,
                        data, uploadMessage());
            }
        };
    }

    /**
     * Same delivery as the upload task, but with no request: "result" is null and "source" holds
     * only the base64 string.
     */
    public CallBack.SchedulerCallBack uploadImage() {
        return new CallBack.SchedulerCallBack() {
            @Override
            public void handler(final MessageAction action) {
               
                HashMap<String,String> maps = getImg();                 
                Bundle data = new Bundle();
                data.putString("result", maps.get("wrapped"));              
                data.putString("source", maps.get("source"));              
                action.transferAction(1,data, uploadMessage());  
            }
        };
    }
    
}
