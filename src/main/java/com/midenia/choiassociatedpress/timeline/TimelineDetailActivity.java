/*
 * Shows a timeline detail screen. onCreate loads the layout and opens the "timelineTotal"
 * preferences, then initViews wires the back button and the pull-to-refresh list, shows the stored
 * last-updated label and fills the list through loadData. The adapter starts empty, and loadData
 * replaces its contents with ten default TimelineItem objects and sets the title. Both pull
 * directions are enabled, but their callbacks are empty, so pulling reloads nothing.
 */
package com.midenia.choiassociatedpress.timeline;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.timeline.adapter.TimelineAdapter;
import com.midenia.choiassociatedpress.timeline.model.TimelineItem;

import java.util.ArrayList;

import platform.util.SharedPrefs;

public class TimelineDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Static, so every instance of this activity shares it; each onCreate replaces it with a new
	 * SharedPrefs for the same name before initViews reads from it.
	 */
	private static SharedPrefs preferences;
	private ListView listView;
	private TimelineAdapter adapter;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_timeline_detail);
		preferences = new SharedPrefs(this, "timelineTotal");

		initViews();
	}

	private void initViews() {
		findViewById(R.id.timelinedetail_textview_back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.timelinedetail_textview_navtitle);

		PullToRefreshSloganListView pullRefreshListView = (PullToRefreshSloganListView) findViewById(R.id.timelinedetail_pulltorefreshlistview);

		pullRefreshListView.setOnRefreshListener(this);
		pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// An empty label is shown when no "updated_at" value has been stored.
		String label = preferences.getString("updated_at", "");

		pullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		listView = pullRefreshListView.getRefreshableView();
		// The adapter must exist before loadData runs, since loadData clears and refills it.
		adapter = new TimelineAdapter(this, new ArrayList<TimelineItem>());

		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		loadData();
	}

	private void setNavTitle() {
		titleView.setText("G20");
	}

	private void loadData() {
		// Fills the list with placeholder items
		ArrayList<TimelineItem> array = new ArrayList<TimelineItem>();

		for (int i = 0; i < 10; i++) {
			array.add(new TimelineItem());
		}

		// Clearing first means a call leaves ten rows rather than adding ten more to what was
		// there.
		adapter.clear();
		adapter.addAll(array);
		adapter.notifyDataSetChanged();

		setNavTitle();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// Only the back text view is registered with this listener; the default branch ignores
			// any other view.
			case R.id.timelinedetail_textview_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * Empty, so a pull down triggers no reload; onPullUpToRefresh below is likewise empty.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
