package com.midenia.choiassociatedpress.more;

import android.text.TextUtils;

import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.more.bean.NoticeResponse;

import java.util.List;

/**
 * The message centre's answer, in the entries' order (system messages, comment reminders): each
 * entry takes the server's red dot and, when it sends one, its latest description.
 */
class UnreadCountCallback extends DataCallback<NoticeResponse> {
    private final MessageActivity activity;

    UnreadCountCallback(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(NoticeResponse data) {
        List<NoticeResponse.NoticeItem> shown = activity.adapter.getData();
        for (int i = 0; data != null && i < shown.size() && i < data.data.size(); i++) {
            NoticeResponse.NoticeItem remote = data.data.get(i);
            shown.get(i).redDot = remote.redDot;
            if (!TextUtils.isEmpty(remote.desc)) {
                shown.get(i).desc = remote.desc;
            }
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete() {
        activity.listView.onRefreshComplete();
    }
}
