/*
 * Routes the two pull directions of DetailActivity's comment list: pulling down reloads with "0",
 * pulling up asks the activity for the next page.
 */
package com.midenia.choiassociatedpress.rolling;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the telegraph's comments, pull up loads the next page.
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final DetailActivity activity;

    PullRefreshListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // This is the same call CommentPostCallback makes after a post, so a pull-down and a new
        // comment reload the list the same way.
        activity.loadComments("0");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadMore();
    }
}
