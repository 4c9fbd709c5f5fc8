/*
 * Shows a paged list of comments for one topic, plus a composer for new comments and replies.
 * setArticle must run first: it stores the topic, comment type and deny flag, copies them into the
 * adapter extras and loads the first page, after which load-more requests use the last loaded
 * comment's id as the cursor. Tapping another user's comment records it as the reply target and
 * opens the composer; tapping one's own offers deletion. The composer is a CommentDialogFragment
 * added over the activity content, with drafts kept per reply target and the posted comment
 * inserted locally on success.
 */
package com.midenia.choiassociatedpress.comment.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.comment.bean.CommentItemBean;
import com.midenia.choiassociatedpress.comment.bean.CommentItemListBean;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.DialogUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.CommentDialogFragment;
import com.midenia.choiassociatedpress.common.widget.PopupHelper;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.famous.item.CommentItemHolder;
import com.midenia.choiassociatedpress.rolling.RollApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonCommentLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Set by setArticle and sent with every list load and post; both are null until then.
     */
    private String topicId;
    private String commentType;

    private RefreshLoadingLayout refreshLayout;

    /**
     * Local copy of the list the adapter shows; load, post and delete all edit it and then refresh
     * the adapter.
     */
    private List<CommentItemBean> comments = new ArrayList<>();
    private MultiTypeAdapter<CommentItemBean> adapter;
    private TextView noCommentView;
    private TextView commentHintView;
    private Dialog loadingDialog;
    private CommentDialogFragment commentDialog;

    private boolean replying;  // 若点击评论输入框，则为false，若为对别人评论进行回复，则为true
    /**
     * Key into draftMap: the replied user's id, or "0" for a top-level comment, so replies to two
     * comments by the same user share one draft.
     */
    private String replyToId = "0";
    /**
     * replyCommentId and replyUserId are sent with each post; both are "0" for a top-level
     * comment.
     */
    private String replyCommentId = "0";

    private String replyUserId = "0";
    /**
     * Replied user's name, shown in the dialog hint only while replying is true.
     */
    private String replyContent = "";

    /**
     * Adapter position of the last tapped item; postComment uses it to find the comment that a
     * reply belongs to.
     */
    private int replyPosition;
    private LinearLayout showCommentLayout;
    /**
     * A value of 1 blocks the composer from opening; it is also handed to the adapter as
     * deny_commentKey.
     */
    private int denyKey;

    private boolean faceOpened;  //是否打开表情
    /**
     * Hint texts from the server: index 0 goes to commentHintView, index 1 becomes the composer
     * hint for top-level comments.
     */
    private ArrayList<String> hintList = new ArrayList<>();
    /**
     * Unsent text per reply target, filled by the submit listener and cleared after a successful
     * post.
     */
    private Map<String, String> draftMap = new HashMap<>();

    public CommonCommentLayout(Context context) {
        this(context, null);
    }

    public CommonCommentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonCommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run before initAdapter, which attaches the adapter to refreshLayout.
        initViews(context);
        initAdapter();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_common_comment, this);
        refreshLayout = (RefreshLoadingLayout) findViewById(R.id.refresh_layout);
        noCommentView = (TextView) findViewById(R.id.no_comment_tv);
        commentHintView = (TextView) findViewById(R.id.comment_hint_tv);
        findViewById(R.id.btn_face).setOnClickListener(this);
        showCommentLayout = (LinearLayout) findViewById(R.id.show_comment_layout);
        showCommentLayout.setOnClickListener(this);
        // Load more continues from the last loaded comment, so it needs at least one comment in
        // the list.
        refreshLayout.setOnLoadMoreListener(new RefreshLoadingLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments(false);
            }
        });
    }

    public void setArticle(String topicId, String commentType, int denyKey) {
        this.topicId = topicId;
        this.commentType = commentType;
        this.denyKey = denyKey;
        if (adapter != null) {
            // Extras let item holders read the comment type, topic id and deny flag; the deny flag
            // is boxed as an Integer.
            adapter.putExtra("article_comment_type", commentType);
            adapter.putExtra("topic_comment_id", topicId);
            adapter.putExtra("deny_commentKey", Integer.valueOf(denyKey));
        }
        // Calls retry on the layout, then requests the first page with an empty cursor.
        refreshLayout.retry();
        loadComments(true);
    }

    private void initAdapter() {
        adapter = new MultiTypeAdapter<CommentItemBean>() {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(CommentItemBean itemData, int position) {
                // Both branches return CommentItemHolder, so every item uses the same holder.
                if (itemData instanceof CommentItemBean) {
                    return CommentItemHolder.class;
                }
                return CommentItemHolder.class;
            }
        };
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableRefresh(false);
        adapter.setLoadMoreEnabled(true);
        adapter.setItemClickListener(new MultiTypeAdapter.OnItemClickListener<CommentItemBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, final CommentItemBean item, int position, int extraType) {
                // Stored before either branch, so a later reply knows which row to update.
                replyPosition = position;
                // Another user's comment starts a reply; one's own shows a delete popup anchored
                // on the row's comment_content_tv.
                if (!TextUtils.equals(UserSession.getUserId(), item.getUserId())) {
                    replyTo(item);
                } else {
                    //删除操作
                    TextView view = (TextView) holder.findView(R.id.comment_content_tv);
                    PopupHelper.show(getContext(), view, "删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteComment(item);
                            PopupHelper.dismiss();
                        }
                    });
                }
            }

        });
    }

    /**
     * Deletes on the server, then removes the same object from comments; when the list becomes
     * empty the list is hidden and the empty view shown instead of the adapter being notified.
     */
    private void deleteComment(final CommentItemBean comment) {
        RollApi.removeComment(comment.getCommentId(), comment.getUserId(), new ActionCallback() {
            @Override
            public void onSuccess() {
                comments.remove(comment);
                ToastUtils.show("删除成功");
                if (comments.size() <= 0) {
                    setNoCommentVisible(VISIBLE);
                    refreshLayout.setVisibility(GONE);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ResultPayload payload) {
                // Shows the server detail if present, otherwise a fixed retry message.
                if (StringUtils2.isBlank(payload.detail)) {
                    ToastUtils.show("删除失败，请重试");
                } else {
                    ToastUtils.show(payload.detail);
                }
                payload.setChecked(true);
            }
        });
    }

    /**
     * Only VISIBLE and GONE change the view; any other value, such as INVISIBLE, is ignored.
     */
    private void setNoCommentVisible(int visbility) {
        if (visbility == VISIBLE) {
            noCommentView.setVisibility(VISIBLE);
        } else if (visbility == GONE) {
            noCommentView.setVisibility(GONE);
        }
    }

    private void showCommentDialog() {
        // Does nothing, without any message, for signed-out users or when denyKey is 1.
        if (!UserSession.isLoggedIn() || denyKey == 1) {
            return;
        }
        // Reuses the existing dialog until a draft save or a successful post clears the field.
        if (commentDialog == null) {
            commentDialog = new CommentDialogFragment();
        }
        // Listeners are reattached on each open so they act on the current reply state.
        commentDialog.setActionListener(new CommentDialogFragment.CommentActionListener() {
            @Override
            public void onCommentPublish(String content, CommentDialogFragment dialog) {
                postComment(content);
            }

            @Override
            public void onCommentDraftSaved(String content) {
                // Dropping the reference makes the next open build a new dialog.
                commentDialog = null;
            }

            @Override
            public void onCommentViewReady() {
                // faceOpened is consumed once: the next view-ready callback after the face button
                // calls hideFacePanel instead of showing the keyboard.
                if (faceOpened) {
                    faceOpened = false;
                    commentDialog.hideFacePanel();
                } else {
                    commentDialog.showKeyboardSoon();
                }
            }
        });
        commentDialog.setSubmitListener(new CommentDialogFragment.OnCommentSubmitListener() {
            @Override
            public void onCommentSubmitted(String text) {
                // Saves the text under the reply target that is current at submit time.
                draftMap.put(replyToId, text);
            }
        });
        // Restores a saved draft for this target only when it is non-empty.
        String s = draftMap.get(replyToId);
        if (!TextUtils.isEmpty(s)) {
            commentDialog.initialText = s;
        }

        if (replying) {
            commentDialog.setHint("回复:" + replyContent);
        } else {
            // The top-level hint uses hintList index 1, so it needs at least two hints; with
            // fewer, the dialog keeps its own hint.
            if (hintList != null && hintList.size() > 1) {
                commentDialog.setHint(hintList.get(1));
            }
        }

        // The context must be a FragmentActivity; the dialog is added over android.R.id.content
        // with a back-stack entry, and commitAllowingStateLoss lets the commit go through even
        // after state has been saved.
        if (!commentDialog.isAdded()) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().
                    add(android.R.id.content, commentDialog).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    private void postComment(final String content) {
        // Sends the reply ids set by replyTo or reset by onClick, plus the dialog's last pasted
        // text, so commentDialog must be non-null when the post starts.
        ConsultApi.createCommentWithExtraResult(topicId, content, commentDialog.getLastPastedText(), replyCommentId, replyUserId, commentType,
                new ResultCallback2<CommentItemBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A loading dialog covers the request from onStart until onFinish.
                        showLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull CommentItemBean comment) {
                        // The draft for the current target is dropped only when a dialog is still
                        // attached to this layout.
                        if (commentDialog != null) {
                            draftMap.remove(replyToId);
                            commentDialog.dismiss();
                            commentDialog = null;
                        }

                        // replying is read when the response arrives: a reply goes to the front of
                        // the tapped comment's reply list and only that row is redrawn, while a
                        // top-level comment is prepended and the list is scrolled to the top.
                        if (replying) {
                            comments.get(replyPosition).getReplyComments().add(0, comment);
                            adapter.notifyItemChanged(replyPosition);
                        } else {
                            comments.add(0, comment);
                            adapter.setItems(comments);
                            setNoCommentVisible(GONE);
                            refreshLayout.setVisibility(VISIBLE);
                            refreshLayout.getRecyclerView().scrollToPosition(0);
                        }
                        // Any positive credit count shows the same +2 text.
                        if (comment.getCreditsNum() > 0) {
                            Toast.makeText(getContext(), "评论成功" + "  +2积分", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
    }

    private void replyTo(CommentItemBean comment) {
        replying = true;
        replyToId = comment.getUserId();
        replyCommentId = comment.getCommentId();
        replyUserId = comment.getUid();
        replyContent = comment.getUserName();
        showCommentDialog();
    }

    private void loadComments(final boolean refresh) {
        // refresh passes an empty cursor; otherwise the last comment's id asks for the next page.
        String lastId = "";
        if (!refresh) {
            lastId = comments.get(comments.size() - 1).getCommentId();
        }
        ConsultApi.getArticleCommentList(topicId, commentType, lastId,
                new ResultCallback2<CommentItemListBean>() {
                    @Override
                    public void onSuccess(@NonNull CommentItemListBean listBean) {
                        // Hints are replaced only when the response carries at least one;
                        // otherwise the previous ones stay.
                        if (listBean.commentary != null && listBean.commentary.size() > 0) {
                            hintList = listBean.commentary;
                            commentHintView.setText(hintList.get(0));
                            adapter.putExtra("comment_hint", hintList);
                        }
                        // A first page adds its comments to the list and shows it, or shows the
                        // empty view when there are none.
                        if (refresh) {
                            refreshLayout.refreshSuccess();
                            if (listBean.comments.size() > 0) {
                                comments.addAll(listBean.comments);
                                refreshLayout.setVisibility(VISIBLE);
                                setNoCommentVisible(GONE);
                                adapter.setItems(comments);
                            } else {
                                refreshLayout.setVisibility(GONE);
                                setNoCommentVisible(VISIBLE);
                            }
                        } else {
                            // An empty or missing page ends load more through
                            // finishLoadMoreNoMore.
                            if (listBean.comments != null && listBean.comments.size() > 0) {
                                comments.addAll(listBean.comments);
                                refreshLayout.finishLoadMore();
                                adapter.notifyDataSetChanged();
                            } else {
                                refreshLayout.finishLoadMoreNoMore();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_comment_layout:
                // The input bar starts a top-level comment, so the reply target is reset to "0";
                // replyContent is left as is because it is read only while replying.
                replying = false;
                replyToId = "0";
                replyCommentId = "0";
                replyUserId = "0";
                showCommentDialog();
                break;
            case R.id.btn_face:
                // The face button keeps the current reply target and only records the face panel
                // request.
                faceOpened = true;
                showCommentDialog();
                break;
        }
    }

    public void showLoading() {
        // Dismisses any earlier loading dialog before creating a new one, so the field holds at
        // most one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtils.createRotatingLoadingDialog(getContext(), false);
    }


    public void hideLoading() {
        // The reference is kept after dismissing; the next showLoading replaces it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
