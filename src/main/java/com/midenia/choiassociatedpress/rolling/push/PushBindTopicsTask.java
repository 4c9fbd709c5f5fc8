/*
 * AsyncTask that sends the user id, the night do-not-disturb flag and the topic array to
 * PushRepository.bindTopics on a background thread. The result is null on success or early
 * cancellation and the ApiException message on failure. That message is also stored in errorText.
 * onPostExecute passes the result to handleResult, which does nothing here but is protected, so a
 * subclass can override it.
 */
package com.midenia.choiassociatedpress.rolling.push;

import android.os.AsyncTask;
import android.util.Log;

import com.midenia.choiassociatedpress.common.push.ApiException;
import com.midenia.choiassociatedpress.common.push.PushRepository;

import org.json.JSONArray;

public class PushBindTopicsTask extends AsyncTask<Void, Void, String> {

    public int uid;
    public int doNotDisturbAtNight;
    public JSONArray topicArray;
    public boolean enabled;
    public int pendingCount;
    public String errorText;

    /**
     * The argument order differs from the field order: the topic array comes before the
     * do-not-disturb flag.
     */
    public PushBindTopicsTask(int uid, JSONArray topicArray, int doNotDisturbAtNight, boolean enabled) {
        this.uid = uid;
        this.doNotDisturbAtNight = doNotDisturbAtNight;
        this.topicArray = topicArray;
        this.enabled = enabled;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String bindTopics(Void... voids) {
        // Cleared at the start, so errorText reflects only this run.
        errorText = null;

        if (isCancelled()) {
            return null;
        }

        // topicArray must be non-null, because its toString runs here before the request is made.
        Log.d("PushBindTopics", "绑定用户关注 doInBackground mUid=" + uid + ",mDoNotDisturbAtNight=" + doNotDisturbAtNight + ",mJsonArray=" + topicArray.toString());

        PushRepository mPushRepository = new PushRepository();
        try {
            mPushRepository.bindTopics(uid,doNotDisturbAtNight,topicArray);
        } catch (ApiException e) {
            errorText = e.getMessage();
            return e.getMessage();
        }
        return null;
    }

    protected void handleResult(String errorText) {

    }

    @Override
    protected String doInBackground(Void[] params) {
        return bindTopics(params);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResult(s);
    }
}
