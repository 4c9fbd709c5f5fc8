/*
 * Activity base that connects a pull-to-refresh ListView, enabled in both directions, to the
 * subclass's requestData. A pull down passes "0" and a pull up passes "1", and each also stores
 * that value in the shared requestMode field. onCreate finds the list by the id the subclass
 * supplies, shows the last-updated label, installs the subclass adapter and routes item clicks to
 * onItemClick. Subclasses call finishRefresh when a request ends and notifyAdapter after they
 * change the data.
 */
package com.midenia.choiassociatedpress.main.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;

import platform.util.DateFormatter;
import platform.util.SharedPrefs;

public abstract class BasePullToRefreshActivity<T> extends BaseNavbarActivity implements AdapterView.OnItemClickListener {

    protected PullToRefreshSloganListView listView;
    protected CompatArrayAdapter<T> adapter;

    protected String requestMode = "0";

    @Override
    public abstract int getLayoutResId();
    public abstract int getPullListviewId();

    public abstract void requestData(String requestMode);
    protected abstract CompatArrayAdapter<T> createAdapter();

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view at getPullListviewId() must be a PullToRefreshSloganListView, or this cast
        // fails.
        listView = (PullToRefreshSloganListView) findViewById(getPullListviewId());
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The label is read from preferences named after the concrete class under "updated_at",
        // with an empty default; nothing in this class writes that key.
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(new SharedPrefs(this, getClass().getName()).getString("updated_at", ""));
        LastUpdateHelper.bind(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull down stamps the label with the current time in "yyyy-MM-dd HH:mm" form;
                // it is shown but not saved.
                String updatedLabel = BasePullToRefreshActivity.this.getString(R.string.common_updated_at,
                        DateFormatter.format("yyyy-MM-dd HH:mm"));
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(updatedLabel);

                requestMode = "0";
                requestData(requestMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestMode = "1";
                requestData(requestMode);
            }
        });

        adapter = createAdapter();

        ListView realListView = listView.getRefreshableView();
        realListView.setAdapter(adapter);
        realListView.setDividerHeight(0);
        realListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * Null-safe if the list was never found; the label helper is bound again once the refresh
     * completes.
     */
    protected void finishRefresh() {
        if (listView != null) {
            listView.onRefreshComplete();
            LastUpdateHelper.bind(BasePullToRefreshActivity.this, listView);
        }
    }

    protected void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
