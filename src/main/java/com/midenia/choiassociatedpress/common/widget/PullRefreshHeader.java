/*
 * Header view for SmartRefreshLayout that shows a pull label, a progress spinner and an updated-at
 * line. The layout drives it through onStateChanged and onMoving. While the state is
 * PullDownToRefresh the content is scaled by the drag percentage, and None or ReleaseToRefresh
 * restore full size. Entering Refreshing shows the spinner and rewrites the timestamp. onMoving
 * relies on the refreshState recorded in onStateChanged to decide whether to scale.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import platform.util.DateFormatter;

/**
 * SmartRefreshLayout的自定义HeaderView
 */
public class PullRefreshHeader extends InternalAbstract implements RefreshHeader {
    private TextView labelView;
    private TextView updatedAtView;
    private ProgressBar progressBar;
    private LinearLayout contentLayout;
    /**
     * The most recent state passed to onStateChanged. It is null until the first call, so onMoving
     * does nothing before then.
     */
    private RefreshState refreshState;

    public PullRefreshHeader(Context context) {
        this(context, null);
    }

    public PullRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // Inflated with this as parent so its layout params resolve, but attached by the addView
        // at the end. The layout's root must be a LinearLayout for the cast to succeed.
        contentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pull_refresh_header, this, false);
        labelView = contentLayout.findViewById(R.id.tv_pull_label);
        progressBar = contentLayout.findViewById(R.id.pull_progress);
        // The spinner starts hidden and is shown only on entering Refreshing.
        progressBar.setVisibility(View.GONE);
        updatedAtView = contentLayout.findViewById(R.id.tv_pull_sub);

        labelView.setText(LastUpdateHelper.getPullLabel(getContext()));
        // The timestamp line is filled once here and again each time a refresh starts.
        updateUpdatedAt();

        addView(contentLayout);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate: the header moves along with the content and keeps its height.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        refreshState = newState;
        // States without a case below, such as PullDownToRefresh, only update refreshState.
        switch (newState) {
            case None:
                // The label text is read again from LastUpdateHelper here, not kept from
                // construction.
                labelView.setText(LastUpdateHelper.getPullLabel(getContext()));
                progressBar.setVisibility(View.GONE);
                setScale(1.0f);
                break;
            case ReleaseToRefresh:
                // Past the trigger point the drag scale is dropped and the content is shown at
                // full size.
                setScale(1.0f);
                break;
            case Refreshing:
                progressBar.setVisibility(View.VISIBLE);
                updateUpdatedAt();
                break;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        // Example: percent 0.4 while pulling down draws the content at 40% of its size. In other
        // states the scale stays where onStateChanged left it.
        if (refreshState == RefreshState.PullDownToRefresh) {
            setScale(percent);
        }
    }

    private void setScale(float scale) {
        contentLayout.setScaleX(scale);
        contentLayout.setScaleY(scale);
    }

    private void updateUpdatedAt() {
        // The text comes from DateFormatter with a year-month-day hour:minute pattern and is
        // placed into the common_updated_at string.
        String latestUpdateTimeStr = DateFormatter.format("yyyy-MM-dd HH:mm");
        String updatedText = getContext().getString(R.string.common_updated_at, latestUpdateTimeStr);

        updatedAtView.setText(updatedText);
    }
}
