/*
 * Lists the user's collected articles under a header row, with pull-to-refresh and load-more
 * driven by the base activity. requestData and requestMoreData set pageIndex to 0 or 1 and call
 * requestPage, which passes the time of the last item of the latest batch as cursor. The shared
 * callback branches on pageIndex: a refresh rebuilds the list with a UserInfo2 header, plus a
 * PlainBean placeholder and load-more off when empty, while load-more appends or ends paging.
 */
package com.midenia.choiassociatedpress.rolling;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.main.base.BaseSwipeRecyclerViewActivity;
import com.midenia.choiassociatedpress.more.MoreApi;
import com.midenia.choiassociatedpress.more.bean.ArticleListResponse;
import com.midenia.choiassociatedpress.more.bean.PlainBean;
import com.midenia.choiassociatedpress.rolling.holder2.EmptyViewHolder;
import com.midenia.choiassociatedpress.rolling.holder2.HeadViewHolder;
import com.midenia.choiassociatedpress.rolling.holder2.UserCollectHolder;

import java.util.ArrayList;
import java.util.List;

public class UserCollectorActivity extends BaseSwipeRecyclerViewActivity<Object> {


    private List<Object> items;
    private int pageIndex;
    /**
     * Replaced on every non-empty batch; its last item's time is the paging cursor.
     */
    private List<ArticleListResponse.ArticleItem> lastLoaded; //最近一次加载的条目

    private MultiTypeAdapter<Object> adapter3;
    /**
     * pageIndex only ever takes these two values and is sent to the server as the page text "0" or
     * "1".
     */
    private final int loadMoreCode = 1;
    private final int refreshCode = 0;


    private DataCallback<ArticleListResponse> collectorCallback= new DataCallback<ArticleListResponse>() {

        @Override
        public void onFinish() {
            stopLoading();
        }

        @Override
        public void onSuccess(@NonNull ArticleListResponse value) {
            showErrorState(2);
            if (pageIndex == refreshCode) {
                items.clear();
                // A UserInfo2 placeholder at index 0 maps to HeadViewHolder.
                items.add(new UserInfo2()); //头部占位
                if (value.data == null || value.data.size() == 0) {
                    // The PlainBean maps to EmptyViewHolder, so the header and an empty-state row
                    // still show.
                    items.add(new PlainBean());  //占位
                    adapter3.setItems(items);
                    finishRefresh();
                    //这里保护动作，如果数据为空，强制不让上拉
                    setEnableLoadMore(false);
                } else {
                    //有数据了，加上拉
                    setEnableLoadMore(true);
                    appendItems(value.data);
                    finishRefresh();
                }
            } else {
                // An empty load-more page ends paging instead of appending.
                if (value.data == null || value.data.size() == 0) {
                    finishNoDataLoadMore();
                } else {
                    appendItems(value.data);
                    finishLoadMore();
                }
            }
        }

        @Override
        protected void onError(BaseResult errData) {
            super.onError(errData);
            // A refresh error shows the error state; a load-more error only closes the footer.
            if (pageIndex == refreshCode) {
                showErrorState(1);
            } else {
                finishLoadMore();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        navbar.setVisibility(View.GONE);
    }


    @Override
    protected void requestData() {
        pageIndex = refreshCode;
        requestPage(pageIndex);
    }

    @Override
    protected void requestMoreData() {
        pageIndex = loadMoreCode;
        requestPage(pageIndex);
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isFooterEnabled() {
        return false;
    }

    private void requestPage(int pn) {
        //获取最后一条时间，必须是下标限制范围内的
        String lastTime = (lastLoaded != null && lastLoaded.size() > 0)?Long.toString(lastLoaded.get(lastLoaded.size() - 1).time):"";
        MoreApi.fetchCollection(pn + "", lastTime, collectorCallback);
    }

    private void appendItems(List<ArticleListResponse.ArticleItem> newItems) {
        lastLoaded = newItems; //记录当前加载出来的条目
        items.addAll(newItems);
        // The whole list, header included, is passed to the adapter again after each append.
        adapter3.setItems(items);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_collector;
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.swipeMenuRecyclerView;
    }

    @Override
    public View getDataErrorView() {
        return null;
    }

    @Override
    public View getNetErrorView() {
        return View.inflate(this, R.layout.errror_net, null);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // createAdapter returns adapter3, which is assigned only here, so initView must run before
        // createAdapter.
        adapter3 = new MultiTypeAdapter<Object>() {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object object, int position) {
                if (object instanceof ArticleListResponse.ArticleItem) {
                    return UserCollectHolder.class;
                } else if (object instanceof UserInfo2) {
                    return HeadViewHolder.class;
                } else if (object instanceof PlainBean) {
                    return EmptyViewHolder.class;
                }
                return UserCollectHolder.class;
            }

        };
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public MultiTypeAdapter<Object> createAdapter() {
        return adapter3;
    }

}
