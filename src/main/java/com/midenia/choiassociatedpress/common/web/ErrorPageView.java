/*
 * Error overlay for web pages that offers an underlined refresh link. Taps on the link run the
 * host-supplied refreshAction, at most once per second. A small state value stops a delayed hide
 * from overriding a later show. showErrorContent cancels queued hides and shows the view and its
 * content layout. hideErrorContent hides only the content layout. hideErrorDelayed hides the whole
 * view 200 ms later unless the state is showing. The usual order is hideErrorContent when a page
 * starts, then showErrorContent on error or hideErrorDelayed when it finishes.
 */
package com.midenia.choiassociatedpress.common.web;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.midenia.choiassociatedpress.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 描述:网页页面显示的错误页面
 */
public class ErrorPageView extends FrameLayout {

    /**
     * Only STATE_SHOWING is ever tested; the other codes are just stored.
     */
    private static final int STATE_SHOWING = -1;
    private static final int STATE_NONE = 0;
    private static final int STATE_HIDDEN = 1;
    private static final int STATE_FADING = 2;

    ViewGroup contentLayout;
    TextView refreshTextView;

    public Action0 refreshAction = null;

    public ErrorPageView(Context context) {
        super(context);
        initView();
    }

    public ErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ErrorPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_error_page_view, this);
        contentLayout = (ViewGroup) findViewById(R.id.ll_network_error_content);
        refreshTextView = (TextView) findViewById(R.id.tv_click_to_refresh);
        refreshTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // throttleFirst lets only the first tap in each one-second window through. For example,
        // taps at 0 ms, 400 ms and 1200 ms give refreshes at 0 ms and 1200 ms.
        RxView.clicks(refreshTextView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onRefreshClicked(aVoid);
                    }

                    private void onRefreshClicked(Void aVoid) {
                        // refreshAction is assigned by the host after construction; while it is
                        // null, taps are ignored.
                        if (refreshAction != null) {
                            refreshAction.call();
                        }
                    }
                });
    }

    private int state = STATE_NONE;
    private Handler hideHandler = null;

    public void hideErrorContent(){
        state = STATE_HIDDEN;
        contentLayout.setVisibility(GONE);
    }

    public void hideErrorDelayed() {
        // Once showErrorContent has run, only hideErrorContent clears the SHOWING state, so a
        // finished load cannot hide an error until a new page starts.
        if (state == STATE_SHOWING) {
            return;
        }
        if (getVisibility() == VISIBLE) {
            // The Handler is created lazily on the calling thread's Looper and reused, so a later
            // show can cancel what it queued.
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
        // FADING is set even when the view was already hidden and nothing was posted.
        state = STATE_FADING;
    }

    public void showErrorContent(){
        state = STATE_SHOWING;
        if (hideHandler != null) {
            // Cancels a pending delayed hide so it cannot remove an error that was just shown.
            hideHandler.removeCallbacksAndMessages(null);
        }
        setVisibility(VISIBLE);
        contentLayout.setVisibility(VISIBLE);
    }
}
