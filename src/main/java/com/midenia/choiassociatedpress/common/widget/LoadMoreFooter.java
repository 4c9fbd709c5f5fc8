/*
 * Load-more footer for SmartRefreshLayout that shows a progress bar and a status text. The refresh
 * layout calls onStateChanged while pulling and loading and onFinish when done, and each updates
 * the text and spinner. Once setNoMoreData(true) has been applied, both callbacks leave the
 * no-more-data text in place until setNoMoreData(false) is called.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * DESC: 获取更多
 */

public class LoadMoreFooter extends InternalAbstract implements RefreshFooter {
    private TextView tipText;
    private ProgressBar progressBar;
    /**
     * While true, state and finish callbacks stop changing the text and progress bar.
     */
    protected boolean noMoreData = false;

    public LoadMoreFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LoadMoreFooter(Context context) {
        this(context, null);
    }

    public LoadMoreFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // The footer view is inflated with this as parent only for its layout params, then added
        // by hand.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_load_more_footer, this, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        tipText = (TextView) view.findViewById(R.id.tv_load_more);
        addView(view);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
            @NonNull RefreshState newState) {
        if (!noMoreData) {
            // States not listed here leave the text and progress bar as they were.
            switch (newState) {
                case None:
                case PullUpToLoad:
                case Loading:
                case LoadReleased:
                    tipText.setText("加载中...");
                    progressBar.setVisibility(VISIBLE);
                    break;
                case Refreshing:
                    tipText.setText("正在刷新...");
                    progressBar.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if(!noMoreData) {
            tipText.setText(success ? "加载完成" : "加载失败");
            progressBar.setVisibility(GONE);
        }
        // The returned 0 is the extra time, in milliseconds, the refresh layout waits after
        // finishing, so no delay is requested.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Acts only on a change and returns true either way; switching back to false shows the
        // load-complete text with the progress bar hidden.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                tipText.setText("没有更多数据");
            } else {
                tipText.setText("加载完成");
            }
            progressBar.setVisibility(GONE);
        }
        return true;
    }
}
