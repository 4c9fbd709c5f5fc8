/*
 * Abstract base for stock news tabs, sharing one items list and one MultiTypeAdapter with its
 * subclasses. onCreate reads the stock id and registers with EventBus, and onDestroy unregisters
 * it. onCreateView inflates the layout and builds the adapter, then calls setupTopView,
 * setupRefreshLayout and lazyLoad in that order. A login event carrying value 1 or any logout
 * Marker makes the refresh layout retry.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.stockdetail.data.ArticleInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNewsFragment extends BaseFragment {
    /**
     * Read from the "stock_id" argument in onCreate; null when no arguments were set.
     */
    public String stockId;
    private FrameLayout topView;
    private RefreshLoadingLayout refreshLayout;
    /**
     * Public so subclasses fill it directly; the adapter is built over this same list.
     */
    public List<Object> items;
    public MultiTypeAdapter<Object> adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (items == null) {
            items = new ArrayList<>();
        }
        Bundle args = getArguments();
        if (args != null) {
            stockId = args.getString("stock_id");
        }
        // Pairs with unregister in onDestroy. Greenrobot EventBus finds the onEventMainThread
        // methods by name and calls them on the main thread.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated on every call, so the views, the adapter and the three hooks are set up again
        // each time.
        View root = inflater.inflate(R.layout.fragment_stock_news, container, false);
        initViews(root);
        // initViews has assigned topView and refreshLayout by now, so the hooks receive the views
        // of this inflation.
        setupTopView(topView);
        setupRefreshLayout(refreshLayout);
        lazyLoad();
        return root;
    }

    private void initViews(View root) {
        topView = (FrameLayout) root.findViewById(R.id.news_top);
        refreshLayout = (RefreshLoadingLayout) root.findViewById(R.id.refresh_loading_layout);
        RecyclerView recyclerView = refreshLayout.getRecyclerView();
        adapter = new MultiTypeAdapter<Object>(items) {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int position) {
                // An ArticleInfo with articleType -1 gets StockNewsTeleHolder. Any other
                // ArticleInfo, or any item of another type, gets StockNewsHolder.
                return item instanceof ArticleInfo ? ((ArticleInfo) item).articleType == -1 ? StockNewsTeleHolder.class : StockNewsHolder.class  : StockNewsHolder.class;
            }
        };
        adapter.setLoadMoreEnabled(true);
        refreshLayout.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(IntHolder loginSucceedEvent) {
        // Only value 1 counts as a login. The null check covers events that arrive before
        // onCreateView has run.
        if (1 == loginSucceedEvent.value && refreshLayout != null) {
            Log.d("BaseNewsFragment", " LoginSucceedEvent loginSucceedEvent.type=" + loginSucceedEvent.value);
            refreshLayout.retry();
        }
    }

    public void onEventMainThread(Marker logoutEvent) {
        Log.d("BaseNewsFragment", "LogoutEvent");
        if (refreshLayout != null) {
            refreshLayout.retry();
        }
    }

    /**
     * Called last in onCreateView, after both setup hooks.
     */
    protected abstract void lazyLoad();

    public abstract void setupTopView(FrameLayout top);

    public abstract void setupRefreshLayout(RefreshLoadingLayout refreshLoadingLayout);
}
