package com.midenia.choiassociatedpress.rolling;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.rolling.bean.NewsFeedBean;
import com.midenia.choiassociatedpress.rolling.event.RollingRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A page of the older telegraph list arrived: its telegraphs (as the list's ConsultItems) go to
 * the list through a RollingRefreshEvent, its information to the list view, and the pull ends.
 */
class ResponseCallback extends ResultCallback2<NewsFeedBean> {

    private final RollingMainFragment fragment;
    /** The page's telegraphs as the server sent them, read as the list's ConsultItems. */
    private List<ConsultItem> loaded = new ArrayList<>();

    ResponseCallback(RollingMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object parseData(JSONObject root, String body) {
        JSONObject data = root.getJSONObject(KEY_DATA);
        JSONArray rolls = data == null ? null : data.getJSONArray("roll_data");
        if (rolls != null) {
            loaded = rolls.toJavaList(ConsultItem.class);
        }
        return super.parseData(root, body);
    }

    @Override
    public void onSuccess(@NonNull NewsFeedBean feed) {
        if (fragment.refreshView != null) {
            fragment.refreshView.setInformation(feed.information);
        }
        // The list needs one telegraph at least to show its first day; an empty page changes nothing.
        if (!loaded.isEmpty()) {
            EventBus.getDefault().post(new RollingRefreshEvent(fragment.items, loaded));
        }
        finish();
    }

    @Override
    public void onError(BaseResult error) {
        finish();
    }

    @Override
    public void onFailure() {
        finish();
    }

    private void finish() {
        if (fragment.refreshView != null) {
            fragment.refreshView.onRefreshComplete();
        }
    }
}
