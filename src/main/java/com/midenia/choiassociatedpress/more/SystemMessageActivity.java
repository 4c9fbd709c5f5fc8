/*
 * Shows system messages in a pull-to-refresh list and opens a message's link when it is tapped.
 * requestData asks MoreApi for a page, and loadCallback receives the reply; both share the
 * messages list that backs the adapter built in createAdapter. A failure is passed into onSuccess
 * as null, so one path stops the refresh and chooses between the network-error view, the
 * empty-list text and new rows. The first page is requested in onCreate, and tapping the error
 * view requests it again.
 */
package com.midenia.choiassociatedpress.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.more.adapter.SystemMessageAdapter;
import com.midenia.choiassociatedpress.more.bean.PushResponse;
import com.midenia.choiassociatedpress.more.bean.PushResponse.PushItem;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshActivity;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-系统消息界面。
 */
public class SystemMessageActivity extends BasePullToRefreshActivity<PushItem> {
	
	SystemMessageAdapter adapter;
	/**
	 * Backs the adapter directly, so rows change by editing this list and then calling
	 * notifyDataSetChanged. Its last item also supplies the paging cursor.
	 */
	List<PushItem> messages = new ArrayList<PushItem>();
	TextView noDataTextView;
	View errorNetView;
	/**
	 * Set from a nonzero hasMore in loadCallback, and true only when the server sends 1.
	 */
	boolean hasNext;

	
	@Override
	protected CompatArrayAdapter<PushItem> createAdapter() {
		// Kept in a field so onItemClick can read items back through adapter.getItem.
		adapter = new SystemMessageAdapter(this,R.layout.item_system_message, messages);
		return adapter;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_system_message;
	}

	@Override
	public int getPullListviewId() {
		return R.id.list_system_message;
	}

	@Override
	public void requestData(String page) {
	  // Page "0" sends an empty cursor. Later pages send the time of the last loaded message, or "0"
	  // if the list is empty. For example, a last item of time 1523 sends "1523".
	  if (page.equals("0")){
		  MoreApi.fetchSysMessages(page, "",loadCallback);
		}else {
			MoreApi.fetchSysMessages(page, 
					messages.size() > 0 ? Long.toString(messages.get(messages.size() - 1).timestamp) : "0",
							loadCallback);
			
		}
	}

	@Override
	public void initViews(Bundle arg0) {
		super.initViews(arg0);
		mNavBar.setTitle(R.string.msg_system);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		noDataTextView = (TextView) findViewById(R.id.tv_noData);
		errorNetView = findViewById(R.id.iv_error_net);
		requestData("0");
		noDataTextView.setText("暂无消息记录");
		errorNetView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestData("0");
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    super.onItemClick(parent, view, position, id);
		// id is used as an index into messages; any value outside 0 to size minus 1 is ignored.
		if (id < 0 || id >= messages.size()) {
			return;
		}
		
		PushItem item = adapter.getItem((int)id);
		SchemeRouter.openUrl(item.jump, this);
        // The url is always handed to SchemeRouter, but the event is tracked only when the url is
        // non-empty.
        if (!TextUtils.isEmpty(item.jump)) {
            AnalyticsTracker.trackEvent(MyApplication.getApp(), "Sys_NewsDetail");
        }
	}
	
	private DataCallback<PushResponse> loadCallback = new DataCallback<PushResponse>() {

		@Override
		public void onFailure() {
			// A failure reuses the success path with null, so the refresh indicator still stops
			// and the error view can appear.
			onSuccess(null);
		}

		@Override
		protected void onSuccess(PushResponse entity) {
			finishRefresh();

			// A null result keeps the rows already listed. The error view appears only when there
			// are none, so a failed load-more leaves loaded messages visible.
			if (entity == null) {
				if (messages.size() == 0) {
					errorNetView.setVisibility(View.VISIBLE);
				}
				return;
			}
			errorNetView.setVisibility(View.GONE);
			if ("0".equals(requestMode))
				messages.clear();

			// The empty-list text changes only when the list is empty after the first-page clear;
			// on later pages it stays as it was.
			if (messages.size() == 0) {
				if (entity.data.isEmpty())
					noDataTextView.setVisibility(View.VISIBLE);
				else
					noDataTextView.setVisibility(View.GONE);
			}

			// hasMore 0 leaves paging unchanged. 1 allows pulling from both ends, and any other
			// nonzero value, such as 2, allows pull-from-start only, which stops further loads.
			if (entity.hasMore != 0) {
				hasNext = entity.hasMore == 1;
				if (listView != null) {
					listView.setMode(entity.hasMore == 1 ? Mode.BOTH
							: Mode.PULL_FROM_START);
				}
			}

			messages.addAll(entity.data);
			adapter.notifyDataSetChanged();
		}

	};
	
}
