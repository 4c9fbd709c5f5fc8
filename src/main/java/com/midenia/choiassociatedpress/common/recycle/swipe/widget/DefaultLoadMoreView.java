/*
 * Footer view for a swipe RecyclerView that switches between loading, tap-to-load, end and error
 * looks. It does this by toggling a LoadingView spinner and a message TextView. It starts hidden,
 * and each state method makes it visible again and sets which child shows. A tap anywhere on the
 * footer calls the listener stored by showLoadMore, so taps do nothing until that method has run
 * once.
 */
package com.midenia.choiassociatedpress.common.recycle.swipe.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeMenuRecyclerView;

/**
 * 默认的加载更多View。
 */
public class DefaultLoadMoreView extends LinearLayout implements View.OnClickListener,
        SwipeMenuRecyclerView.LoadMoreView {

    private LoadingView loadingView;
    private TextView loadMoreMessage;

    /**
     * Set only by showLoadMore and never cleared, so after the first call every click, in any
     * state, calls onLoadMore.
     */
    private SwipeMenuRecyclerView.LoadMoreListener loadMoreListener;

    public DefaultLoadMoreView(Context context) {
        this(context, null);
    }

    public DefaultLoadMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Full width and content height, so the footer spans the list row.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        // Converts 60dp to pixels, rounded to nearest: at density 2.75 this is 165 + 0.5 = 165.5,
        // cast to 165.
        setMinimumHeight((int) (getResources().getDisplayMetrics().density * 60 + 0.5));

        // Inflates into this layout, so the two findViewById calls below find children of the
        // footer.
        inflate(getContext(), R.layout.recycler_swipe_view_load_more, this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadMoreMessage = (TextView) findViewById(R.id.tv_load_more_message);

        final int finishColor = ContextCompat.getColor(getContext(), R.color.alivc_blue);
        final int errorColor = ContextCompat.getColor(getContext(), R.color.red);
        final int noMoreDataColor = ContextCompat.getColor(getContext(), R.color.background_gray);

        // Preset so the spinner label is ready before the first showLoading.
        loadingView.showMessage("加载中...");

        setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        this.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        loadMoreMessage.setVisibility(VISIBLE);
        loadingView.showMessage("加载中...");
    }

    @Override
    public void setEndState(boolean noMoreData, boolean hideCompletely) {

        // hideCompletely wins over noMoreData: INVISIBLE keeps the footer's height in the list
        // while showing nothing.
        if (!hideCompletely) {
            this.setVisibility(VISIBLE);
            if (noMoreData) {
                loadingView.setVisibility(GONE);
                loadMoreMessage.setVisibility(VISIBLE);
                loadMoreMessage.setText("已经没有数据啦");

            } else {
                loadingView.setVisibility(GONE);
                loadMoreMessage.setVisibility(VISIBLE);
                loadMoreMessage.setText("没有更多数据啦");
            }
        } else {
            this.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void showLoadMore(SwipeMenuRecyclerView.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;

        this.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        loadMoreMessage.setVisibility(VISIBLE);
        loadMoreMessage.setText("加载更多");
    }

    @Override
    public void showError(int errorCode, String msg) {
        this.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        loadMoreMessage.setVisibility(VISIBLE);
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the default text;
        // errorCode plays no part in what is shown.
        String message = TextUtils.isEmpty(msg) ? "加载出错" : msg;
        loadMoreMessage.setText(message);
    }

    @Override
    public void onClick(View v) {
        if (loadMoreListener != null) loadMoreListener.onLoadMore();
    }
}
