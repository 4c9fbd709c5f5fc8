// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (video player; no registry serves
// GSYVideoPlayer and no video can be decoded here): a View that plays nothing but reports its
// states to the callback and to its own changeUiTo* hooks. startPlayLogic() goes preparing ->
// playing (onStartPrepared, onPrepared) and, unless looping, on to completed (onAutoComplete),
// there being nothing to play; without a url it reports a play error. One player is current at a
// time (see GSYVideoManager). The layout of getLayoutId() is inflated; its "surface_container" and
// "thumb" views are used when present, else plain containers are added. A tap on the surface calls
// onClickUiToggle().
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.Map;

public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected ViewGroup mTextureViewContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentState = CURRENT_STATE_NORMAL;
    /** Bumped on every state change so that steps posted before it are dropped. */
    private int generation;
    private String url;
    private String playTag = "";
    private int playPosition = GSYVideoManager.NO_POSITION;
    private boolean looping;
    private GSYSampleCallBack callBack;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    /**
     * fullFlag is ignored here, while the library uses it to mark a full-screen player.
     */
    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
        }
        View surface = findNamedView("surface_container");
        if (surface instanceof ViewGroup) {
            mTextureViewContainer = (ViewGroup) surface;
        } else {
            mTextureViewContainer = new FrameLayout(context);
            addView(mTextureViewContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        View thumb = findNamedView("thumb");
        if (thumb instanceof RelativeLayout) {
            mThumbImageViewLayout = (RelativeLayout) thumb;
        } else {
            mThumbImageViewLayout = new RelativeLayout(context);
            addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTextureViewContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUiToggle();
            }
        });
    }

    private View findNamedView(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? findViewById(id) : null;
    }

    /**
     * Only the url is kept; caching, cache path, headers and title, which the library applies, are
     * dropped, and the result is always true.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        this.url = url;
        return true;
    }

    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        return setUp(url, cacheWithPlay, cachePath, mapHeadData, title);
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Does nothing in this stub; in the library the flag makes the player release itself when
     * audio focus is lost.
     */
    public void setReleaseWhenLossAudio(boolean release) {
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Always this player here, whereas the library returns the full-screen player when one is
     * showing.
     */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return this;
    }

    public int getCurrentState() {
        return currentState;
    }

    public boolean isInPlayingState() {
        return currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_ERROR
                && currentState != CURRENT_STATE_AUTO_COMPLETE;
    }

    public void startPlayLogic() {
        prepareVideo();
    }

    protected void prepareVideo() {
        if (TextUtils.isEmpty(url)) {
            setState(CURRENT_STATE_ERROR);
            changeUiToError();
            if (callBack != null) {
                callBack.onPlayError(url);
            }
            return;
        }
        GSYVideoManager.instance().setCurrent(this);
        setState(CURRENT_STATE_PREPAREING);
        changeUiToPreparingShow();
        if (callBack != null) {
            callBack.onStartPrepared(url);
        }
        final int step = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (step == generation) {
                    play();
                }
            }
        });
    }

    private void play() {
        setState(CURRENT_STATE_PLAYING);
        changeUiToPlayingShow();
        if (callBack != null) {
            callBack.onPrepared(url);
        }
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        if (looping) {
            return;
        }
        final int step = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (step == generation) {
                    setState(CURRENT_STATE_AUTO_COMPLETE);
                    changeUiToCompleteShow();
                    GSYVideoManager.instance().clearCurrent(GSYBaseVideoPlayer.this);
                    if (callBack != null) {
                        callBack.onAutoComplete(url);
                    }
                }
            }
        });
    }

    private void setState(int state) {
        currentState = state;
        generation++;
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PREPAREING) {
            setState(CURRENT_STATE_PAUSE);
            changeUiToPauseShow();
        }
    }

    /**
     * seek is ignored; the library can seek back to the saved position on resume.
     */
    public void onVideoResume(boolean seek) {
        if (currentState == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
            changeUiToPlayingShow();
            scheduleCompletion();
        }
    }

    public void onVideoReset() {
        setState(CURRENT_STATE_NORMAL);
        changeUiToNormal();
        GSYVideoManager.instance().clearCurrent(this);
    }

    public void release() {
        onVideoReset();
    }

    /**
     * Deletes nothing here; the library clears the cached file of the current video.
     */
    public void clearCurrentCache() {
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void changeUiToNormal() {
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    protected void changeUiToPreparingShow() {
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
    }

    protected void changeUiToPauseShow() {
    }

    protected void changeUiToPlayingBufferingShow() {
    }

    protected void changeUiToError() {
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    protected void changeUiToCompleteShow() {
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    protected void onClickUiToggle() {
    }

    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
    }

    protected void touchDoubleUp() {
    }
}
