/*
 * Binds itself to its hosting context when that context implements HeaderSource. On first attach
 * it adds the header, sets the adapter and requests the first page. Three fields hold the paging
 * state: loading blocks overlapping requests, lastCommentId is the cursor passed to ConsultApi,
 * and noMore stops paging after an empty page. onScroll calls loadPage whenever the last row is
 * visible, and each success appends to comments and notifies the adapter. If the context is not a
 * HeaderSource, no adapter is set and nothing loads.
 */
package com.midenia.choiassociatedpress.common.widget.comment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailBean;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailListBean;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.consult.ConsultApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of an article under its header: the screen (a HeaderSource) gives the header view
 * and the article id; the list loads the comments 20 at a time, the next page when scrolled to
 * the end.
 */
public class CommentListView extends ListView implements AbsListView.OnScrollListener {

    /** The screen that owns the list: the header shown above the comments and their article. */
    public interface HeaderSource {
        View getHeaderView();

        String getHeaderId();
    }

    private static final int PAGE_SIZE = 20;

    /**
     * The adapter's backing list; in this class it only grows.
     */
    private final List<CommentDetailBean> comments = new ArrayList<>();
    private final CommentAdapter adapter = new CommentAdapter();
    private HeaderSource headerSource;
    /**
     * The empty string asks for the first page. After each non-empty page, it holds the last
     * comment's id.
     */
    private String lastCommentId = "";
    /**
     * True from the request until onFinish.
     */
    private boolean loading;
    /**
     * Once set, no further requests are made; nothing in this class resets it.
     */
    private boolean noMore;

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check makes this run only on the first attach. The header is added before
        // setAdapter, which older ListView versions require.
        if (headerSource == null && getContext() instanceof HeaderSource) {
            headerSource = (HeaderSource) getContext();
            View header = headerSource.getHeaderView();
            if (header != null) {
                // false makes the header row unselectable.
                addHeaderView(header, null, false);
            }
            setAdapter(adapter);
            loadPage();
        }
    }

    /** Loads the next page of comments, or the first when nothing is loaded. */
    void loadPage() {
        if (loading || noMore || headerSource == null) {
            return;
        }
        // Set before the call, so scroll events during the request cannot start a second one.
        loading = true;
        ConsultApi.getCommentList(PAGE_SIZE, headerSource.getHeaderId(), lastCommentId,
                new ResultCallback2<CommentDetailListBean>() {
                    @Override
                    public void onSuccess(@NonNull CommentDetailListBean result) {
                        // A null comment list is treated as an empty page, which ends paging.
                        List<CommentDetailBean> page = result.comments == null
                                ? new ArrayList<CommentDetailBean>() : result.comments;
                        comments.addAll(page);
                        if (page.isEmpty()) {
                            noMore = true;
                        } else {
                            // The last comment of this page becomes the cursor for the next
                            // request.
                            lastCommentId = page.get(page.size() - 1).commentId;
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // loading is cleared here rather than in onSuccess; no further page can
                        // load until this runs.
                        loading = false;
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The total includes the header row. For example, first 5 + visible 6 >= total 11 loads
        // the next page. This fires on every scroll, so the guards in loadPage prevent duplicate
        // requests.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage();
        }
    }

    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public CommentDetailBean getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound instead of inflating a new one.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_list_view, parent, false);
            CommentDetailBean comment = getItem(position);
            ((TextView) view.findViewById(R.id.tv_comment_user)).setText(comment.userName);
            ((TextView) view.findViewById(R.id.tv_comment_time)).setText(comment.time);
            ((TextView) view.findViewById(R.id.tv_comment_content)).setText(comment.content);
            return view;
        }
    }
}
