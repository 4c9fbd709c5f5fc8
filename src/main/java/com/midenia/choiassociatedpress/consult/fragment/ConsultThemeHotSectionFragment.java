/*
 * Lists hot sections in a pull-to-refresh list and re-fetches them on a timer while the fragment
 * is resumed. onCreate requests the data once. onResume schedules the first timed message, each
 * handled message requests data and schedules the next one, and onPause removes pending messages
 * to end the loop. Every fetch goes through QuotationManager.loadHotSections, whose callback stops
 * the refresh indicator and pushes the result into the PlateListAdapter built by createAdapter.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.adapter.PlateListAdapter;
import com.midenia.choiassociatedpress.consult.model.PlateListData.PlateItem;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshListviewFragment;
import com.midenia.choiassociatedpress.quotation.QuotationManager;
import com.midenia.choiassociatedpress.quotation.callback.QuotationCallback;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import platform.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class ConsultThemeHotSectionFragment extends BasePullToRefreshListviewFragment<PlateItem> {

	/**
	 * The interval is in seconds and is read from the "timeinterval" preference, defaulting to 10.
	 * Multiplied by 1000 it gives the message delay, so the default polls every 10000 ms.
	 */
	final int refreshInterval = new SharedPrefs(MyApplication.getInstance(), "launchPrefs").getInt("timeinterval", 10);
	private View footView;
	
	private QuotationCallback quotationListener = new QuotationCallback() {

		@Override
		public void onUpdate(List<PlateItem> hotSectionList) {
			// The refresh indicator stops on both success and failure, so a pull gesture never
			// stays spinning.
			stopRefresh();
			// This cast holds because createAdapter always returns a PlateListAdapter.
			PlateListAdapter hotSectionAdapter = (PlateListAdapter) adapter;
			if (hotSectionList != null && hotSectionList.size() > 0) {
				// A non-empty result is copied into dataList and also shown. A null or empty
				// result only clears the adapter and leaves dataList unchanged.
				dataList = new ArrayList<>(hotSectionList);
				hotSectionAdapter.updateItems(hotSectionList);
				hotSectionAdapter.notifyDataSetChanged();
				hotSectionAdapter.notifyDataSetInvalidated();
			} else {
				hotSectionAdapter.updateItems(new ArrayList<PlateItem>());
				hotSectionAdapter.notifyDataSetChanged();
				hotSectionAdapter.notifyDataSetInvalidated();
			}
		}

		@Override
		public void onFail(String errmsg) {
			stopRefresh();
		}
		
	};
	
	/**
	 * Every message reloads the data and re-posts itself with what 0. This continues until onPause
	 * calls removeMessages(0).
	 */
	Handler refreshHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			requestData("");
			sendEmptyMessageDelayed(0, refreshInterval * 1000);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		View footView = inflater.inflate(R.layout.item_hot_section_foot, null);
		footView.findViewById(R.id.tv_hot_section_foot).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		listView.addFooterView(footView);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
		// The divider height is given in pixels. Pulling is allowed only from the start, so the
		// list has no load-more gesture.
		listView.setDividerHeight(2);
		refreshListView.setMode(Mode.PULL_FROM_START);
		return view;
	}

	@Override
	protected CompatArrayAdapter<PlateItem> createAdapter() {
		return new PlateListAdapter(getActivity(), R.layout.item_hot_section, new ArrayList<PlateItem>());
	}

	@Override
	public void requestData(String description) {
		QuotationManager.loadHotSections(quotationListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataList = new ArrayList<>();
		requestData("0");
	}
	
	@Override
	public void onResume() {
		// Each resume posts one delayed message, so the first timed refresh comes one interval
		// after the fragment becomes visible.
		refreshHandler.sendEmptyMessageDelayed(0, refreshInterval * 1000);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		refreshHandler.removeMessages(0);
		super.onPause();
	}
}
