/*
 * Shows comment reminders in a pull-to-refresh list whose adapter and paging logic share the items
 * list. onCreate asks for page "0", and every answer goes to one CommentRemindCallback built
 * around this activity, which can use isFreshLoad to tell a fresh load from a later page and
 * refreshDone to end the refresh. Tapping the network error view empties the list and loads page
 * "0" again. Tapping a row opens that row's jump url through SchemeRouter and logs an event.
 */
package com.midenia.choiassociatedpress.more;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshActivity;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;

import java.util.ArrayList;
import java.util.List;

import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.more.bean.CommentResponse;
import android.widget.TextView;

/**
 * Lists comment reminders. Pages after the first are requested using the time of the last loaded
 * item as a cursor.
 */
public class CommentRemindActivity extends BasePullToRefreshActivity<CommentResponse.CommentItem> {
    com.midenia.choiassociatedpress.more.adapter.CommentRemindAdapter adapter;
    /**
     * The adapter built in createAdapter gets this same list, so adding or clearing entries here
     * changes what the list shows once notifyDataSetChanged runs. The last entry's timestamp is
     * the paging cursor.
     */
    List<CommentResponse.CommentItem> items = new ArrayList<>();
    TextView noDataTextView;
    View errorNetView;

    @Override
    protected CompatArrayAdapter<CommentResponse.CommentItem> createAdapter() {
        adapter = new com.midenia.choiassociatedpress.more.adapter.CommentRemindAdapter(this, R.layout.item_comment_remind, items);
        return adapter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_comment_remind;
    }

    @Override
    public int getPullListviewId() {
        return R.id.list_comment_remind;
    }

    @Override
    public void requestData(String nextPage) {
        // Page "0" is a fresh load and sends an empty cursor. Later pages send the last item's time,
        // or "0" when nothing is loaded yet. nextPage must not be null.
        if (nextPage.equals("0"))
            MoreApi.fetchCommentReminds(nextPage, "", dataCallback);
        else
            MoreApi.fetchCommentReminds(nextPage, items.size() > 0 ? Long.toString(items.get(items.size() - 1).timestamp) : "0", dataCallback);
    }

    /** For CommentRemindCallback: the answer is to page "0" (pulled down or first load). */
    boolean isFreshLoad() {
        return "0".equals(requestMode);
    }

    void refreshDone() {
        finishRefresh();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mNavBar.setTitle(R.string.comment_remind);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noDataTextView = (TextView) findViewById(R.id.tv_noData);
        errorNetView = findViewById(R.id.iv_error_net);
        // dataCallback is a field initializer, so it already exists when this first request runs.
        requestData("0");
        noDataTextView.setText("暂无消息记录");
        errorNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and redrawing first leaves the screen empty while page "0" is fetched
                // again.
                if (items != null)
                    items.clear();
                adapter.notifyDataSetChanged();
                errorNetView.setVisibility(View.GONE);
                requestData("0");
            }
        });
    }

    /**
     * One callback object, created with this activity, serves every page request.
     */
    private DataCallback<CommentResponse> dataCallback = new CommentRemindCallback(this);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // id is checked against the loaded items before it is used as an index. For example, with
        // 3 items only ids 0 to 2 open a link.
        if (id >= 0 && id < items.size()) {
            SchemeRouter.openUrl(adapter.getItem((int) id).jump, CommentRemindActivity.this);
            AnalyticsTracker.trackEvent(MyApplication.getApp(), "Comm_CommDetail");
        }
    }
}
