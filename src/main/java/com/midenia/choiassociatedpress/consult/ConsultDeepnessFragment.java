/*
 * Deepness-channel list tab with the same load, paging and read-tracking flow as the consult base,
 * written standalone. Read ids are article_id values, the list request carries no sort key, and
 * DeepnessListCallback handles the results. A RefreshTimer runs only between onResume and onPause.
 * A click grays the title and content, records read state and opens ConsultDeepnessActivity for
 * result 1007. updateArticle lets the main tab push comment count and collection changes back into
 * the matching row.
 */
package com.midenia.choiassociatedpress.consult;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.MonitorRecordStore;
import com.midenia.choiassociatedpress.common.util.MonitorRecordStore.Channel;
import com.midenia.choiassociatedpress.consult.adapter.DeepnessAdapter;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshListviewFragment;
import com.midenia.core.timer.RefreshTimer;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.photo.platform.photo.adapter.BaseListAdapter;

import java.util.ArrayList;

import com.midenia.choiassociatedpress.common.net.callback.RequestCallback;
import platform.util.SharedPrefs;

public class ConsultDeepnessFragment
		extends
		BasePullToRefreshListviewFragment<ConsultItem>
		implements
		PullToRefreshBase.OnRefreshListener2<ListView>,
		MainTabActivity.DeepnessArticleListener {

	final SharedPrefs noticePrefs = new SharedPrefs(MyApplication.getInstance(),
			"NOTICE_SHAREPREFERENCE");
	
	/**
	 * Read article_id values for the Deepness channel, loaded in onCreate and saved in
	 * onDestroyView.
	 */
	protected ArrayList<String> readIds;
	
	/** Marker class handed to the refresh timer. */
	public static class RefreshTask {

	}

	/**
	 * Timer keyed by the RefreshTask marker class and built with two 5 000 ms values; onResume
	 * starts it and onPause stops it, so it does not run while the fragment is paused.
	 */
	private RefreshTimer refreshTimer = new RefreshTimer(RefreshTask.class,
			5 * 1000, 5 * 1000);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataList = new ArrayList<ConsultItem>();
		readIds = MonitorRecordStore.load(getSortType());
		loadPage("0");
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshTimer.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		refreshTimer.stop();
	}

	/**
	 * Fixed to Deepness, so load and save always use the same stored record.
	 */
	private Channel getSortType() {
		return Channel.Deepness;
	}

	@Override
	protected BaseListAdapter<ConsultItem> createAdapter() {
		DeepnessAdapter adapter = new DeepnessAdapter(getActivity(),
				R.layout.cell_consult_deepness, new ArrayList<ConsultItem>());
		// The adapter gets a callback bound to this fragment.
		adapter.setCallback(new DeepnessAdapterCallback(this));
		return adapter;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (getParentFragment() != null
					&& getParentFragment() instanceof ConsultMainFragment) {
				ConsultMainFragment fragment = (ConsultMainFragment) getParentFragment();
				fragment.refreshBadges();
			}
		}
	}

	private RequestCallback loadListener = new DeepnessListCallback(this);

	@Override
	public void loadPage(String pid) {
		String sort = "";
		String isTop = "1";
		// Page "1" uses the last item's sort_score and is_top as the cursor: a last sort_score of
		// 7 sends "7". Otherwise the request sends sort "" and isTop "1".
		if (pid.equals("1")) {
			if (dataList != null && dataList.size() > 0) {
				sort = dataList.get(dataList.size() - 1).sort_score + "";
				isTop = dataList.get(dataList.size() - 1).is_top;
			}
		}
		// Unlike the theme list, this request carries no sort key.
		ConsultApi.loadDeepnessList(pid, sort, isTop, loadListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MonitorRecordStore.save(readIds, getSortType());
	}

	@Override
	public void updateArticle(ConsultItem article) {
		// Nothing is updated before the list view exists.
		if (listView != null) {
			// Looks up adapter positions 0 to getCount() - 1. The first item with a matching
			// article_id gets the new comment count and collection state, then the list is redrawn
			// once.
			for (int i = 0, k = listView.getCount(); i < k; i++) {
				Object item = listView.getItemAtPosition(i);
				if (item instanceof ConsultItem) {
					ConsultItem tmpItem = (ConsultItem) item;
					if (tmpItem.article_id.equals(article.article_id)) {
						tmpItem.setPinglun(article.getPinglun());
						tmpItem.collection = article.collection;
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The inherited click handling runs first, before the local read marking and navigation.
		super.onItemClick(parent, view, position, id);
		TextView txtTitle = (TextView) view
				.findViewById(R.id.cell_consulttheme_textview_title);
		TextView txtContent = (TextView) view
				.findViewById(R.id.cell_consulttheme_textview_content);
		if (txtTitle != null) {
			txtTitle.setTextColor(getResources().getColor(
					R.color.deepness_text_gray));
		}
		if (txtContent != null) {
			txtContent.setTextColor(getResources().getColor(
					R.color.deepness_text_gray));
		}
		ConsultItem item = (ConsultItem) parent.getItemAtPosition(position);
		if (readIds == null) {
			readIds = new ArrayList<String>();
		}
		// Deduplicated by article_id, so each article is stored once.
		if (!readIds.contains(item.article_id)) {
			readIds.add(item.article_id);
		}
		item.isRead = true;
		Bundle bundle = new Bundle();
		// Only the article id is passed, not the whole item; the result comes back under request
		// code 1007.
		bundle.putSerializable("params_newsid", item.article_id);
	    bundle.putString("params_type","2");
		ActivityNavigator.startActivityForResultWithBundle(getActivity(), ConsultDeepnessActivity.class, bundle, 1007);
		AnalyticsTracker.trackEvent(MyApplication.getApp(), "Deep_detail");
	}
}
