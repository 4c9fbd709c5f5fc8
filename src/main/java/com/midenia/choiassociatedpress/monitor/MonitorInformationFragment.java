/*
 * Shows the news items for one topic as a pull-to-refresh list and remembers which ones the user
 * has opened. Pages come from MonitorRequest.loadInformation through a callback given the dateline
 * it asked for; onPageLoaded then either replaces or extends dataList. Read ids are loaded in
 * onCreate and saved in onDestroyView. A click marks the item read and opens one of three detail
 * screens with request code 1011. The hosting activity's onActivityResult passes the returned item
 * back through updateComment.
 */
package com.midenia.choiassociatedpress.monitor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.MonitorRecordStore;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.consult.ConsultExclusiveActivity;
import com.midenia.choiassociatedpress.consult.ConsultThemeActivity;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshListviewFragment;
import com.midenia.choiassociatedpress.monitor.adapter.InformationAdapter;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯
 */
public class MonitorInformationFragment extends
		BasePullToRefreshListviewFragment<ConsultItem> implements
		MonitorMainActivity.InformationFragmentListener {

	private String topicId;

	public MonitorInformationFragment() {
	}
	
	/**
	 * Ids of items the user has opened; onCreate replaces this list with the stored one, and
	 * onItemClick copes with a null list.
	 */
	ArrayList<String> readIds = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores the ids that onDestroyView saved under the same channel.
		readIds = MonitorRecordStore.load(MonitorRecordStore.Channel.MonitorInfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected CompatArrayAdapter<ConsultItem> createAdapter() {
		// The list must exist before the adapter is built; the adapter wraps this same instance,
		// so later changes made by onPageLoaded show through it.
		dataList = new ArrayList<ConsultItem>();
		requestData("0");
		return new InformationAdapter(getActivity(),
				R.layout.cell_consult_theme, dataList);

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
		// For example, mode "1" with a last item whose ctime is 1500 asks for the page before
		// dateline "1500".
		MonitorRequest.loadInformation(dateline, PAGE_SIZE, getTopicId(),
				new InformationLoadCallback(this, dateline));

	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Persists the read ids so the next onCreate can restore them.
		MonitorRecordStore.save(readIds, MonitorRecordStore.Channel.MonitorInfo);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		ConsultItem item = (ConsultItem) parent.getItemAtPosition(position);
		if(readIds == null){
			readIds = new ArrayList<String>();
		}
		
		// The contains check keeps each id in the list only once.
		if(!readIds.contains(item.getId())){
			readIds.add(item.getId());
		}
		item.isRead = true;
		
		ConsultItem clickedItem = (ConsultItem) parent.getItemAtPosition(position);
		Bundle bd = new Bundle();
		bd.putSerializable("params", clickedItem);
		bd.putString("params_type", clickedItem.getType());
		Class<?> clazz;
		// Routing: type "1" opens the theme screen; type "2" opens the exclusive screen when
		// columnId is above zero, otherwise the deepness screen (columnId "5" opens exclusive, "0"
		// or "-1" opens deepness); type "3" opens exclusive; any other type opens deepness.
		// Integer.parseInt throws NumberFormatException if columnId is null or not a number.
		if ("1".equals(item.type)) {
			clazz = ConsultThemeActivity.class;
		} else if ("2".equals(item.type)) {
			int columnId = Integer.parseInt(item.columnId);
			if (columnId == -1) {
				clazz = ConsultDeepnessActivity.class;
			} else if (columnId > 0) {
				clazz = ConsultExclusiveActivity.class;
			} else {
				clazz = ConsultDeepnessActivity.class;
			}
		} else if ("3".equals(item.type)) {
			clazz = ConsultExclusiveActivity.class;
		} else {
			clazz = ConsultDeepnessActivity.class;
		}

		ActivityNavigator.startActivityForResultWithBundle(getActivity(), clazz, bd,
				1011);
	}

	@Override
	public void updateComment(ConsultItem item) {
		
		// Walks the ListView's rows rather than dataList; the instanceof test skips any row that
		// is not a ConsultItem.
		for (int i = 0; i < listView.getCount(); i++) {
			Object object = listView.getItemAtPosition(i);
			if (object instanceof ConsultItem) {
				ConsultItem listItem = (ConsultItem) object;
				if (listItem.getId().equals(item.getId())) {
					listItem.setPinglun(item.getPinglun());
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * A page arrived: the newest page replaces the list, an older one is appended (the adapter
	 * shows dataList itself).
	 */
	void onPageLoaded(String dateline, List<ConsultItem> items) {
		// Dateline "0" marks the newest page, which replaces the list; any other dateline appends
		// an older page.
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
