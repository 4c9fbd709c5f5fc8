/*
 * Shared base for consult list tabs; each subclass supplies a sort key and a tab name. onCreate
 * restores the read article ids for the channel that the key maps to, then requests the first
 * page. loadPage pages through ConsultApi, using the last loaded item as the cursor, and
 * ConsultListCallback handles the results. Clicks add ids to readIds, which onDestroyView writes
 * back under the same channel, and becoming visible asks a ConsultMainFragment parent to refresh
 * its badges.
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
import com.midenia.choiassociatedpress.common.util.MonitorRecordStore;
import com.midenia.choiassociatedpress.common.util.MonitorRecordStore.Channel;
import com.midenia.choiassociatedpress.consult.adapter.ThemeAdapter;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshListviewFragment;
import com.midenia.choiassociatedpress.photo.platform.photo.adapter.BaseListAdapter;

import java.util.ArrayList;

import platform.network.callback.ListRequestCallback;
import platform.util.SharedPrefs;

public abstract class ConsultBaseFragment extends BasePullToRefreshListviewFragment<ConsultItem> implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final SharedPrefs noticePrefs = new SharedPrefs(MyApplication.getInstance(),
			"NOTICE_SHAREPREFERENCE");
	
	protected ArrayList<String> readIds;

	/**
	 * Numeric text key used for the channel, the adapter type and the list request; createAdapter
	 * passes it to Integer.parseInt, so non-numeric text throws there.
	 */
	public abstract String getSortKey();

	public abstract String getTabName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataList = new ArrayList<ConsultItem>();
		readIds = MonitorRecordStore.load(getSortType());	
		loadPage("0");
	}

	/**
	 * Maps "1" to Theme, "2" to Deepness and "3" to MoningNewsPaper; any other key keeps the Theme
	 * default. Load and save both call this, so the read ids go back to the same stored record
	 * they came from.
	 */
	final Channel getSortType() {
		Channel channel = Channel.Theme;
		String sort = getSortKey();
		if (sort.equals("1")) {
			channel = Channel.Theme;
		} else if (sort.equals("2")) {
			channel = Channel.Deepness;
		} else if (sort.equals("3")) {
			channel = Channel.MoningNewsPaper;
		}
		return channel;
	}

	@Override
	protected BaseListAdapter<ConsultItem> createAdapter() {
		ThemeAdapter adapter = new ThemeAdapter(getActivity(),
				R.layout.cell_consult_theme, new ArrayList<ConsultItem>());
		// The adapter type is the numeric sort key, e.g. "1" gives type 1 for the theme tab.
		adapter.setType(Integer.parseInt(getSortKey()));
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

	private ListRequestCallback loadListener = new ConsultListCallback(this);

	@Override
	public void loadPage(String pid) {
		String sort = "";
		String isTop = "1";
		// Page "1" asks for the next page, using the last item's sort_score and is_top as the
		// cursor: a last item with sort_score 42 sends sort "42". Page "0", or an empty list,
		// sends sort "" and isTop "1".
		if (pid.equals("1")) {
			if (dataList != null && dataList.size() > 0) {
				sort = dataList.get(dataList.size() - 1).sort_score + "";
				isTop = dataList.get(dataList.size() - 1).is_top;
			}
		}
		
		String newSort = getSortKey();
		// A missing key is sent to the API as "-1".
		if (newSort == null) {
			newSort = "-1";
		}
		ConsultApi.loadThemeList(newSort, pid, sort, isTop, loadListener);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Read ids are written back when the view goes away, under the channel they were loaded
		// from.
		MonitorRecordStore.save(readIds, getSortType());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView txtTitle = (TextView) view
				.findViewById(R.id.cell_consulttheme_textview_title);
		if (txtTitle != null) {
			txtTitle.setTextColor(getResources().getColor(
					R.color.deepness_text_gray));
		}
		ConsultItem item = (ConsultItem) parent.getItemAtPosition(position);
		// Creates the list if it is null so the click is still recorded and saved later.
		if (readIds == null) {
			readIds = new ArrayList<String>();
		}
		// Skips duplicates so the stored list holds each id once.
		if (!readIds.contains(item.getId())) {
			readIds.add(item.getId());
		}
		// Marks the model read so later redraws can keep the row in the read style.
		item.isRead = true;
	}
}
