/*
 * Runs the witness queue screen: an apply request, then a polling loop on the main handler that
 * keeps asking for the queue count and for acceptance, and a final configuration fetch whose
 * connection string leaves by broadcast. The fields polling, pollingSuccess and taskScheduled
 * together keep one poll chain alive at a time, stop it on acceptance, and decide whether leaving
 * cancels the queue place. Each request gets a fresh parameter set built from the launching
 * intent.
 */
package com.jalvirex.mobile.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.adf.activity.BasicActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.utils.ConfigStore;
import com.jalvirex.mobile.video.actions.ApplyVideoAction;
import com.jalvirex.mobile.video.controller.ApplyVideoController;
import com.jalvirex.mobile.video.requests.CancelQueueRequest;
import com.jalvirex.mobile.video.requests.CheckApplyAcceptedRequest;
import com.jalvirex.mobile.video.requests.GetServerConfigRequest;
import com.jalvirex.mobile.video.requests.HttpRequest;
import com.jalvirex.mobile.video.requests.QueryQueueCountRequest;
import com.melrelix.account.R;
import com.melrelix.config.ConfigManager;

import org.json.JSONObject;

/**
 * The video witness queue, started by the video witness plugin with the user's user_id, user_name,
 * org_id and jsessionid. The apply button (ApplyVideoController) sends the application; once it is
 * taken the screen polls the queue count and whether an agent accepted (ifQueryQueueShow /
 * ifCheckApplyShow say whether their network messages were already shown); message 1 on the
 * handler means an agent accepted, and the video server's configuration is fetched to start the
 * session. Leaving while queued cancels the place in the queue.
 */
public class ApplyVideoActivity extends BasicActivity {

    /**
     * Static, so one instance's value is seen by the next.
     */
    public static boolean ifQueryQueueShow = true;
    public static boolean ifCheckApplyShow = true;

    /** The apply function of the witness server (not named in the other requests). */
    static final String FUNC_APPLY = "501573";
    /**
     * Milliseconds between two poll rounds.
     */
    static final long POLL_INTERVAL = 3000;

    public View queueHint;
    public View witnessingHint;
    public TextView witnessingHint_tv;
    private Button mApplyVideo;
    private TextView mQueueCount;
    private boolean pollingSuccess;
    private boolean taskScheduled;
    private boolean polling;

    /**
     * Created with the activity, so it runs on the thread that built it, the main thread for an
     * activity. Message 1 ends polling before fetching the configuration, so the next poll run
     * stops the chain.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                polling = false;
                startTask(new GetServerConfigRequest(requestParameter()));
            }
        }
    };

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Ending here also clears taskScheduled, so a later startPolling can post a new chain.
            if (!polling || pollingSuccess) {
                taskScheduled = false;
                return;
            }
            // Each round sends both queries, then reposts itself after POLL_INTERVAL, so rounds
            // start about 3 s apart while polling lasts.
            startTask(new QueryQueueCountRequest(requestParameter()));
            startTask(new CheckApplyAcceptedRequest(requestParameter()));
            mHandler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        LinearLayout queue = new LinearLayout(this);
        TextView ahead = new TextView(this);
        ahead.setText("排在您前面的人数：");
        mQueueCount = new TextView(this);
        queue.addView(ahead);
        queue.addView(mQueueCount);
        queue.setVisibility(View.GONE);
        queueHint = queue;

        witnessingHint_tv = new TextView(this);
        witnessingHint = witnessingHint_tv;
        witnessingHint.setVisibility(View.GONE);

        mApplyVideo = new Button(this);
        mApplyVideo.setId(R.id.btn_apply_video);
        mApplyVideo.setBackgroundResource(R.drawable.video_apply);
        mApplyVideo.setText("申请视频见证");
        root.addView(queueHint);
        root.addView(witnessingHint);
        root.addView(mApplyVideo);
        setContentView(root);

        // The button's own id serves as the registration id.
        registerListener(R.id.btn_apply_video, mApplyVideo, new ApplyVideoController());
    }

    /** The user's identity from the plugin, fresh for each request (a request adds its funcNo). */
    private Parameter requestParameter() {
        // A new Parameter on every call keeps one request's funcNo out of the next; an extra
        // missing from the intent is added as null.
        Parameter param = new Parameter();
        Intent intent = getIntent();
        for (String name : new String[]{"user_id", "user_name", "org_id", "jsessionid"}) {
            param.addParameter(name, intent.getStringExtra(name));
        }
        return param;
    }

