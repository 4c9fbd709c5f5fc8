/*
 * Shows one comment with its replies and lets the logged-in user praise it, reply to it or to a
 * reply, and delete replies. setData stores the source ids and permission flags and calls
 * loadComments, whose success sets currentCommentBean, binds the header views and fills
 * replayList, the list the adapter shows. showReplyDialog opens a shared CommentDialogFragment
 * whose publish callback runs submitReply, which puts the posted reply at the top of replayList;
 * deleteComment removes rows by adapter position. Until a load succeeds, currentCommentBean is
 * null and praise and the hint tap do nothing. The context must be a FragmentActivity for the
 * dialog to open.
 */
package com.midenia.choiassociatedpress.comment.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.comment.bean.CommentItemBean;
import com.midenia.choiassociatedpress.comment.holder.CommentViewHolder;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DialogUtils;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.CommentDialogFragment;
import com.midenia.choiassociatedpress.common.widget.PopupHelper;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.model.PraiseResult;
import com.midenia.choiassociatedpress.rolling.RollApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.util.DateFormatter2;
import skin.support.widget.SkinCompatRelativeLayout;

/**
 * @Description:评论详情回复
 */

public class ReplyCommentLayout extends SkinCompatRelativeLayout {
    private CircleImageView headImage;
    private TextView authorName;
    private TextView updateTime;
    private ImageView zanImage;
    private TextView zanNum;
    private TextView zanAnimText;
    private TextView contentText;
    private TextView hintText;
    private RelativeLayout commentLayout;
    private RecyclerView recyclerView;
    private Dialog loadingDialog;
    private MultiTypeAdapter<CommentItemBean> adapter;
    private String sourceId;
    private String parentId;
    private String sourceType;
    private String parentCommentId = "";
    private int commentType;
    private List<String> hints;
    private boolean commentClosed;
    /**
     * Null until loadComments succeeds; praise and the hint tap check for null before using it.
     */
    private CommentItemBean currentCommentBean;
    /**
     * Draft reply text, stored by the submit listener under the loaded comment's user id and put
     * back into the dialog when it reopens.
     */
    private Map<String, String> drafts = new HashMap<>();
    /**
     * Handed to the adapter by setItems and then changed in place, so the indexes deleteComment
     * removes line up with adapter positions.
     */
    private List<CommentItemBean> replayList = new ArrayList<>();
    private boolean replyAllowed = true;

    public ReplyCommentLayout(Context context) {
        this(context, null);
    }

