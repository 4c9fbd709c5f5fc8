/*
 * Full-screen activity shown over the keyguard during playback, with a clock, the current item's
 * title, play and close buttons and a swipe-to-dismiss strip. It reads and drives playback only
 * through the AudioController singleton, comparing its state with the state singletons. While
 * alive it registers itself with the handler's sleep-timer callback so outside code can call
 * refreshAudioState, and it clears that in onDestroy. A repeating timer, started in onResume and
 * stopped in onPause, keeps the clock current.
 */
package com.midenia.choiassociatedpress.audio.around;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.audio.AudioController;
import com.midenia.choiassociatedpress.audio.AudioHandler;
import com.midenia.choiassociatedpress.audio.AudioItem;
import com.midenia.choiassociatedpress.audio.AudioState;
import com.midenia.choiassociatedpress.audio.IdleState;
import com.midenia.choiassociatedpress.audio.InitializedState;
import com.midenia.choiassociatedpress.audio.InterruptedState;
import com.midenia.choiassociatedpress.audio.PausedState;
import com.midenia.choiassociatedpress.audio.PlayingState;
import com.midenia.choiassociatedpress.audio.StartingState;
import com.midenia.choiassociatedpress.audio.StoppedState;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.app.SwipeBackActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import platform.util.timer.RepeatingTimer;

public class MyLockScreenActivity extends SwipeBackActivity {
    private TextView timeText;
    private TextView dateText;
    private TextView titleText;
    private ImageView playStatusImage;
    private AnimationDrawable lockAnimation;

    /**
     * 定时刷新的Timer
     */
    private RepeatingTimer refreshTimer = new RepeatingTimer(new Runnable() {
        @Override
        public void run() {
            refreshTime();
        }
    }, 0, 5000);
    /**
     * Touch X positions in pixels from the slide strip; only their difference is used.
     */
    private float touchDownX = 0;
    private float touchUpX = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // On Android P and newer the layout extends into the display cutout and goes full screen.
        // Older versions instead use window flags to show above the keyguard and dismiss it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    decorView.getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // Must come before setContentView, or the window rejects the feature request.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // 设置这些flag是为了在锁屏界面上可以显示
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_lock_screen);

        // 屏幕一半区域都可以响应滑动
        getSwipeBackLayout().setEdgeSize(DensityUtils.getScreenWidth(MyLockScreenActivity.this) / 2);

        timeText = (TextView) findViewById(R.id.tv_time_hm);
        dateText = (TextView) findViewById(R.id.tv_date);
        // Runs only after both text views are found, because refreshTime dereferences them. The
        // timer's task does the same, which is why the timer is only started in onResume.
        refreshTime();

        // 关闭按钮
        findViewById(R.id.iv_close_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioController audioController = AudioController.getInstance();

                // Stops playback as well as closing this screen.
                audioController.stop();

                finish();
            }
        });

        playStatusImage = (ImageView) findViewById(R.id.iv_play_status);
        playStatusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioController audioController = AudioController.getInstance();
                AudioState state = audioController.getState();

                // Initialized or stopped calls start, playing pauses and paused resumes. Any other
                // state, such as idle or starting, ignores the tap. The icon is not changed here.
                if (state == InitializedState.getInstance() || state == StoppedState.getInstance()) {
                    audioController.start();
                } else if (state == PlayingState.getInstance()) {
                    audioController.pause();
                } else if (state == InitializedState.getInstance() || state == PausedState.getInstance()) {
                    audioController.resume();
                }
            }
        });

        titleText = (TextView) findViewById(R.id.tv_lock_title);
        AudioItem audioItem = AudioController.getInstance().getCurrentItem();
        // With no current item, the title stays as laid out.
        if (audioItem != null) {
            titleText.setText(audioItem.album);
        }

        final ImageView image = (ImageView) findViewById(R.id.iv_lock_slide);
        // The slide image's drawable must be an AnimationDrawable, or this cast fails.
        AnimationDrawable animationDrawable = (AnimationDrawable) image.getDrawable();
        animationDrawable.start();

        LinearLayout layout = (LinearLayout) findViewById(R.id.iv_lock_slide_layout);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchUpX = event.getX();
                    // Only a rightward drag longer than 50 pixels closes the screen. Down at 100
                    // and up at 160 gives 60 and finishes. Up at 140 gives 40, and a leftward drag
                    // gives a negative value, so neither closes it.
                    if (touchUpX - touchDownX > 50) {
                        finish();
                        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_tran_right_out);
                    }
                }
                // Returning true consumes the down event, which is what lets the later up event
                // reach this listener.
                return true;
            }
        });

        ImageView animImage = (ImageView) findViewById(R.id.iv_lock_anim);
        lockAnimation = (AnimationDrawable) animImage.getDrawable();
        lockAnimation.start();

        // lockAnimation must already be assigned here so that a non-playing state can stop it.
        refreshAudioState();

        AudioHandler handler = AudioController.getInstance().getHandler();
        if (handler != null) {
            // Hands this activity to the handler's sleep-timer callback. onDestroy passes null so
            // that no reference outlives the activity.
            handler.getSleepTimerCallback().setLockScreen(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        refreshTimer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AudioHandler handler = AudioController.getInstance().getHandler();
        if (handler != null) {
            handler.getSleepTimerCallback().setLockScreen(null);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void refreshTime() {
        Date now = new Date();

        // HH:mm gives a 24-hour clock such as 21:05, and the English locale keeps the digits
        // ASCII.
        String time = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(now);
        timeText.setText(time);

        String date = new SimpleDateFormat("M月d日", Locale.ENGLISH).format(now);
        // The weekday name comes from the Chinese locale and is joined to the month-day text by a
        // space.
        String week = new SimpleDateFormat("EEEE", Locale.CHINESE).format(now);
        dateText.setText(date + " " + week);
    }

    /**
     * Idle, initialized, stopped, interrupted and paused count as not playing, while starting and
     * playing count as playing. Any other state leaves the icon and animation as they are.
     */
    public void refreshAudioState() {
        AudioController audioController = AudioController.getInstance();
        AudioState state = audioController.getState();

        if (state == IdleState.getInstance() || state == InitializedState.getInstance()
                || state == StoppedState.getInstance() || state == InterruptedState.getInstance() ||
                state == PausedState.getInstance()) {
            refreshStatus(false);
        } else if (state == StartingState.getInstance() || state == PlayingState.getInstance()) {
            refreshStatus(true);
        }

    }

    /**
     * Playing shows the pause icon and runs the lock animation; otherwise it shows the play icon
     * with the animation stopped. Nothing happens before onCreate has found the button.
     */
    public void refreshStatus(boolean isPlaying) {
        if (playStatusImage != null) {
            if (isPlaying) {
                playStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.lock_pause));
                if (lockAnimation != null) {
                    lockAnimation.start();
                }
            } else {
                playStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.lock_play));
                if (lockAnimation != null) {
                    lockAnimation.stop();
                }
            }

        }
    }

}
