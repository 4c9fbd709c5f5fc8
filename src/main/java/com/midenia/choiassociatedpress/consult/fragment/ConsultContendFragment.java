/*
 * Shows the Contend feed, asking ConsultApi for pages with a sort-score cursor and filling the
 * list through a load callback made with this fragment. onCreate requests the first page, sets the
 * pull-refresh callback and registers for EventBus events, and onDestroy unregisters. Relay and
 * like events posted elsewhere update the matching articles in place.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import android.os.Bundle;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.adapter.ContendAdapter;
import com.midenia.choiassociatedpress.consult.event.RelayEvent;
import com.midenia.choiassociatedpress.consult.event.ZanEvent;
import com.midenia.choiassociatedpress.consult.model.ColumnFeed;
import com.midenia.choiassociatedpress.consult.model.ColumnFeed.FeedArticle;
import com.midenia.choiassociatedpress.consult.model.CreditsResponse;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshListviewFragment;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import platform.util.SharedPrefs;

/**
 * 有料.
 */
public class ConsultContendFragment extends BasePullToRefreshListviewFragment<FeedArticle> {

    @Override
    protected CompatArrayAdapter<FeedArticle> createAdapter() {
        return new ContendAdapter(getActivity(), 0, new ArrayList<FeedArticle>());
    }

    final SharedPrefs prefs = new SharedPrefs(MyApplication.getContext(), "NOTICE_SHAREPREFERENCE");

    @Override
    public void requestData(String page) {
        String lastSorc = "";
        // Only page "1" with loaded items sends the last article's sortScore as the cursor; page
        // "0" sends an empty string.
        if (page.equals("1") && dataList != null && dataList.size() > 0) {
            lastSorc = "" + dataList.get(dataList.size() - 1).sortScore;
        }
        ConsultApi.getContentionList(page, lastSorc,
                new ContendLoadCallback(this));
    }


    /**
     * A page arrived: the newest page (refresh type 0) replaces the list, an older one is appended.
     */
    void onPageLoaded(ColumnFeed feed) {
        if (feed.refreshType == 0) {
            dataList.clear();
        }
        dataList.addAll(feed.list);
        refreshAdapter();
    }

    void onLoadFinished() {
        stopRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataList = new ArrayList<>();
        requestData("0");
        setRefreshCallback(new ContendRefreshCallback(this));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RelayEvent ev) {
        for (FeedArticle item : dataList) {
            // Only the first article with this id gets the new relay count, because the loop stops
            // there.
            if (item.articleId == ev.getArticleId()) {
                item.relayNum = ev.relayNum;
                break;
            }
        }
    }

    public void onEventMainThread(ZanEvent ev) {
        CreditsResponse vo = ev.zanInfo;
        // Every article with the liked id is updated, since there is no early stop. Each one takes
        // its like flag and count from the event, and its like users are replaced by the event's
        // list.
        for (FeedArticle item : dataList) {
            if (item.articleId == vo.getId()) {
                item.isZan = vo.status;
                item.zanUser.clear();
                item.zanUser.addAll(vo.data.users);
                item.zanNum = vo.data.total;
            }
        }
        // One redraw after the loop covers all the updated rows.
        adapter.notifyDataSetChanged();
    }

    public void onThemeChange() {
        // The adapter rebuilds the visible rows, so they take on the current theme.
        adapter.notifyDataSetChanged();
    }
}
