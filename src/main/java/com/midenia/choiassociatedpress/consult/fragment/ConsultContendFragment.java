package com.midenia.choiassociatedpress.consult.fragment;

import android.os.Bundle;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.consult.ConsultRequests;
import com.midenia.choiassociatedpress.consult.adapter.ContendAdapter;
import com.midenia.choiassociatedpress.consult.event.RelayEvent;
import com.midenia.choiassociatedpress.consult.event.ZanEvent;
import com.midenia.choiassociatedpress.consult.model.ContendResponse.ContendItem;
import com.midenia.choiassociatedpress.consult.model.ZanInfo;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshListviewFragment;
import com.midenia.choiassociatedpress.photo.platform.photo.adapter.BaseListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import platform.util.SharedPrefs;

/**
 * 有料.
 */
public class ConsultContendFragment extends BasePullToRefreshListviewFragment<ContendItem> {

    @Override
    protected BaseListAdapter<ContendItem> createAdapter() {
        return new ContendAdapter(getActivity(), 0, new ArrayList<ContendItem>());
    }

    final SharedPrefs prefs = new SharedPrefs(MyApplication.getContext(), "NOTICE_SHAREPREFERENCE");

    @Override
    public void loadPage(String page) {
        String lastSorc = "";
        if (page.equals("1") && dataList != null && dataList.size() > 0) {
            lastSorc = "" + dataList.get(dataList.size() - 1).sortScore;
        }
        ConsultRequests.loadContendList(page, lastSorc,
                new ContendLoadCallback(this));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataList = new ArrayList<>();
        loadPage("0");
        setRefreshCallback(new ContendRefreshCallback(this));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RelayEvent ev) {
        for (ContendItem item : dataList) {
            if (item.articleId == ev.getArticleId()) {
                item.relayNum = ev.relayNum;
                break;
            }
        }
    }

    public void onEventMainThread(ZanEvent ev) {
        ZanInfo vo = ev.zanInfo;
        for (ContendItem item : dataList) {
            if (item.articleId == vo.getId()) {
                item.isZan = vo.status;
                item.zanUser.clear();
                item.zanUser.addAll(vo.data.users);
                item.zanNum = vo.data.total;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        adapter.notifyDataSetChanged();
    }
}