    public ReplyCommentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyCommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for toasts, animations and the fragment transaction, where it is cast to
        // FragmentActivity.
        this.context = context;
        initView(context);
    }

    /**
     * Each call starts a new load, and replies from it are appended to replayList, which is not
     * cleared here.
     */
    public void setData(String sourceId,
                        String sourceType,
                        String parentId,
                        String parentCommentId,
                        int commentType,
                        ArrayList<String> hints,
                        boolean commentClosed,
                        boolean replyAllowed) {
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.parentId = parentId;
        this.parentCommentId = parentCommentId;
        this.commentType = commentType;
        this.hints = hints;
        this.commentClosed = commentClosed;
        this.replyAllowed = replyAllowed;
        loadComments();
    }

    private void initView(Context context) {
        // Inflated with this view as parent, so the lookups below find the layout's children.
        LayoutInflater.from(context).inflate(R.layout.layout_reply_comment, this);
        headImage = (CircleImageView) findViewById(R.id.critic_head_img);
        authorName = (TextView) findViewById(R.id.author_name_tv);
        updateTime = (TextView) findViewById(R.id.update_time_tv);
        zanImage = (ImageView) findViewById(R.id.zan_img);
        zanNum = (TextView) findViewById(R.id.zan_num_tv);
        zanAnimText = (TextView) findViewById(R.id.zan_animator_tv);
        contentText = (TextView) findViewById(R.id.comment_content_tv);
        hintText = (TextView) findViewById(R.id.detail_common_text_hint);
        commentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
        //点击按钮
        hintText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // until the comment has loaded (or when its load failed) there is none to reply to
                if (currentCommentBean != null)
                    showReplyDialog(sourceId,parentId, currentCommentBean.userName);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.refresh_view);
        adapter = new SingleTypeAdapter<>(CommentViewHolder.class);
        adapter.setItemClickListener(new MultiTypeAdapter.OnItemClickListener<CommentItemBean>() {
            @Override
            public void onItemClick(final BaseViewHolder holder, final CommentItemBean item, int position, int which) {
               // The holder reports which action was chosen: 2 opens a popup whose tap deletes the
               // row, 1 opens the reply dialog aimed at that row's comment and author, and other
               // values are ignored.
               if(which==2){
                   PopupHelper.show(getContext(), holder.itemView, "", new OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // The position is read when the popup is tapped, so rows inserted or
                           // removed since the item click are taken into account.
                           deleteComment(item, holder.getAdapterPosition());
                           PopupHelper.dismiss();
                       }
                   });
               }else if(which==1){
                   showReplyDialog(item.commentId, item.uid, item.userName);
               }
            }
        });
        // The background colour is picked by theme from the two skin colour resources.
        recyclerView.setBackgroundColor(CommonUtils.getThemeColor(getContext(), R.color.skin_080A0D_F4F5F8, R.color.skin_080A0D_F4F5F8_white));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreEnabled(true);
        findViewById(R.id.zan_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                praise();
            }
        });
    }

    /**
     * Asks the server to remove the reply; the local list changes only in the success callback.
     */
    private void deleteComment(CommentItemBean commentBean, final int position) {
        RollApi.removeComment(
                commentBean.getCommentId(),
                commentBean.getUserId(),
                new ActionCallback() {

                    @Override
                    public void onSuccess() {
                        ToastUtils.show("");
                        replayList.remove(position);
                        // Removing the last reply hides the list instead of notifying the adapter.
                        if (replayList.size() <= 0) {
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            adapter.notifyItemRemoved(position);
                        }
                    }

                    @Override
                    public void onError(ResultPayload payload) {
                        // Shows the server's detail message when there is one, otherwise a fixed
                        // message.
                        if (StringUtils2.isBlank(payload.detail))
                            ToastUtils.show("");
                        else
                            ToastUtils.show(payload.detail);
                        payload.setChecked(true);
                    }
                });
    }

    private void bindComment(CommentItemBean commentItemBean) {
        // The time field holds seconds as a string; it is parsed and multiplied by 1000 for
        // milliseconds, e.g. 1700 becomes 1700000, and a non-numeric value makes Long.valueOf
        // throw.
        DateFormatter2 dateFormatter2 = new DateFormatter2(Long.valueOf(commentItemBean.getTime()) * 1000);
        dateFormatter2.setPattern("yyyy-MM-dd");
        String time = dateFormatter2.format(false);
        updateTime.setText(time);
        bindZan(commentItemBean.zan, commentItemBean.isZan);
        ImageLoader.loadDefaultImage(commentItemBean.avatar, headImage);
        // A null or empty name falls back to the visitor label.
        if(TextUtils.isEmpty(commentItemBean.userName)){
            authorName.setText(R.string.comment_visitor);

        }else{
            authorName.setText(commentItemBean.userName);
        }

        contentText.setText(commentItemBean.content);
    }

    private void bindZan(int zan, int isZan) {
        // Zero or negative counts show 0; from 10000 up only the whole number of ten-thousands is
        // shown, e.g. 25300 shows 2; anything between shows as is.
        if (zan <= 0) {
            zanNum.setText("0");
        } else if (zan >= 10000) {
            zanNum.setText(new StringBuffer().append(zan / 10000).append(""));
        } else {
            zanNum.setText(String.valueOf(zan));
        }
        // An isZan of 1 marks the comment as praised by the current user and selects the red icon.
        if (isZan == 1) {
            zanImage.setImageResource(R.drawable.red_video_zan);
        } else {
            zanImage.setImageResource(R.drawable.video_zan);
        }
    }

    /**
     * 点赞
     */
    private void praise() {
        // Logged-out users are sent to the login screen; logged-in users with no loaded comment
        // get no response.
        if (UserSession.isLoggedIn()) {
            if (currentCommentBean == null)
                return;
            RollApi.voteComment(currentCommentBean.commentId, UserSession.getUserId(), "praise", new ResultCallback2<PraiseResult>() {
                @Override
                public void onSuccess(@NonNull PraiseResult praiseResult) {
                    // Status 1 counts as a new praise: the count rises by one and the comment is
                    // marked. Any other status is treated as a removal: the count drops by one but
                    // not below 0, e.g. 0 stays 0 and 5 becomes 4.
                    if (TextUtils.equals(praiseResult.status, "1")) {
                        currentCommentBean.zan = currentCommentBean.zan + 1;
                        currentCommentBean.isZan = 1;
                        showFloatText(context, "+1", zanAnimText);
                        bindZan(currentCommentBean.zan, 1);
                        if (praiseResult.creditsNum > 0) {
                            Toast.makeText(context, "",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        currentCommentBean.zan = currentCommentBean.zan - 1 <= 0 ? 0 : currentCommentBean.zan - 1;
                        currentCommentBean.isZan = 0;
                        showFloatText(context, "-1", zanAnimText);
                        bindZan(currentCommentBean.zan, 0);
                    }
                }
            });
        } else
            UserLoginActivity.showActivity(context);
    }

    private Context context;

    /**
     * Shows the +1 or -1 label, plays the float animation and hides the label after 1000 ms;
     * INVISIBLE keeps its space in the layout, so surrounding views do not shift.
     */
    private void showFloatText(Context context, String num, final TextView icon) {
        icon.setVisibility(View.VISIBLE);
        icon.setText(num);
        icon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.textview_animation));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                icon.setVisibility(View.INVISIBLE);
            }
        }, 1000);
    }

    private CommentDialogFragment dialogFragment;

    /**
     * Show comment reply dialog.
     *
     @param userName the user name
     */
    public void showReplyDialog(final String commentId, final String uid, String userName) {
        // Being logged out, a commentType of 1 or a closed comment section returns silently; of
        // the early returns, only a disallowed reply shows a message.
        final boolean isLoggedIn = UserSession.isLoggedIn();
        if (!isLoggedIn || commentType == 1 || commentClosed)
            return;
        if (!replyAllowed) {
            ToastUtils.show(getResources().getString(R.string.show_unsubscribed_forbidden_comment));
            return;
        }
        // One fragment is reused across calls until a draft save or a successful submit clears the
        // field; the listeners are set again on each call, so they capture the current commentId
        // and uid.
        if (null == dialogFragment) {
            dialogFragment = new CommentDialogFragment();
        }
        dialogFragment.setActionListener(new CommentDialogFragment.CommentActionListener() {
            @Override
            public void onCommentPublish(String comment, CommentDialogFragment dialog) {
                submitReply(comment, dialog,commentId, uid);
            }

            @Override
            public void onCommentDraftSaved(String comment) {

                // Dropping the reference makes the next call build a fresh fragment.
                dialogFragment = null;
            }

            @Override
            public void onCommentViewReady() {
                dialogFragment.showKeyboardSoon();
            }
        });
        dialogFragment.setSubmitListener(new CommentDialogFragment.OnCommentSubmitListener() {
            @Override
            public void onCommentSubmitted(String comment) {
                // Drafts are keyed by the loaded comment's user id, so one draft is shared by
                // every reply target opened from this view.
                drafts.put(currentCommentBean.getUserId(), comment);
            }
        });
        // Restores a non-empty draft as the dialog's starting text.
        String draft = drafts.get(currentCommentBean.getUserId());
        if (!TextUtils.isEmpty(draft))
            dialogFragment.initialText = draft;
        dialogFragment.setHint( "" + userName);
        // Check if already added
        if (!dialogFragment.isAdded())
            ((FragmentActivity) context).getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, dialogFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
    }

    /**
     * Submit comment.
     * 提交回复
     * @param comment the comment
     */
    private void submitReply(String comment, final CommentDialogFragment dialogFragment, String commentId, String uid) {
        // 防止自己回复自己
        if (TextUtils.equals(uid, UserSession.getUserId())) {
            Toast.makeText(context, "不能回复自己",Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the reply with the pasted text tracked by the dialog, the target comment and
        // author, and the parentCommentId given to setData; onStart and onFinish bracket the
        // request with the loading dialog.
        ConsultApi.createCommentWithExtraResult(sourceType, comment, dialogFragment.getLastPastedText(), commentId, uid,parentCommentId, new ResultCallback2<CommentItemBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(CommentItemBean commentItemBean) {
                // Uses the field rather than the parameter, so the field is also reset and the
                // next reply gets a new fragment.
                if (null != ReplyCommentLayout.this.dialogFragment) {
                    ReplyCommentLayout.this.dialogFragment.dismiss();
                    ReplyCommentLayout.this.dialogFragment = null;
                }
                if (null != commentItemBean) {
                    // The toast text depends on whether the server granted credits.
                    if (commentItemBean.getCreditsNum() > 0) {
                        Toast.makeText(context, "评论成功 +2积分",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "",Toast.LENGTH_SHORT).show();
                    }
                }
                // The newest reply goes to the top, matching the scroll to position 0 below.
                replayList.add(0, commentItemBean);
                // the first reply (none loaded, or all deleted) also hands the list to the adapter and shows it
                adapter.setItems(replayList);
                recyclerView.setVisibility(VISIBLE);
                recyclerView.scrollToPosition(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    private void loadComments() {
        // The input bar is hidden when comments are closed.
        if (commentClosed)
            commentLayout.setVisibility(GONE);
        else
            commentLayout.setVisibility(VISIBLE);
        // Only the first hint is used.
        if (null != hints && hints.size() > 0)
            hintText.setHint(hints.get(0));
        // Fetches the parent comment together with its replies.
        ConsultApi.getCommentReplies(sourceId, sourceType, "", parentId, parentCommentId, new ResultCallback2<CommentItemBean>() {
                    @Override
                    public void onSuccess(@NonNull CommentItemBean commentItemBean) {
                        // The listener is told of success before the views are bound.
                        if (loadingListener != null)
                            loadingListener.onLoadSuccess();
                        currentCommentBean = commentItemBean;
                        bindComment(commentItemBean);
                        // With no replies the list is hidden; a successful submitReply shows it
                        // again.
                        if (null != commentItemBean.getReplyComments() && commentItemBean.getReplyComments().size() > 0) {
                            replayList.addAll(commentItemBean.getReplyComments());
                            adapter.updateLoadState(2);
                            adapter.setItems(replayList);
                        } else {
                            recyclerView.setVisibility(GONE);
                        }

                    }

                    @Override
                    protected void onFailure(BaseResult baseResult) {
                        // On failure nothing is bound, and currentCommentBean keeps its previous
                        // value.
                        if (loadingListener != null)
                            loadingListener.onLoadFailure();
                    }
                }

        );
    }

    /**
     * Dismisses any earlier dialog first, so only one is referenced at a time.
     */
    private void showLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingDialog = DialogUtils.createRotatingLoadingDialog(getContext(), false);
    }

    private void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    private LoadingListener loadingListener;

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Reports to the host whether the loadComments request succeeded or failed.
     */
    public interface LoadingListener {
        void onLoadSuccess();

        void onLoadFailure();
    }


}
