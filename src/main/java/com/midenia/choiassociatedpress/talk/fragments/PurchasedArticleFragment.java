/*
 * Lists the user's purchased articles on top of BasePullRefreshFragment, which calls loadData to
 * refresh and onLoadMore for later pages. Both go through loadArticles: mode "0" with buy_time "0"
 * loads the first page and reports to onRefreshData or onRefreshError. Mode "1" with the last
 * item's buy_time reports to onLoadMoreData or onLoadMoreFailed.
 */
package com.midenia.choiassociatedpress.talk.fragments;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.widget.EmptyView;
import com.midenia.choiassociatedpress.common.widget.ErrorView;
import android.support.v7.widget.DividerItemDecoration;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BasePullRefreshFragment;
import com.midenia.choiassociatedpress.talk.TalkApi;
import com.midenia.choiassociatedpress.talk.holder.PurchasedArticleHolder;
import com.midenia.choiassociatedpress.talk.model.PurchasedArticle;

import java.util.ArrayList;

public class PurchasedArticleFragment extends BasePullRefreshFragment<PurchasedArticle> {

    /**
     * Kept so onLoadMore can read the last loaded item's buy_time.
     */
    private SingleTypeAdapter<PurchasedArticle> adapter;

    @NonNull
    @Override
    protected MultiTypeAdapter<PurchasedArticle> lazyLoad() {
        // Stores the adapter in the field while handing it to the base class.
        return adapter = new SingleTypeAdapter<>(PurchasedArticleHolder.class);
    }

    @Override
    protected void bindStateViews(RecyclerView recyclerView, ErrorView errorView, EmptyView emptyView) {
        // Orientation 1 is vertical in DividerItemDecoration, so a divider is drawn between rows.
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), 1);
        decoration.setDrawable(skin.support.content.res.SkinCompatResources.getDrawable(getActivity(), R.drawable.shape_divider));
        recyclerView.addItemDecoration(decoration);

        emptyView.setHintText("暂无已购文章");
        emptyView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state button opens main tab 2.
                MainTabActivity.showActivity(getActivity(), 2);
            }
        });
    }

    private void loadArticles(String mode, String buy_time) {
        // The mode alone decides which base-class success and error callbacks receive the result.
        final boolean isFirstPage = "0".equals(mode);
        TalkApi.getUserArticles(mode, buy_time, new ListCallback<PurchasedArticle>() {
            @Override
            public void onSuccess(@NonNull ArrayList<PurchasedArticle> t) {
                if (isFirstPage) {
                    onRefreshData(t);
                } else {
                    onLoadMoreData(t);
                }
            }

            @Override
            protected void onError(BaseResult b_) {
                if (isFirstPage) {
                    onRefreshError();
                } else {
                    onLoadMoreFailed();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        loadArticles("0", "0");
    }

    @Override
    protected boolean isLoadMoreAllowed() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        // Pages by the buy_time of the last loaded article. At least one item must be present,
        // because a data count of 0 would ask for index -1.
        loadArticles("1", adapter.getItem(adapter.getDataCount() - 1).buy_time + "");
    }
}
