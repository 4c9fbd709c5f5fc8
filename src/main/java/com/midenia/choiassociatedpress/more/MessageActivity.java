/*
 * Message center with two fixed rows, system messages and comment reminders, whose texts come from
 * string resources in loadMessageTypes. Unread counts for the logged-in uid are fetched on each
 * onResume and from onRefresh, and handled by UnreadCountCallback. Row taps go to
 * MessageItemClickListener.
 */
package com.midenia.choiassociatedpress.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.AccountManager;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.more.adapter.MessageAdapter;
import com.midenia.choiassociatedpress.more.bean.NoticeResponse;

import java.util.List;

public class MessageActivity extends BaseNavbarActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    PullToRefreshSloganListView listView;
    MessageAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mNavBar.setTitle(R.string.msg_center);
        listView = (PullToRefreshSloganListView) findViewById(R.id.list_message);
        // Pulling is turned off, so the list does not start a refresh by itself; onResume does the
        // reload.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(this);
        // The line view is a list header (after the list's pull header), so click positions are
        // ahead of the adapter's data by the headers.
        View line = getLayoutInflater().inflate(R.layout.widget_line_view, null, false);
        listView.getRefreshableView().addHeaderView(line);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        loadMessageTypes();
        listView.setOnItemClickListener(new MessageItemClickListener(this));
    }

    private void loadMessageTypes() {
        // Fills the adapter's own list in place after clearing it, so calling this again leaves
        // exactly two rows.
        List<NoticeResponse.NoticeItem> data = adapter.getData();
        data.clear();
        NoticeResponse.NoticeItem item1 = new NoticeResponse.NoticeItem();
        NoticeResponse.NoticeItem item2 = new NoticeResponse.NoticeItem();
        item1.name = getResources().getString(R.string.msg_system);
        item1.desc = getResources().getString(R.string.cailianshe_msg_here);
        item2.name = getResources().getString(R.string.comment_remind);
        item2.desc = getResources().getString(R.string.expect_first_comment);

        // Row order matters: system messages first, comment reminders second.
        data.add(item1);
        data.add(item2);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume updates the counts each time the user comes back to this
        // screen.
        loadUnreadCount();
    }

    private void loadUnreadCount() {
        // The callback is created with this activity and handles the answer for the current uid.
        MoreApi.fetchMsgCenter(AccountManager.getUid(), new UnreadCountCallback(this));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadUnreadCount();
    }
}
