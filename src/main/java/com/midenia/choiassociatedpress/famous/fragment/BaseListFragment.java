/*
 * Base for list screens that inflate one layout holding a RefreshLoadingLayout, attach a
 * MultiTypeAdapter whose holder class comes from getItemClass, and ask for the first page as soon
 * as the view is built. Subclasses implement loadData and report back through setItems for a first
 * page, appendItems for later pages and finishRefresh when the list has ended. Pull-to-refresh
 * starts disabled; once enabled through setRefreshEnabled it calls lazyLoad, which does nothing
 * here. appendItems adds to the list last passed to setItems and then notifies the adapter.
 */
package com.midenia.choiassociatedpress.famous.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.main.base.BaseFragment;

import java.util.List;

public abstract class BaseListFragment extends BaseFragment {

    protected MultiTypeAdapter<Object> adapter;
    protected List<Object> items;
    private RefreshLoadingLayout refreshLayout;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_list, container, false);
        refreshLayout = (RefreshLoadingLayout) root.findViewById(R.id.refresh_loading);
        setupViews();
        return root;
    }

    private void setupViews() {
        // Holder choice is delegated to getItemClass, which returns null unless a subclass
        // overrides it.
        adapter = new MultiTypeAdapter<Object>() {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int type) {
                return getItemClass(item, type);
            }
        };
        refreshLayout.setEnableRefresh(false);
        adapter.setLoadMoreEnabled(true);
        refreshLayout.setAdapter(adapter);
        // Called before the listeners are attached but after adapter and refreshLayout exist, so a
        // subclass that answers synchronously with setItems still works.
        loadData(true);
        refreshLayout.setOnLoadMoreListener(new RefreshLoadingLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshLoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lazyLoad();
            }
        });
    }

    public abstract void loadData(boolean isFirstPage);

    protected void lazyLoad() {

    }

    public void setItems(List<Object> items) {
        this.items = items;
        adapter.setItems(items);
        refreshLayout.refreshSuccess();
    }

    /**
     * Despite the name, this marks load-more as finished with no more data, which ends further
     * pull-up loading.
     */
    public void finishRefresh() {
        refreshLayout.finishLoadMoreNoMore();
    }

    public void appendItems(List<Object> newItems) {
        // Requires setItems to have run first; otherwise items is null.
        items.addAll(newItems);
        adapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore();
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
    }

    public Class<? extends BaseViewHolder> getItemClass(Object item, int viewType) {
        return null;
    }
}
