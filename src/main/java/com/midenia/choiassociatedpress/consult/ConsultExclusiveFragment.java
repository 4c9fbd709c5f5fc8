/*
 * Grid of exclusive columns. The first load comes from becoming visible or from onResume, and
 * requested guards it; ExclusiveListCallback handles the response. The adapter shares the items
 * list, so it shows whatever that list holds after notifyDataSetChanged. onResume checks items
 * against ExclusiveReadManager, stores the unread flag in prefs and posts an EventBus string, and
 * a matching EventBus string posted back redraws the grid. Tapping a real column marks it read,
 * opens its scheme and logs an analytics event.
 */
package com.midenia.choiassociatedpress.consult;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import com.midenia.choiassociatedpress.consult.adapter.ExclusiveAdapter;
import com.midenia.choiassociatedpress.consult.manager.ExclusiveReadManager;
import com.midenia.choiassociatedpress.consult.model.ExclusiveData;
import com.midenia.choiassociatedpress.consult.model.ExclusiveData.ExclusiveItem;
import com.midenia.choiassociatedpress.consult.widget.PullToRefreshSloganGridView;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.midenia.choiassociatedpress.common.net.callback.RequestCallback;
import platform.util.SharedPrefs;

@SuppressLint("HandlerLeak")
public class ConsultExclusiveFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<GridView> {

	private LinearLayout container;
	PullToRefreshSloganGridView gridView;
	ExclusiveAdapter adapter;
	/**
	 * Preferences file named after this class, created in onCreate.
	 */
	SharedPrefs prefs;
	private String listKey = "exclusive_list";
	/**
	 * Shared with the adapter built in initViews; changes to it appear after notifyDataSetChanged.
	 */
	List<ExclusiveItem> items = new ArrayList<ExclusiveItem>();

	/**
	 * Set before the request, so setUserVisibleHint and onResume, which both call loadData, send
	 * it only once while the flag stays true.
	 */
	boolean requested = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new SharedPrefs(getActivity(), this.getClass().getName());
		// Registered here and unregistered in onDestroy, so events reach this fragment only
		// between those two calls.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void loadData() {
		if (!requested) {
			requested = true;
			ConsultApi.loadExclusiveColumns(loadListener);
		}
	}

	/**
	 * EventBus delivers posted String events here on the main thread. Only
	 * "exculsivs_fragment_notice" causes a redraw, and only once the adapter exists.
	 */
	public void onEventMainThread(String event) {
		if ("exculsivs_fragment_notice".equals(event)) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_exclusive_main,
				container, false);
		initViews(inflater, view);
		return view;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			loadData();
		}
	}

	@Override
	public void onResume() {
		// The unread check runs on items as they stand; before the first response fills the list,
		// that is the initial empty list.
		loadData();
		if (items != null) {
			if (ExclusiveReadManager.getInstance().hasUnread(items)) {
				// The unread result is stored under this key and announced with one of two event
				// strings.
				prefs.putBoolean("key_consult_notice_morningpaper_time", true);
				EventBus.getDefault().post("exculsivs_notice_true");
			} else {
				prefs.putBoolean("key_consult_notice_morningpaper_time", false);
				EventBus.getDefault().post("exculsivs_notice");
			}
		}
		super.onResume();
	}

	public RequestCallback<ExclusiveData> loadListener = new ExclusiveListCallback(this);

	private void initViews(LayoutInflater inflater, View view) {

		container = (LinearLayout) view.findViewById(R.id.ll_exclusive);
		gridView = (PullToRefreshSloganGridView) view
				.findViewById(R.id.exclusive_listview);
		gridView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// Pull gestures are switched off, which matches the empty refresh listeners below.
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The last-updated label comes from "updated_at" and is empty when nothing has been
		// stored.
		String lastUpdated = prefs.getString("updated_at", "");
		gridView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdated);
		adapter = new ExclusiveAdapter(getActivity(),
				R.layout.exclusive_item, items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Placeholder entries flagged noData are not opened. The id must be numeric text, because
		// Long.parseLong throws otherwise.
		if (items != null && !items.get(position).noData) {
			ExclusiveReadManager.getInstance().markRead(
					Long.parseLong(items.get(position).id));
				SchemeRouter.openUrl(items.get(position).schema,
						getActivity());
				AnalyticsTracker.trackEventWithParams(MyApplication.getApp(), "Consult_Reference_Tag_Click", Collections.<String, Object>singletonMap("columnId", items.get(position).id));
			}
		// Redraws after every tap so the new read state shows.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
