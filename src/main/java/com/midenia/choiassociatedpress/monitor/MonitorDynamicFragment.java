package com.midenia.choiassociatedpress.monitor;

import android.os.Bundle;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.ShareManager;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshListviewFragment;
import com.midenia.choiassociatedpress.monitor.adapter.DynamicAdapter;
import com.midenia.choiassociatedpress.rolling.DetailActivity;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 */
public class MonitorDynamicFragment extends
		BasePullToRefreshListviewFragment<ConsultItem> implements
		MonitorMainActivity.DynamicFragmentListener, DynamicAdapter.DynamicItemListener {

	private String topicId;

	/**
	 * The hosting activity calls setTopicId before the pager is built, so loadData always runs
	 * with the topic set.
	 */
	public MonitorDynamicFragment() {
	}

	@Override
	protected CompatArrayAdapter<ConsultItem> createAdapter() {
		// The first page is requested from dateline "0"; later pages pass a different dateline
		// through the same loadData.
		requestData("0");
		dataList = new ArrayList<ConsultItem>();
		DynamicAdapter adapter = new DynamicAdapter(getActivity(),
				R.layout.cell_monitor_dynamic, dataList);
		// Share and detail taps in each row come back to shareItem and openDetail here.
		adapter.setItemListener(this);
		return adapter;
	}

	/**
	 * 加载列表数据
	 * 
	 * @param dateline
	 */
	@Override
	public void requestData(String mode) {
		// Mode "1" (more) asks for the items before the last one shown; "0" asks for the newest.
		String dateline = "1".equals(mode) && dataList != null && dataList.size() > 0
				? "" + dataList.get(dataList.size() - 1).ctime : "0";
		MonitorRequest.loadDynamic(dateline, PAGE_SIZE, getTopicId(),
				new DynamicLoadCallback(this, dateline));
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	@Override
	public void shareItem(ConsultItem item) {
		ShareManager.getInstance().share(getActivity(), "\u793a\u4f8b\u8d44\u8baf", item.getImg(),
				item.getContent(), item.shareurl, item.id, "0");
	}

	@Override
	public void openDetail(ConsultItem item) {
		Bundle bd = new Bundle();
		bd.putSerializable("params", item);
		bd.putString("params_type", "-2");
		// Request code 1009 is how MonitorMainActivity.onActivityResult sends the returned item to
		// this fragment's updateComment.
		ActivityNavigator.startActivityForResultWithBundle(getActivity(), DetailActivity.class, bd,
				1009);
	}

	@Override
	public void updateComment(ConsultItem item) {
		
		// Checks every item in the list data. Each item whose id matches
		// takes the returned comment count, and the list is redrawn.
		for (int i = 0; i < dataList.size(); i++) {
			ConsultItem listItem = dataList.get(i);
			if (listItem.getId().equals(item.getId())) {
				listItem.setPinglun(item.getPinglun());
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A page arrived: the newest page replaces the list, an older one is appended (the adapter
	 * shows dataList itself).
	 */
	void onPageLoaded(String dateline, List<ConsultItem> items) {
		if ("0".equals(dateline)) {
			dataList.clear();
		}
		dataList.addAll(items);
		adapter.notifyDataSetChanged();
	}

	void onLoadFinished() {
		stopRefresh();
	}

}
