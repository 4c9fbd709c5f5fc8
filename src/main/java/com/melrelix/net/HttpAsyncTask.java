/*
 * Runs one HttpUtils POST off the main thread and reports the outcome to Volley-style listeners.
 * doInBackground creates and runs the HttpUtils instance; onPostExecute then reads its public
 * result fields and calls at most one listener. Either listener may be null, in which case that
 * outcome is dropped without notice.
 */
package com.melrelix.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.utils.HBECLog;

public class HttpAsyncTask extends AsyncTask<Integer, Integer, Integer> {

    public static final String TAG = "HttpAsyncTask";
    private Context          context              = null;
    public Response.Listener<String>    okListener       = null;
    public Response.ErrorListener errListener = null;
    private String           httpurl              = null;
    private String           req_params           = null;
    private boolean          param_isencrypt      = true;
    
    /**
     * Assigned only in doInBackground; onPostExecute relies on AsyncTask running that step first.
     */
    private HttpUtils         httpUtils            = null;


    public HttpAsyncTask(Context ctx, String url, String params, Response.Listener<String> ok, Response.ErrorListener err, boolean isencrypt) {
        context = ctx;
        httpurl = url;
        req_params = params;
        param_isencrypt = isencrypt;
        okListener = ok;
        errListener = err;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
    
        httpUtils = new HttpUtils(context, httpurl, req_params, param_isencrypt);
        httpUtils.doPost();
        // The result is always null; the outcome travels through httpUtils.resultokflg and
        // resultbody instead.
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
    	HBECLog.d(TAG,"onPostExecute");
        super.onPostExecute(result);
        // onPostExecute already runs on the main thread, so posting to the main looper defers the
        // listener call until the current message finishes.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            	HBECLog.d(TAG,"onPostExecute  httpUtils.resultokflg:"+httpUtils.resultokflg);
                if (httpUtils.resultokflg) {
                    if (okListener != null) {
                    	HBECLog.d(TAG,"onPostExecute  okListener.onResponse");
                        okListener.onResponse(httpUtils.resultbody);
                    }
                }
                else
                {
                    if (errListener != null) {
                    	HBECLog.d(TAG,"onPostExecute  errListener.onErrorResponse");
                        // The error is created empty, with no response, status or message
                        // attached.
                        errListener.onErrorResponse(new VolleyError());
                    }
                }
            }
        });
    }

    /**
     * Left empty, so a cancelled task calls neither listener.
     */
    @Override
    protected void onCancelled(Integer result) {

    }

}
