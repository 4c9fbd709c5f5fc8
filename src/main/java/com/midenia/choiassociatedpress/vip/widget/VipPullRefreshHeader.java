/*
 * A custom header for the SmartRefreshLayout API that shows a label, a progress bar and an
 * updated-at line, and scales itself with the pull distance. onMoving grows the header toward full
 * size while the state is PullDownToRefresh. onStateChanged resets or updates the views as the
 * layout moves through its states. An optional top view set by setTopView is hidden whenever the
 * header is pulled out and shown again when it is back at rest.
 */
package com.midenia.choiassociatedpress.vip.widget;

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

public class VipPullRefreshHeader extends InternalAbstract implements RefreshHeader {
    private View topView;
    /**
     * The last state passed to onStateChanged; onMoving reads it to decide whether to scale.
     */
    private RefreshState refreshState;
    private LinearLayout container;
    private TextView labelText;
    private ProgressBar progressBar;
    private TextView subText;

    public VipPullRefreshHeader(Context context) {
        this(context, null);
    }

    public VipPullRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipPullRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot false and added afterwards by addView, so container refers to
        // the LinearLayout itself rather than to this view.
        container = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pull_refresh_header, this, false);
        labelText = (TextView) container.findViewById(R.id.tv_pull_label);
        progressBar = (ProgressBar) container.findViewById(R.id.pull_progress);
        progressBar.setVisibility(View.GONE);
        subText = (TextView) container.findViewById(R.id.tv_pull_sub);
        labelText.setText(LastUpdateHelper.getPullLabel(getContext()));
        // The updated-at line is filled once at creation, then refreshed each time a refresh
        // starts.
        updateTime();
        addView(container);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        this.refreshState = newState;
        switch (newState) {
            // Back at rest, the label and full size are restored and the progress bar is hidden,
            // so the next pull starts from a clean state.
            case None:
                labelText.setText(LastUpdateHelper.getPullLabel(getContext()));
                progressBar.setVisibility(View.GONE);
                setScale(1);
                if (topView != null) {
                    topView.setVisibility(View.VISIBLE);
                }
                break;
            // Past the release threshold, the header holds full size instead of following percent.
            case ReleaseToRefresh:
                setScale(1);
                break;
            case Refreshing:
                // The time is stamped when refreshing begins, not when it ends.
                progressBar.setVisibility(View.VISIBLE);
                updateTime();
                break;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headHeight, int extendHeight) {
        // Scales only during the pull-down phase: percent 0.5 shows the header at half size. Once
        // the state changes, the scale set in onStateChanged holds.
        if (refreshState == RefreshState.PullDownToRefresh) {
            setScale(percent);
        }

        if (topView != null) {
            // Any nonzero percent hides the top view, and the visibility check avoids setting
            // INVISIBLE again on every move.
            if (percent == 0) {
                topView.setVisibility(View.VISIBLE);
            } else if (topView.getVisibility() != View.INVISIBLE) {
                topView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setScale(float scale) {
        container.setScaleX(scale);
        container.setScaleY(scale);
    }

    private void updateTime() {
        // Formats the current time as yyyy-MM-dd HH:mm into the common_updated_at string.
        String str = getContext().getString(R.string.common_updated_at, DateFormatter.formatNow("yyyy-MM-dd HH:mm"));
        subText.setText(str);
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}