    public void sendApplyRequest() {
        final Parameter param = requestParameter();
        startTask(new CallBack.SchedulerCallBack() {
            @Override
            public void handler(MessageAction ma) {
                // Example: with jsessionid abc the URL is the configured server URL followed by
                // ";jsessionid=abc?".
                String url = ConfigManager.getInstance().getHBOpenAccountVideoServerUrl() + ";jsessionid=" + param.getString("jsessionid") + "?";
                param.addParameter("funcNo", FUNC_APPLY);
                ApplyVideoAction action = new ApplyVideoAction();
                byte[] buff = new HttpRequest().post(url, param);
                try {
                    // No bytes back counts as a network failure, status 2.
                    if (buff == null) {
                        ma.transferAction(2, null, action.update());
                        return;
                    }
                    // The body is decoded with the configured charset; a bad charset name, bad
                    // JSON, or neither error_no nor errorNo present throws and ends in status 2.
                    JSONObject obj = new JSONObject(new String(buff, ConfigStore.getConfigValue("system", "CHARSET")));
                    int errorCode = obj.has("error_no") ? obj.getInt("error_no") : obj.getInt("errorNo");
                    if (errorCode == 0) {
                        ma.transferAction(0, null, action.update());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("error_code", String.valueOf(errorCode));
                        // Status 1 carries error_code and msg; the message comes from error_info
                        // or, failing that, errorInfo.
                        bundle.putString("msg", obj.has("error_info") ? obj.optString("error_info") : obj.optString("errorInfo"));
                        ma.transferAction(1, bundle, action.update());
                    }
                } catch (Exception e) {
                    ma.transferAction(2, null, action.update());
                }
            }
        });
    }

    /**
     * Setting polling first means a chain already posted keeps going; only when none is scheduled
     * is a new first round posted at once, after dropping any stale one.
     */
    public void startPolling() {
        polling = true;
        if (!taskScheduled) {
            taskScheduled = true;
            mHandler.removeCallbacks(poll);
            mHandler.post(poll);
        }
    }

    /**
     * Stand-in for the video call, whose engine is not part of the app: the session's result (the
     * server's connection string) goes to the receiver the plugin registered, and the queue closes.
     */
    public void startWitness(String connStr) {
        // The connection string leaves in a broadcast on the action the video witness receiver
        // listens for, then the queue screen closes.
        Intent result = new Intent("com.jalvirex.mobile.video");
        result.putExtra("conn_str", connStr);
        sendBroadcast(result);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The pending round is removed first so no query follows the cancel; a queue place still
        // held, polling with no acceptance yet, is given up.
        mHandler.removeCallbacks(poll);
        if (polling && !pollingSuccess) {
            polling = false;
            startTask(new CancelQueueRequest(requestParameter()));
        }
        super.onDestroy();
    }

    public Button getmApplyVideo() {
        return mApplyVideo;
    }

    public TextView getmQueueCount() {
        return mQueueCount;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public boolean isPolling() {
        return polling;
    }

    /**
     * Once true, the next poll round stops the chain and onDestroy no longer cancels the queue
     * place.
     */
    public void setPollingSuccess(boolean pollingSuccess) {
        this.pollingSuccess = pollingSuccess;
    }

    public boolean isPollingSuccess() {
        return pollingSuccess;
    }

    /**
     * startPolling posts a new chain only while this is false.
     */
    public void setTaskScheduled(boolean taskScheduled) {
        this.taskScheduled = taskScheduled;
    }
}
