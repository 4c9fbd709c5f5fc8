package com.midenia.choiassociatedpress.common.recycle.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list whose rows (SwipeMenuLayout) open swipe menus, with the contract of its load-more
 * footer.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    /** Asked for the next page. */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /** A footer that shows the load-more states. */
    public interface LoadMoreView {
        void showLoading();

        void setEndState(boolean noMoreData, boolean hideCompletely);

        void showLoadMore(LoadMoreListener loadMoreListener);

        void showError(int errorCode, String msg);
    }

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
