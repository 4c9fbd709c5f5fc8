/*
 * Error overlay for failed web pages. It inflates its layout and keeps a small state value so that
 * a queued delayed hide cannot override a later show. showErrorContent makes the view and its
 * error text visible, and hideErrorContent hides only the text. hideErrorDelayed hides the whole
 * view 200 ms later, unless the state is still showing.
 */
package com.midenia.choiassociatedpress.common.web;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import rx.functions.Action0;

/**
 * 描述:网页的错误页面
 */
public class ErrorHttpPageView extends FrameLayout {

    /**
     * Only STATE_SHOWING is ever compared against; the other codes are just recorded.
     */
    private static final int STATE_SHOWING = -1;
    private static final int STATE_NONE = 0;
    private static final int STATE_HIDDEN = 1;
    private static final int STATE_FADING = 2;

    TextView errorTextView;
    TextView retryTextView;

    public Action0 refreshAction = null;

    public ErrorHttpPageView(Context context) {
        super(context);
        initView();
    }

    public ErrorHttpPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ErrorHttpPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_error_http_page_view, this);
        errorTextView = (TextView) findViewById(R.id.error_tv);
    }

    private int state = STATE_NONE;
    private Handler hideHandler = null;

    public void hideErrorContent(){
        state = STATE_HIDDEN;
        errorTextView.setVisibility(GONE);
    }

    public void hideErrorDelayed() {
        // After showErrorContent the state stays SHOWING until hideErrorContent runs, so a delayed
        // hide requested before that does nothing.
        if (state == STATE_SHOWING) {
            return;
        }
        if (getVisibility() == VISIBLE) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread.
            if (hideHandler == null) {
                hideHandler = new Handler();
            }
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }, 200);
        }
        // FADING is recorded even when the view was already hidden and nothing was queued.
        state = STATE_FADING;
    }

    public void showErrorContent(){
        state = STATE_SHOWING;
        if (hideHandler != null) {
            // Drops any queued 200 ms hide so it cannot blank an error that was just shown.
            hideHandler.removeCallbacksAndMessages(null);
        }
        setVisibility(VISIBLE);
        errorTextView.setVisibility(VISIBLE);
    }
}
