/*
 * Shows the comment list of one article or album and lets the user post top-level comments, reply
 * to other users' comments and delete their own. loadComments fills the shared comments list,
 * which backs the adapter; posting and deleting then change that list in place. Tapping the input
 * bar, the emoji button or another user's comment leads to lazyLoad, which shows a
 * CommentDialogFragment. Its publish callback calls sendComment, which sends the reply fields that
 * startReply sets or clearReply resets. The view is inflated once and reused, and an EventBus
 * IntHolder event reloads the list.
 */
package com.midenia.choiassociatedpress.famous.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.comment.bean.CommentItemBean;
import com.midenia.choiassociatedpress.comment.bean.CommentItemListBean;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.CommentDialogFragment;
import com.midenia.choiassociatedpress.common.widget.PopupHelper;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.famous.item.CommentItemHolder;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.rolling.RollApi;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.midenia.choiassociatedpress.common.util.CommonUtils;

public class VideoCommentFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Inflated on the first onCreateView and returned again on later calls, so views and adapter
     * survive view recreation; onDestroyView detaches it from its old parent.
     */
    private View rootView;
    private RefreshLoadingLayout refreshLayout;
    private SingleTypeAdapter<CommentItemBean> adapter;

    /**
     * Set in onAttach by casting the Context to FragmentActivity; the comment dialog is added
     * through its support fragment manager.
     */
    private FragmentActivity activity;
    private TextView hintTextView;
    private TextView noCommentTextView;
    private CommentDialogFragment commentDialog;

    /**
     * Hint texts from the last successful load: index 0 becomes the input bar hint, and index 1
     * the dialog hint for top-level comments.
     */
    private ArrayList<String> hints;
    private String topicCommentId;
    private int denyComment;
    private String commentType;
    private String albumId;
    /**
     * Starts true and changes only through setPurchaseStatus; when false, item taps and both input
     * buttons show a toast instead of opening the dialog.
     */
    private boolean purchased = true;
    private boolean albumDetail = false;
    /**
     * Created in initViews and handed to the adapter through setItems; loading, posting and
     * deleting all change this one list.
     */
    private List<CommentItemBean> comments;

    private boolean pendingDialog;

    /**
     * Unsent dialog text keyed by replyAuthorId, so each replied-to author gets a separate draft
     * and all top-level comments share the key "0"; the entry is removed after a successful post.
     */
    private Map<String, String> drafts = new HashMap<>();
    /**
     * True between startReply and clearReply; sendComment uses it to choose between adding a reply
     * and adding a new comment.
     */
    private boolean replying;
    /**
     * These are sent with every comment. startReply sets them, and clearReply sets them back to
     * "0" before a new top-level comment.
     */
    private String replyId = "0";
    private String replyAuthorId = "0";
    private String replyUserId = "0";
    private String replyContent = "";

    /**
     * Adapter position of the last tapped comment; a successful reply is inserted into this item's
     * reply list, so it must still point at that comment when the request returns.
     */
    private int selectedPosition;

    public static VideoCommentFragment newInstance(String articleId, String articleCommentType) {
        Bundle bundle = new Bundle();
        VideoCommentFragment fragment = new VideoCommentFragment();
        bundle.putString("topic_comment_id", articleId);
        bundle.putString("article_comment_type", articleCommentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Album variant: topicCommentId stays null, and passing albumDetail true hides the input bar
     * and stops item taps from starting replies.
     */
    public static VideoCommentFragment newInstance(String albumId, String articleCommentType, boolean albumDetail) {
        Bundle bundle = new Bundle();
        VideoCommentFragment fragment = new VideoCommentFragment();
        bundle.putString("comment_album_id", albumId);
        bundle.putString("article_comment_type", articleCommentType);
        bundle.putBoolean("comment_album_detail", albumDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            topicCommentId = bundle.getString("topic_comment_id");
            // Neither factory sets this key, and Bundle.getInt returns 0 for a missing key, so
            // with these factories denyComment is 0.
            denyComment = bundle.getInt("topic_comment_deny_comment");
            commentType = bundle.getString("article_comment_type");
            albumId = bundle.getString("comment_album_id");
            albumDetail = bundle.getBoolean("comment_album_detail", false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    /**
     * Can be called before the view exists; the value is then kept in purchased and put into the
     * adapter extras by initViews. Otherwise the extra is updated and every row is rebound.
     */
    public void setPurchaseStatus(boolean status) {
        this.purchased = status;
        if (adapter != null) {
            adapter.putExtra("purchase_status", status);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Registers on every onCreateView, matched by the unregister in onDestroyView, so events
        // arrive only while a view exists.
        EventBus.getDefault().register(this);
        // Later calls return the cached view without reloading; setUserVisibleHint and EventBus
        // events do the reloading instead.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_comment, container, false);
            initViews(rootView);
            loadComments();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadComments();
        }
    }

    private void initViews(View rootView) {
        noCommentTextView = (TextView) rootView.findViewById(R.id.no_comment_tv);
        RelativeLayout replyInputLayout = (RelativeLayout) rootView.findViewById(R.id.comment_layout);
        LinearLayout commentLayout = (LinearLayout) rootView.findViewById(R.id.show_comment_layout);

        refreshLayout = (RefreshLoadingLayout) rootView.findViewById(R.id.refresh_layout);
        // 下拉刷新
        refreshLayout.setEnableRefresh(false);

        refreshLayout.retry();
        hintTextView = (TextView) rootView.findViewById(R.id.comment_hint_tv);
        rootView.findViewById(R.id.btn_face).setOnClickListener(this);
        rootView.findViewById(R.id.fact_img).setOnClickListener(this);
        comments = new ArrayList<>();
        adapter = new SingleTypeAdapter<>(CommentItemHolder.class);

        adapter.setLoadMoreEnabled(true);
        adapter.putExtra("article_comment_type", commentType);
        adapter.putExtra("topic_comment_id", topicCommentId);
        adapter.putExtra("deny_commentKey", denyComment);
        adapter.putExtra("comment_album_detail", albumDetail);
        adapter.putExtra("purchase_status", purchased);
        refreshLayout.setAdapter(adapter);
        commentLayout.setOnClickListener(this);
        adapter.setItemClickListener(new MultiTypeAdapter.OnItemClickListener<CommentItemBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, CommentItemBean comment, int position, int clickViewId) {
                selectedPosition = position;
                // Another user's comment starts a reply unless this is the album detail view or
                // the item is not purchased; the user's own comment shows a delete popup instead.
                if (!TextUtils.equals(UserSession.getUserId(), comment.getUserId())) {
                    if (!albumDetail) {
                        if (!purchased) {
                            ToastUtils.show(getResources().getString(R.string.show_unsubscribed_forbidden_comment));
                        } else {
                            startReply(comment);
                        }
                    }
                } else {
                    TextView tv = (TextView) holder.findView(R.id.comment_content_tv);
                    PopupHelper.show(activity, tv, "删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteComment(comment);
                            PopupHelper.dismiss();
                        }
                    });
                }
            }
        });

        if (albumDetail) {
            replyInputLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        } else {
            replyInputLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the tapped comment's ids for sendComment. Its user id also becomes the draft key, and
     * its user name the dialog hint after "回复:".
     */
    private void startReply(CommentItemBean comment) {
        replying = true;
        replyAuthorId = comment.getUserId();
        replyId = comment.getCommentId();
        replyUserId = comment.getUid();
        replyContent = comment.getUserName();
        lazyLoad();
    }

    /**
     * Called before opening the dialog from the input bar or emoji button, so a reply started
     * earlier does not carry over into a top-level post.
     */
    private void clearReply() {
        replying = false;
        replyId = "0";
        replyAuthorId = "0";
        replyUserId = "0";
        replyContent = "";
    }

    /**
     * Shows the dialog only for a logged-in user when denyComment is not 1; otherwise it returns
     * without any prompt. A dialog kept from an earlier open is reused, and its listeners, draft
     * text and hint are set again each time.
     */
    private void lazyLoad() {
        if (!UserSession.isLoggedIn() || denyComment == 1) {
            return;
        }
        if (commentDialog == null) {
            commentDialog = new CommentDialogFragment();
        }
        commentDialog.setActionListener(dialogListener);
        commentDialog.setSubmitListener(new CommentDialogFragment.OnCommentSubmitListener() {
            @Override
            public void onCommentSubmitted(String text) {
                drafts.put(replyAuthorId, text);
            }
        });
        String saved = drafts.get(replyAuthorId);
        if (!TextUtils.isEmpty(saved)) {
            commentDialog.initialText = saved;
        }
        // When not replying and fewer than two hints exist, the dialog hint is left unchanged.
        if (replying) {
            commentDialog.setHint("回复:" + replyContent);
        } else if (hints != null && hints.size() > 1) {
            commentDialog.setHint(hints.get(1));
        }
        // Added over the activity's content view with a back stack entry, so Back removes it;
        // commitAllowingStateLoss lets the commit run even after the activity state has been
        // saved.
        if (!commentDialog.isAdded()) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, commentDialog)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

        }
    }

    /**
     * Posts the dialog text through ConsultApi with the current reply ids and the dialog's last
     * pasted text, and does nothing when no dialog exists.
     */
    private void sendComment(String text) {
        if (commentDialog == null) {
            return;
        }

        ConsultApi.createCommentIfValid(topicCommentId, text, "90", commentDialog.getLastPastedText(), replyId, replyUserId, new ResultCallback2<CommentItemBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(@NonNull CommentItemBean result) {
                // Dropping the draft and the dialog reference makes the next lazyLoad build a
                // fresh dialog with no saved text.
                if (commentDialog != null) {
                    drafts.remove(replyAuthorId);
                    commentDialog.dismiss();
                    commentDialog = null;
                }
                // A reply goes to the top of the tapped comment's reply list and only that row is
                // rebound; a new comment goes to position 0, the empty-list text is hidden and the
                // list scrolls to the top.
                if (replying) {
                    comments.get(selectedPosition).getReplyComments().add(0, result);
                    adapter.notifyItemChanged(selectedPosition);
                } else {
                    comments.add(0, result);
                    adapter.setItems(comments);
                    noCommentTextView.setVisibility(View.GONE);
                    refreshLayout.getRecyclerView().scrollToPosition(0);
                }
                if (result.getCreditsNum() > 0) {
                    Toast.makeText(VideoCommentFragment.this.getActivity(), "评论成功" + "  +2积分", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VideoCommentFragment.this.getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Does nothing when both the album id and the article id are empty. On success the whole list
     * is replaced and load more is closed at once, so only this single fetch is ever shown.
     */
    private void loadComments() {
        if (!TextUtils.isEmpty(albumId) || !TextUtils.isEmpty(topicCommentId)) {
            ConsultApi.getCommentListByArticleOrAlbum(albumId, topicCommentId, commentType, "", new ResultCallback2<CommentItemListBean>() {
                @Override
                public void onSuccess(@NonNull CommentItemListBean commentItemListBean) {
                    comments.clear();
                    if (commentItemListBean.comments != null && commentItemListBean.comments.size() > 0) {
                        noCommentTextView.setVisibility(View.GONE);
                        comments.addAll(commentItemListBean.comments);
                    } else {
                        noCommentTextView.setVisibility(View.VISIBLE);
                    }

                    refreshLayout.refreshSuccess();
                    refreshLayout.finishLoadMoreNoMore();
                    adapter.setItems(comments);
                    // hints is replaced even when the response has none, and lazyLoad then leaves
                    // the top-level dialog hint alone.
                    hints = commentItemListBean.commentary;
                    if (hints != null && hints.size() > 0) {
                        hintTextView.setHint(hints.get(0));
                        hintTextView.setFocusable(true);
                        hintTextView.setFocusableInTouchMode(true);
                        hintTextView.requestFocus();
                        adapter.putExtra("comment_hint", hints);
                    }
                }

                @Override
                protected void onError(ResultPayload error) {
                    super.onError(error);
                    // With no comments shown, the full-page failure state appears; otherwise only
                    // the load-more footer reports the error.
                    if (comments.size() == 0) {
                        refreshLayout.refreshFailed();
                    } else {
                        refreshLayout.finishLoadMoreError();
                    }
                }
            });
        }
    }

    /**
     * Asks the server to delete the comment and, on success, removes that same object from the
     * list and rebinds every row.
     */
    private void deleteComment(final CommentItemBean comment) {
        RollApi.removeComment(comment.getCommentId(), comment.getUserId(), new ActionCallback() {
            @Override
            public void onSuccess() {
                comments.remove(comment);
                ToastUtils.show("删除成功");
                if (comments.size() <= 0) {
                    noCommentTextView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ResultPayload error) {
                if (StringUtils2.isBlank(error.detail)) {
                    ToastUtils.show("删除失败，请重试");
                } else {
                    ToastUtils.show(error.detail);
                }

                error.setChecked(true);
            }
        });
    }

    private CommentDialogFragment.CommentActionListener dialogListener = new CommentDialogFragment.CommentActionListener() {

        @Override
        public void onCommentPublish(String text, CommentDialogFragment fragment) {
            sendComment(text);
        }

        // Dropping the reference makes the next lazyLoad build a new dialog.
        @Override
        public void onCommentDraftSaved(String text) {
            commentDialog = null;
        }

        @Override
        public void onCommentViewReady() {
            // pendingDialog is set only by the emoji button and is cleared here, so it applies to
            // one opening; every other opening hides the keyboard.
            if (pendingDialog) {
                pendingDialog = false;
                commentDialog.hideFacePanel();
            } else {
                CommonUtils.hideKeyboard(activity);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Detaches the cached view so the next onCreateView can put it into a new container
        // without it already having a parent.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        // Both input controls refuse unpurchased content and reset any reply before opening; the
        // emoji button also sets pendingDialog for onCommentViewReady.
        switch (v.getId()) {
            case R.id.show_comment_layout:
                if (!purchased) {
                    ToastUtils.show(getResources().getString(R.string.show_unsubscribed_forbidden_comment));
                    return;
                }
                clearReply();
                lazyLoad();
                break;
            case R.id.btn_face:
                if (!purchased) {
                    ToastUtils.show(getResources().getString(R.string.show_unsubscribed_forbidden_comment));
                    return;
                }
                clearReply();
                pendingDialog = true;
                lazyLoad();
                break;
            case R.id.fact_img:
                ActivityNavigator.openFeedBack(1, activity);
                break;
            default:
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for each posted IntHolder while the fragment is
     * registered; the holder's value is not read, and any such event reloads the list.
     */
    public void onEventMainThread(IntHolder holder) {
        loadComments();
    }
}
