/*
 * Shows the user's push notification switches (news, comment, system, night) as a list with
 * pulling turned off. Each request fetches the settings for the logged-in uid. A non-null answer
 * appends four rows built from its fields and redraws the list. A null answer or a failure shows
 * the empty view, and tapping it hides the view and asks again.
 */
package com.midenia.choiassociatedpress.more;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.AccountManager;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshActivity;
import com.midenia.choiassociatedpress.common.push.PushSettings;

import java.util.ArrayList;
import java.util.List;

import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;

public class PushSettingActivity extends BasePullToRefreshActivity<PushSettings.Item> {
    View emptyView;
    /**
     * The same list is passed to the adapter in createAdapter, so rows appended here appear after
     * notifyDataSetChanged.
     */
    List<PushSettings.Item> items = new ArrayList<>();
    boolean pushEnabled = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_push_setting;
    }

    @Override
    public int getPullListviewId() {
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
                emptyView.setVisibility(View.GONE);
                requestData("0");
            }
        });
        // The first load. Both answers touch emptyView, which has to be found by this point.
        requestData("0");
    }

    @Override
    protected com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter<PushSettings.Item> createAdapter() {
        // Relies on listView already being set when the base class calls createAdapter.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        return new com.midenia.choiassociatedpress.more.adapter.PushSettingAdapter(this, R.layout.item_push_setting, items);
    }

    @Override
    public void requestData(String nextPage) {
        // The page argument plays no part, so the retry tap and the first load send the same
        // request.
        MoreApi.getPushSetting(AccountManager.getUid(), dataCallback);
    }

    private PushSettings.Item createSwitchItem(String title, int value) {
        PushSettings.Item item = new PushSettings.Item();
        item.title = title;
        item.value = value;
        return item;
    }

    /**
     * Rows are appended in a fixed order, news, comment, system, night, each holding the value of
     * the matching field in the answer.
     */
    private void addSwitches(PushSettings data) {
        items.add(createSwitchItem(getResources().getString(R.string.push_news), data.news));
        items.add(createSwitchItem(getResources().getString(R.string.push_comment), data.comment));
        items.add(createSwitchItem(getResources().getString(R.string.push_system), data.system));
        items.add(createSwitchItem(getResources().getString(R.string.push_night), data.night));
    }

    /**
     * A field initializer, so the callback exists before onCreate's first request.
     */
    private ResultCallback2<PushSettings> dataCallback = new ResultCallback2<PushSettings>() {
        @Override
        public void onSuccess(PushSettings data) {
            super.onSuccess(data);
            if (data == null) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                addSwitches(data);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure() {
            emptyView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }
}
