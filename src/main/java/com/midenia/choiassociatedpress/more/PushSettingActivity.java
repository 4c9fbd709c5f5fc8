package com.midenia.choiassociatedpress.more;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.AccountManager;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshActivity;
import com.midenia.choiassociatedpress.more.model.PushSetting;

import java.util.ArrayList;
import java.util.List;

import platform.net.callback.ResultCallback;

/**
 * Shows four push switches built from one settings object. Pulling is disabled and paging is
 * ignored.
 */
public class PushSettingActivity extends BasePullToRefreshActivity<PushSetting.Item> {
    View emptyView;
    List<PushSetting.Item> items = new ArrayList<>();
    boolean pushEnabled = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_push_setting;
    }

    @Override
    public int getListViewId() {
        return R.id.list_push_setting;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mNavBar.setTitle("推送设置");
        emptyView = findViewById(R.id.iv_noData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view also works as a retry button: it hides itself and reloads.
                emptyView.setVisibility(View.GONE);
                loadPage("0");
            }
        });
        loadPage("0");
    }

    @Override
    protected com.midenia.core.widget.adapter.CommonAdapter<PushSetting.Item> createAdapter() {
        // Relies on refreshListView already being set when the base class calls createAdapter.
        refreshListView.setMode(com.a.a.a.k.b_2.DISABLED);
        return new com.midenia.choiassociatedpress.more.adapter.PushSettingAdapter(this, R.layout.item_push_setting, items);
    }

    @Override
    public void loadPage(String nextPage) {
        // nextPage is ignored. Every load fetches the full settings for the current uid.
        MoreApi.getPushSetting(AccountManager.getUid(), dataCallback);
    }

    private com.midenia.choiassociatedpress.more.model.PushSetting.Item createSwitchItem(String title, int value) {
        com.midenia.choiassociatedpress.more.model.PushSetting.Item item = new com.midenia.choiassociatedpress.more.model.PushSetting.Item();
        item.title = title;
        item.value = value;
        return item;
    }

    /**
     * Appends four rows to items instead of replacing them. The order shown is news, comment,
     * system, night.
     */
    private void addSwitches(com.midenia.choiassociatedpress.more.model.PushSetting data) {
        items.add(createSwitchItem(getResources().getString(R.string.push_news), data.news));
        items.add(createSwitchItem(getResources().getString(R.string.push_comment), data.comment));
        items.add(createSwitchItem(getResources().getString(R.string.push_system), data.system));
        items.add(createSwitchItem(getResources().getString(R.string.push_night), data.night));
    }

    private ResultCallback<com.midenia.choiassociatedpress.more.model.PushSetting> dataCallback = new ResultCallback<com.midenia.choiassociatedpress.more.model.PushSetting>() {
        @Override
        protected void onSuccess(com.midenia.choiassociatedpress.more.model.PushSetting data) {
            super.onSuccess(data);
            // A null body is handled like a failure: the retry view is shown and no rows are
            // added.
            if (data == null) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                addSwitches(data);
                listAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onFailure() {
            // Failure keeps the current rows and shows the retry view.
            emptyView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }
}
