/*
 * Shows a pull-to-refresh stock ranking whose quote key depends on the sort type from the intent
 * (-1 falling, 0 rising). loadData asks QuotationApi.getKvQuotes for that one key, parses the JSON
 * array into StockSection items, and updateAdapter rebuilds the rows as one header followed by one
 * row per stock. Reloads come from pulling, timer ticks and the adapter's sort toggle. Tapping a
 * stock row opens its detail page, and onPause reports how long the screen was visible.
 */
package com.midenia.choiassociatedpress.quotation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshPinnedSectionListView;
import com.midenia.choiassociatedpress.main.base.BaseTimerActivity;
import com.midenia.choiassociatedpress.quotation.adapter.QuotationRankAdapter;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;
import com.midenia.choiassociatedpress.quotation.bean.TextMapResponse;
import com.midenia.choiassociatedpress.quotation.request.JsonResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.util.DateFormatter;
import platform.util.SharedPrefs;

public class QuotationRankActivity extends BaseTimerActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<PinnedSectionListView> {

	private PullToRefreshPinnedSectionListView refreshLayout;
	private ListView listView;
	/**
	 * Static and shared by every instance; setupListView points it at the "rankfall" or "rankrise"
	 * store, which holds the last-updated label.
	 */
	private static SharedPrefs sharedPrefs;
	private QuotationRankAdapter adapter;
	/**
	 * Defaults to 1, which neither case in setupListView handles, so callers are expected to pass
	 * -1 or 0 as params_sorttype.
	 */
	private int sortType = 1;
	private String sortKey = "";
	private int sortDirection = 0;
	private Date resumeTime;
	private final int pageSize = 30;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_quotation_rank;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		NavbarView navView = (NavbarView) findViewById(R.id.navbar);
		navView.setLeftDrawable(CommonUtils.selectByThemeInt(
				R.drawable.arrow_white,
				R.drawable.arrow_black));
		navView.getTitleText().setTextColor(CommonUtils.getThemeColor(
				this, R.color.skin_common_title,
				R.color.skin_common_title_white));
		navView.getParentRelativeLayout().setBackgroundResource(R.color.skin_main_tab_bottom_bar);
		if (!ThemeSettings.defaultSkin) {
			narBarLine.setVisibility(View.VISIBLE);
		}else {
			narBarLine.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("params_sorttype")) {
			sortType = extras.getInt("params_sorttype");
			// The direction starts equal to the sort type; only the adapter's sort toggle changes
			// it afterwards.
			sortDirection = sortType;
		}
		setupListView();
	}

	private void setupListView() {
		refreshLayout = (PullToRefreshPinnedSectionListView) findViewById(R.id.listview);
		// Only -1 and 0 set the prefs store, title and key; any other value leaves sharedPrefs as
		// an earlier instance left it.
		switch (sortType) {
		case -1:
			sharedPrefs = new SharedPrefs(mContext, "rankfall");
			mNavBar.setTitle("个股跌幅榜");
			sortKey = "rank_cn_a_down";
			break;
		case 0:
			sharedPrefs = new SharedPrefs(mContext, "rankrise");
			mNavBar.setTitle("个股涨幅榜");
			sortKey = "rank_cn_a_up";
			break;
		default:
			break;
		}
		// An empty default means a store that was never refreshed shows an empty label.
		String updatedAt = sharedPrefs.getString("updated_at", "");
		refreshLayout.getLoadingLayoutProxy().setLastUpdatedLabel(updatedAt);
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshLayout.setOnRefreshListener(this);
		PinnedSectionListView listView = refreshLayout.getRefreshableView();
		listView.setShadowVisible(false);
		this.listView = listView;
		this.listView.setOnItemClickListener(this);
		listView.setSelector(R.color.transparent);

		adapter = new QuotationRankAdapter(mContext, new ArrayList<SectionItem<StockSection>>(), sortType);
		// The header's toggle swaps between the falling and rising keys and reloads. The title,
		// prefs store and the sortType given to the adapter stay as first set.
		adapter.setListener(new QuotationRankAdapter.OnSortChangeListener() {
			@Override
			public void onSortChanged(boolean up) {
				if (!up) {
					sortDirection = -1;
					sortKey = "rank_cn_a_down";
				} else {
					sortDirection = 0;
					sortKey = "rank_cn_a_up";
				}
				loadData();
			}
		});
		this.listView.setAdapter(adapter);
	}

	private List<StockSection> items = new ArrayList<>();

	private void updateAdapter() {
		adapter.clear();

		ArrayList<SectionItem<StockSection>> sectionItems = new ArrayList<>();
		// A single header row with null data comes first, so 30 stocks give 31 rows; onItemClick
		// skips it by checking for TYPE_ITEM.
		sectionItems.add(new SectionItem(SectionItem.TYPE_SECTION, null));
		for (int i = 0; i < items.size(); i++) {
			sectionItems.add(new SectionItem(SectionItem.TYPE_ITEM, items.get(i)));
		}
		adapter.setItems(sectionItems);
		adapter.addAll(sectionItems);
		adapter.notifyDataSetChanged();
	}

	public void isCollections() {
		Collections.sort(items, new Comparator<StockSection>() {
			@Override
			public int compare(StockSection quotation, StockSection anotherQuotation) {
				int result = -1;
				double a = quotation.change.doubleValue();
				double b = anotherQuotation.change.doubleValue();

				if (sortDirection == 0) {
					if (!(a > b)) {
						result = 1;
					}
				} else if (a < b) {
					result = 1;
				}

				return result;
			}
		});
	}

	private void loadData() {
		// The request always carries exactly one key, the current sortKey.
		List<String> symbols = Arrays.asList(sortKey);
		QuotationApi.getKvQuotes(symbols, new JsonResponseCallback<TextMapResponse>() {
			@Override
			public void onSuccess(@NonNull TextMapResponse response) {
				// A response without the key yields an empty list, leaving just the header row.
				items = response.foo.containsKey(sortKey)
						? JSON.parseArray(response.foo.get(sortKey), StockSection.class)
						: new ArrayList<StockSection>();
				updateAdapter();
				// Completing the refresh on both success and failure stops the spinner; a failure
				// leaves the old rows in place.
				refreshLayout.onRefreshComplete();
			}

			@Override
			public void onFailure() {
				refreshLayout.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		// The label is built from the current time, so it records when the pull happened.
		String formattedString = DateFormatter.formatNow("yyyy-MM-dd HH:mm");
		String label = getString(R.string.common_updated_at, formattedString);
		refreshLayout.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Saved before the load result is known, so the stored label changes even if the request
		// fails.
		sharedPrefs.putString("updated_at", label);
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		loadData();
	}

	@Override
	protected void onTimerTick() {
		// 定时刷新
		loadData();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header row is a SectionItem that is not TYPE_ITEM, so it does nothing when tapped.
		SectionItem item = (SectionItem) parent.getItemAtPosition(position);
		if (item != null && item.getSectionType() == SectionItem.TYPE_ITEM) {
			AnalyticsTracker.openQuotesPage(this);
			StockSection comprehensive = (StockSection) item.getData();
			Intent intent = StockDetailActivity.newIntent(mContext, comprehensive.symbol);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeTime = new Date();
	}

	@Override
	public void onPause() {
		super.onPause();
		// resumeTime is set in every onResume, so this measures only the latest visible stretch,
		// sent as seconds with an "s" suffix.
		long seconds = DateUtils2.diffSeconds(resumeTime, new Date());
		Map map = new HashMap<>();
		map.put("title", "全部个股");
		map.put("time", seconds + "s");
		AnalyticsTracker.trackEventObject(this, "allstocks", map);
	}
}
