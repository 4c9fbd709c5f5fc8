/*
 * AsyncTask that fetches push topics from PushRepository on a background thread and logs the
 * result on the main thread. doInBackground delegates to fetchPushTopic, and onPostExecute to
 * handleResult. A null result means the task was cancelled before fetching or the fetch threw
 * ApiException; only the second case fills errorMessage.
 */
package com.midenia.choiassociatedpress.rolling.push;

import android.os.AsyncTask;
import android.util.Log;

import com.midenia.choiassociatedpress.common.push.ApiException;
import com.midenia.choiassociatedpress.common.push.PushRepository;

public class GetPushTopicLoader extends AsyncTask<Void, Void, String> {

    public String errorMessage;

    @Override
    protected void onPreExecute() {
    }

    protected String fetchPushTopic(Void... params) {
        // If the task is cancelled before this point, nothing is requested, and AsyncTask then
        // calls onCancelled instead of onPostExecute.
        if (isCancelled()) {
            return null;
        }
        PushRepository mPushRepository = new PushRepository();
        try {
            return mPushRepository.fetchTopics();
        } catch (ApiException e) {
            Log.d("GetPushTopicLoader", "GetPushTopicLoader e=" + e.getMessage());
            errorMessage = e.getMessage();
            return null;
        }
    }

    protected void handleResult(String s) {
        Log.d("GetPushTopicLoader", "GetPushTopicLoader onPostExecute s=" + s);
    }

    @Override
    protected String doInBackground(Void[] params){
        return fetchPushTopic(params);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResult(s);
    }

}
