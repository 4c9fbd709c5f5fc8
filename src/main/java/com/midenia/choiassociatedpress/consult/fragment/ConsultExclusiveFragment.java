/*
 * Shows the exclusive columns in a grid that cannot be pulled, fetched once per fragment instance
 * the first time the page becomes visible or resumes. The reply fills the items list, which the
 * adapter shares, so a redraw is all that is needed after it changes. On resume the fragment also
 * asks ExclusiveNoticeCache whether the exclusive tab's badge should show and posts the answer to
 * ConsultMainFragment over EventBus. Tapping a column clears its notice and opens its scheme link.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.ConsultRequests;
import com.midenia.choiassociatedpress.consult.adapter.ExclusiveAdapter;
import com.midenia.choiassociatedpress.consult.helper.ExclusiveNoticeCache;
import com.midenia.choiassociatedpress.consult.model.ExclusiveResponse;
import com.midenia.choiassociatedpress.consult.model.ColumnListResponse.Column2;
import com.midenia.choiassociatedpress.consult.widget.PullToRefreshSloganGridView;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import platform.util.SharedPrefs;

/**
 * 独家.
 */
@SuppressLint("HandlerLeak")
public class ConsultExclusiveFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {
    private PullToRefreshSloganGridView gridView;
    private LinearLayout container;
    private String listTag = "exclusive_list";
    ExclusiveAdapter adapter;
    SharedPrefs prefs;
    List<Column2> items = new ArrayList<Column2>();
    /**
     * The flag is set before the request goes out and never reset, so later visibility changes and
     * resumes send no more requests.
     */
    boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This store is named after the class, so it is a different file from the
        // NOTICE_SHAREPREFERENCE store that ConsultMainFragment reads its badges from.
        prefs = new SharedPrefs(getActivity(), getClass().getName());
        EventBus.getDefault().register(this);
    }

    public void loadData() {
        if (!loaded) {
            loaded = true;
            ConsultRequests.loadExclusiveList(dataCallback);
        }
    }

    public void onEventMainThread(String tag) {
        // Other tags posted on the bus, such as the badge tags, are ignored here.
        if ("exculsivs_fragment_notice".equals(tag)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exclusive_main, container, false);
        initViews(inflater, v);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible and resuming can come in either order; the loaded flag turns the second
        // call into a no-op.
        if (isVisibleToUser) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        loadData();
        if (items != null) {
            // The flag written here lands in this class's own store. The badge itself changes
            // through the posted tag, whose ConsultMainFragment handler writes the flag to the
            // shared notice store and redraws.
            if (ExclusiveNoticeCache.getInstance().hasExclusive(items)) {
                prefs.putBoolean("key_consult_notice_morningpaper_time", true);
                EventBus.getDefault().post("exculsivs_notice_true");
            } else {
                prefs.putBoolean("key_consult_notice_morningpaper_time", false);
                EventBus.getDefault().post("exculsivs_notice");
            }
        }
        super.onResume();
    }

    private void initViews(LayoutInflater inflater, View v) {
        container = (LinearLayout) v.findViewById(R.id.ll_exclusive);
        gridView = (PullToRefreshSloganGridView) v.findViewById(R.id.exclusive_listview);
        // Pulling is turned off for this grid.
        gridView.setMode(PullToRefreshBase.Mode.DISABLED);
        String lately_refresh_time = prefs.getString("updated_at", "");
        gridView.getLoadingLayoutProxy().setLastUpdatedLabel(lately_refresh_time);
        // The adapter is given the items list itself, so ExclusiveCallback's clear and addAll show
        // up after notifyDataSetChanged.
        adapter = new ExclusiveAdapter(getActivity(), R.layout.exclusive_item, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
    }

    public DataCallback<ExclusiveResponse> dataCallback = new ExclusiveCallback(this);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly, as the grid has no header, and placeholder entries
        // marked noData open nothing.
        if (items != null && !items.get(position).noData) {
            // The column id must be numeric, as Long.parseLong throws NumberFormatException
            // otherwise. Its notice is removed before the link opens.
            ExclusiveNoticeCache.getInstance().removeExclusive(Long.parseLong(items.get(position).id));
            SchemeRouter.openUrl(items.get(position).schema, getActivity());
            //添加统计事件
            AnalyticsTracker.trackEventWithParams(MyApplication.getApp(), "Consult_Reference_Tag_Click", Collections.<String, Object>singletonMap("columnId", items.get(position).id));
        }
        if (adapter != null) {
            // The grid is redrawn even after a placeholder tap.
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /** Puts the columns of the answer in the grid. */
    static class ExclusiveCallback extends DataCallback<ExclusiveResponse> {
        private final ConsultExclusiveFragment fragment;

        ExclusiveCallback(ConsultExclusiveFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onSuccess(ExclusiveResponse response) {
            fragment.items.clear();
            // A reply with no data or no column list leaves the grid empty, since the old items
            // were already cleared.
            if (response.data != null && response.data.column_list != null) {
                fragment.items.addAll(response.data.column_list);
            }
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
