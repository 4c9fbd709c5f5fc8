/*
 * Shows important-info items in a pull-to-refresh list backed by ImportantInfoAdapter, which
 * starts with an empty list. The first load and every pull-down call RollApi.getImportantList. A
 * pull-up sends the last loaded item's ctime to getImportantListAfter. The results go to
 * ListLoadCallback and ListLoadBeforeCallback. Tapping a row opens ImportantInfoDetailActivity
 * with that item's id as "article_id", and a long press copies the row text to the clipboard.
 */
package com.midenia.choiassociatedpress.rolling;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.rolling.adapter.ImportantInfoAdapter;
import com.midenia.choiassociatedpress.rolling.bean.TimeItemsBean;

import java.util.ArrayList;

import platform.util.ClipboardUtils;
import platform.util.SharedPrefs;
import platform.push.util.ToastUtils;

public class ImportantInfoListActivity extends BaseNavbarActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2 {

    private ListView listView;

    @Override
    protected boolean isSingle() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_important_info_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setupNavBar();
        prefs = new SharedPrefs(this, "IMPORTANT_INFO");
        adapter = new ImportantInfoAdapter(this, new ArrayList<TimeItemsBean.ArticleItem>());
        refreshView = (PullToRefreshListView) findViewById(R.id.list_important_info);
        listView = refreshView.getRefreshableView();
        refreshView.setOnRefreshListener(this);
        // BOTH turns on pull-down (reload) and pull-up (load more), which go to the two callbacks
        // below.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        loadList();
    }

    private void setupNavBar() {
        mNavBar.setTitle(R.string.important_into_list_title);
        mNavBar.setTitleColor(getResources().getColor(R.color.text_red));
    }

    SharedPrefs prefs;
    PullToRefreshListView refreshView;
    ImportantInfoAdapter adapter;

    public void loadList() {
        RollApi.getImportantList(new ListLoadCallback(this));
    }

    public void loadListBefore(String time) {
        RollApi.getImportantListAfter(time, new ListLoadBeforeCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        ArrayList<TimeItemsBean.ArticleItem> data = adapter.getData();
        if (data.size() > 0) {
            Bundle params = new Bundle();
            // The refreshable ListView counts the pull-to-refresh header as position 0, so the
            // first item arrives as pos 1 and maps to data index 0.
            params.putString("article_id", data.get(pos - 1).id+"");
            ActivityNavigator.startActivityWithBundle(this, ImportantInfoDetailActivity.class, params);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        ArrayList<TimeItemsBean.ArticleItem> data = adapter.getData();
        // With nothing loaded there is no last ctime, so the pull-up sends no request.
        if (data.size() > 0) {
            loadListBefore(data.get(data.size() - 1).ctime+"");
        }
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		// The fixed suffix is appended to the row's visible text, and returning true consumes the
		// long press so no item click follows it.
		String content = tv_content.getText().toString() + "(来自示例资讯APP)";
		ClipboardUtils.copyToClipboard(this, content);
        ToastUtils.show("复制成功");
		return true;
	}

}
