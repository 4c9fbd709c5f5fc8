/*
 * Runs a push-topic bind or unbind request for one user off the main thread and hands any error
 * back on the main thread. The constructor fixes the user id, topics, night flag and direction.
 * doInBackground calls either bindVipColumnTopic or unbindVipColumnTopic on a new PushRepository
 * and turns an ApiException into a message. onPostExecute passes that message to onBindResult,
 * which is empty here, so the result is only seen by overriding it or by reading the public
 * errorMessage field.
 */
package com.midenia.choiassociatedpress.vip.vipchange;

import android.os.AsyncTask;
import android.util.Log;

import com.midenia.choiassociatedpress.common.push.ApiException;
import com.midenia.choiassociatedpress.common.push.PushRepository;

public class BindColumnTopicTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "PushBindColumnTopic";
    private int uid;
    private String topics;
    /**
     * Forwarded unchanged to the repository call; this class does not interpret it.
     */
    private int doNotDisturbAtNight;
    /**
     * True selects bindVipColumnTopic, false selects unbindVipColumnTopic.
     */
    public boolean bind;

    /**
     * Null until a request fails, then the ApiException message; it is cleared at the start of
     * doInBackground.
     */
    public String errorMessage;

    public BindColumnTopicTask(int uid, String topics, int doNotDisturbAtNight, boolean bind) {
        this.uid = uid;
        this.doNotDisturbAtNight = doNotDisturbAtNight;
        this.topics = topics;
        this.bind = bind;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns null on success and also when the task was cancelled before this point. On
     * ApiException it returns the exception message and stores the same message in the field.
     * Other exception types are not caught here.
     */
    protected String doInBackground(Void... params) {
        String errorMessage = null;
        this.errorMessage = null;
        if (!isCancelled()) {
            Log.d(TAG, "绑定用户关注 doInBackground mUid=" + uid + ",mDoNotDisturbAtNight=" + doNotDisturbAtNight + ",mTopics=" + topics);
            try {
                if (bind) {
                    new PushRepository().bindVipColumnTopic(uid, topics, doNotDisturbAtNight);
                } else {
                    new PushRepository().unbindVipColumnTopic(uid, topics, doNotDisturbAtNight);
                }

            } catch (ApiException e) {
                errorMessage = e.getMessage();
                this.errorMessage = e.getMessage();
            }
        }
        return errorMessage;
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        // AsyncTask calls this on the main thread only when the task was not cancelled, so
        // onBindResult runs there with null meaning success.
        onBindResult(errorMessage);
    }

    protected void onBindResult(String errorMessage) {
    }

}
