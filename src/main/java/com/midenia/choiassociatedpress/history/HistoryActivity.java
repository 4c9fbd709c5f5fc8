/*
 * Shows one of two lists in a single RecyclerView, chosen by a radio group: history stored on the
 * device, or pushed articles fetched from the server. Each tab switch first sets that tab's
 * adapter on the list and then refills it. The read list is reloaded synchronously from
 * HistoryDatabase after expired rows are pruned; the push list is loaded asynchronously through
 * ArticleHistoryApi. dealErrorView gets 1 for an empty list and 0 otherwise.
 */
package com.midenia.choiassociatedpress.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.history.adapter.PushHistoryViewHolder;
import com.midenia.choiassociatedpress.history.adapter.ReadHistoryViewHolder;
import com.midenia.choiassociatedpress.history.db.HistoryDatabase;
import com.midenia.choiassociatedpress.history.model.HistoryArticle;
import com.midenia.choiassociatedpress.history.network.ArticleHistoryApi;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;

import java.util.ArrayList;

/**
 * The reading history: the articles read on this device in the last 30 days (HistoryDatabase), or
 * the articles pushed in the last 30 days (from the server), one list at a time.
 */
public class HistoryActivity extends BaseNavbarActivity {

    /**
     * Both adapters live as long as the activity, so the push adapter keeps its last result while
     * a new load is in flight.
     */
    private SingleTypeAdapter<HistoryArticle> readAdapter;
    private SingleTypeAdapter<HistoryArticle> pushAdapter;
    private RecyclerView recyclerView;

    public static void showActivity(Context context) {
        context.startActivity(new Intent(context, HistoryActivity.class));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_history;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mNavBar.setTitle(R.string.history_title);
        recyclerView = (RecyclerView) findViewById(R.id.history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        readAdapter = new SingleTypeAdapter<>(ReadHistoryViewHolder.class);
        pushAdapter = new SingleTypeAdapter<>(PushHistoryViewHolder.class);

        RadioGroup tabs = (RadioGroup) findViewById(R.id.history_tabs);
        // Any checked id other than the push tab shows the read list.
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.history_tab_push) {
                    showPushed();
                } else {
                    showRead();
                }
            }
        });
        // The listener is installed before this call, so when check changes the selection the read
        // list is loaded on first display.
        tabs.check(R.id.history_tab_read);
    }

    private void showRead() {
        recyclerView.setAdapter(readAdapter);
        // Pruning before the query keeps expired rows out of the list.
        HistoryDatabase.deleteExpired();
        ArrayList<HistoryArticle> list = HistoryDatabase.queryRecent(0);
        // Null when no user is logged in: the list stays empty.
        readAdapter.setItems(list == null ? new ArrayList<HistoryArticle>() : list);
        readAdapter.notifyDataSetChanged();
        // Passes 1 when nothing is stored and 0 otherwise.
        dealErrorView(readAdapter.getDataCount() == 0 ? 1 : 0);
    }

    private void showPushed() {
        recyclerView.setAdapter(pushAdapter);
        // Nothing is flagged while the list loads.
        dealErrorView(0);
        ArticleHistoryApi.loadPushedArticles("", new ListCallback<HistoryArticle>() {
            @Override
            public void onSuccess(@NonNull ArrayList<HistoryArticle> data) {
                // The adapter is filled even if the user has switched to the read tab, so its data
                // is present the next time the push tab is shown.
                pushAdapter.setItems(data);
                pushAdapter.notifyDataSetChanged();
                // The empty flag is applied only while the push list is still showing, so a late
                // response cannot flag the read list.
                if (recyclerView.getAdapter() == pushAdapter) {
                    dealErrorView(data.isEmpty() ? 1 : 0);
                }
            }
        });
    }
}
