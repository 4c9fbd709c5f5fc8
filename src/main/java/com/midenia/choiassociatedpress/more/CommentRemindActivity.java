package com.midenia.choiassociatedpress.more;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshActivity;
import com.midenia.core.util.StatUtil;

import java.util.ArrayList;
import java.util.List;

import com.midenia.choiassociatedpress.common.net.callback.DataCallback;

/**
 * Lists comment reminders. Pages after the first are requested using the id of the last loaded
 * item as a cursor.
 */
public class CommentRemindActivity extends BasePullToRefreshActivity<com.midenia.choiassociatedpress.more.model.CommentRemindList.Item> {
    com.midenia.choiassociatedpress.more.adapter.CommentRemindAdapter adapter;
    List<com.midenia.choiassociatedpress.more.model.CommentRemindList.Item> items = new ArrayList<>();

    @Override
    protected com.midenia.core.widget.adapter.CommonAdapter<com.midenia.choiassociatedpress.more.model.CommentRemindList.Item> createAdapter() {
        adapter = new com.midenia.choiassociatedpress.more.adapter.CommentRemindAdapter(this, R.layout.item_comment_remind, items);
        return adapter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_comment_remind;
    }

    @Override
    public int getListViewId() {
        return R.id.list_comment_remind;
    }

    @Override
    public void loadPage(String nextPage) {
        // Page "0" is a fresh load and sends an empty cursor. Later pages send the last item's id,
        // or "0" when nothing is loaded yet. nextPage must not be null.
        if (nextPage.equals("0"))
            MoreApi.getCommentReminds(nextPage, "", dataCallback);
        else
            MoreApi.getCommentReminds(nextPage, items.size() > 0 ? Long.toString(items.get(items.size() - 1).id) : "0", dataCallback);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mNavBar.setTitle(R.string.comment_remind);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPage("0");
        noDataTextView.setText("暂无消息记录");
        errorNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shown rows before page "0" is requested again.
                if (items != null)
                    items.clear();
                adapter.notifyDataSetChanged();
                errorNetView.setVisibility(View.GONE);
                loadPage("0");
            }
        });
    }

    private DataCallback<com.midenia.choiassociatedpress.more.model.CommentRemindList> dataCallback = new CommentRemindCallback(this);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Header and footer rows report an id of -1, so only ids inside items are resolved to a
        // link before the cast to int.
        if (id >= 0 && id < items.size()) {
            SchemeRouter.openUrl(listAdapter.getItem((int) id).link, CommentRemindActivity.this);
            StatUtil.onEvent("Comm_CommDetail");
        }
    }
}
