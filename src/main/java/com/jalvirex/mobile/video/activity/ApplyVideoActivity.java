package com.jalvirex.mobile.video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The video witness queue: shows the place in the queue and the apply button. While polling, the
 * queue-count and accepted checks report here (ifQueryQueueShow / ifCheckApplyShow say whether
 * their messages are shown); message 1 on the handler means an agent accepted the session.
 */
public class ApplyVideoActivity extends Activity {

    public static boolean ifQueryQueueShow = true;
    public static boolean ifCheckApplyShow = true;

    private Button mApplyVideo;
    private TextView mQueueCount;
    private TextView mStatus;
    private boolean pollingSuccess;
    private boolean polling;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                polling = false;
                mStatus.setText("accepted");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        mQueueCount = new TextView(this);
        mStatus = new TextView(this);
        mApplyVideo = new Button(this);
        mApplyVideo.setText("Apply");
        root.addView(mQueueCount);
        root.addView(mStatus);
        root.addView(mApplyVideo);
        setContentView(root);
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

    public void startPolling() {
        polling = true;
        pollingSuccess = false;
        mStatus.setText("waiting");
    }

    public boolean isPolling() {
        return polling;
    }

    public void setPollingSuccess(boolean pollingSuccess) {
        this.pollingSuccess = pollingSuccess;
    }

    public boolean isPollingSuccess() {
        return pollingSuccess;
    }
}
