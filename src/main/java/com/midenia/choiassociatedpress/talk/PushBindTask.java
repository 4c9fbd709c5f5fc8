/*
 * Sends a bind or unbind request for a user's topics through PushRepository on a background
 * thread, chosen by the binding flag. The ApiException message, or null on success, is handed to
 * onResult on the main thread. Callers subclass it and override onResult.
 */
package com.midenia.choiassociatedpress.talk;

import android.os.AsyncTask;
import android.util.Log;

import com.midenia.choiassociatedpress.common.push.ApiException;
import com.midenia.choiassociatedpress.common.push.PushRepository;

/**
 * 绑定话题关注
 */

public class PushBindTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "PushBindColumnTopic";
    private int uid;
    private String topics;
    /**
     * Cleared at the start of each run and set only when an ApiException is caught.
     */
    public String errorMessage;
    public boolean binding; //是否绑定

    public PushBindTask(int uid, String topics, boolean binding) {
        this.uid = uid;
        this.topics = topics;
        this.binding = binding;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        errorMessage = null;
        // If the task was cancelled before running, no request is sent; AsyncTask then calls
        // onCancelled instead of onPostExecute, so onResult does not run.
        if (!isCancelled()) {
            Log.d(TAG, "绑定用户关注 doInBackground mUid=" + uid + ",mTopics=" + topics);
            try {
                if (binding) {
                    PushRepository pushRepository = new PushRepository();
                    pushRepository.bindTopicColumn(uid, topics);
                } else {
                    PushRepository pushRepository = new PushRepository();
                    pushRepository.unbindTopicColumn(uid, topics);
                }
            } catch (ApiException e) {
                // Only ApiException is caught; its message is both stored and returned as the
                // result.
                errorMessage = e.getMessage();
                return e.getMessage();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        onResult(errorMessage);
    }

    /**
     * Does nothing by default; subclasses override it to react to the result.
     */
    protected void onResult(String message) {}
}
