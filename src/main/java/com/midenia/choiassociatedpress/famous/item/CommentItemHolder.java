/*
 * Binds one comment row: author name, avatar, emoji-parsed text, date, praise count, and up to six
 * inline replies followed by a "view all" link. List-wide settings (topic id, report hints,
 * comment type, deny state, album flag, purchase status) come from adapter extras on each bind and
 * decide what clicks are allowed to do. Replying runs selectReply, then showReplyDialog, then
 * sendReply. The reply target is kept in fields, and unsent text is saved per target in drafts.
 * Replying, deleting and praising change the bound bean in place; reply and delete then ask the
 * adapter to rebind the row.
 */
package com.midenia.choiassociatedpress.famous.item;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.comment.CommentMoreActivity;
import com.midenia.choiassociatedpress.comment.bean.CommentItemBean;
import com.midenia.choiassociatedpress.comment.bean.OrgUserBean;
import com.midenia.choiassociatedpress.comment.widget.CommentTextView;
import com.midenia.choiassociatedpress.comment.widget.LineNoPaceTextView;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DialogUtils;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.CommentDialogFragment;
import com.midenia.choiassociatedpress.common.widget.PopupHelper;
import com.midenia.choiassociatedpress.common.widget.dialog.ListDialog;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.model.PraiseResult;
import com.midenia.choiassociatedpress.more.CommentListActivity;
import com.midenia.choiassociatedpress.rolling.RollApi;
import platform.face.FaceParser;
import platform.util.DateFormatter2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ItemLayout(layoutRes = R.layout.layout_comment_item)
public class CommentItemHolder extends BaseViewHolder<CommentItemBean> {
    private TextView authorNameView;
    private CircleImageView headImage;
    private TextView contentView;
    private TextView timeView;
    private ImageView zanIcon;
    private TextView zanCountView;
    private LinearLayout replyLayout;
    /**
     * Taken from the item view in the constructor and used for toasts, dialogs and starting
     * activities.
     */
    private Context context;
    private RelativeLayout zanLayout;// 点赞布局
    /**
     * Bean from the latest bind; deleteComment removes replies from this bean's list, so it must
     * be the row being shown.
     */
    private CommentItemBean comment;
    /**
     * A value of 1 blocks replying, both in the reply click handler and in showReplyDialog.
     */
    private int denyState;
    /**
     * When true, tapping a reply does nothing, and "view all" opens without asking for login.
     */
    private boolean albumDetail;

    /**
     * Unsent reply text keyed by replyTargetId, so each reply target keeps its own draft.
     */
    private Map<String, String> drafts = new HashMap<>();
    /**
     * Reused across showReplyDialog calls until it is set to null after a successful send or a
     * saved draft; the next open then builds a new fragment.
     */
    private CommentDialogFragment commentDialog;
    // 回复关联id
    private String replyRootId = "0";// 根评id
    private String replyToUserId = "0";// 回复的uid
    private String replyToName = ""; // 楼层主名称
    /**
     * The tapped reply's user id, used only as the drafts key.
     */
    private String replyTargetId = "0";// 缓存键

    /**
     * The current loading dialog; showLoading replaces it and hideLoading dismisses it.
     */
    private Dialog loadingDialog;
    private TextView zanAnimatorView;

    /**
     * Starts as true; when false, tapping a reply shows a "forbidden" toast instead of opening the
     * reply box.
     */
    private boolean subscribed = true;

    // 检举
    private ListDialog reportDialog;
    /**
     * Passed on to CommentMoreActivity when "view all" is tapped.
     */
    private ArrayList<String> hints;
    /**
     * First argument of ConsultApi.createCommentIfValid when a reply is sent.
     */
    private String topicCommentId;
    private String articleCommentType;


    public CommentItemHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        authorNameView = (TextView) itemView.findViewById(R.id.author_name_tv);
        headImage = (CircleImageView) itemView.findViewById(R.id.critic_head_img);
        contentView = (TextView) itemView.findViewById(R.id.comment_content_tv);
        timeView = (TextView) itemView.findViewById(R.id.update_time_tv);
        zanIcon = (ImageView) itemView.findViewById(R.id.zan_img);
        zanCountView = (TextView) itemView.findViewById(R.id.zan_num_tv);
        replyLayout = (LinearLayout) itemView.findViewById(R.id.replay_layout);
        zanLayout = (RelativeLayout) itemView.findViewById(R.id.zan_layout);
        zanAnimatorView = (TextView) itemView.findViewById(R.id.zan_animator_tv);
    }

    @Override
    public void bind(final CommentItemBean data, int position) {
        // Extras are read again on every bind, but fields are never reset, so a missing key keeps
        // the value from an earlier bind of this recycled holder.
        if (getAdapter().getExtra("topic_comment_id") != null){
            topicCommentId = (String) getAdapter().getExtra("topic_comment_id");
        }
        if (getAdapter().getExtra("comment_hint") != null){
            hints = (ArrayList<String>) getAdapter().getExtra("comment_hint");
        }
        if (getAdapter().getExtra("article_comment_type") != null){
            articleCommentType = (String) getAdapter().getExtra("article_comment_type");
        }
        if (getAdapter().getExtra("deny_commentKey") != null){
            // The casts unbox, so these extras must hold an Integer and Booleans, or a
            // ClassCastException is thrown.
            denyState = (int) getAdapter().getExtra("deny_commentKey");
        }
        if (getAdapter().getExtra("comment_album_detail") != null){
            albumDetail = (boolean) getAdapter().getExtra("comment_album_detail");
        }
        if (getAdapter().getExtra("purchase_status") != null){
            subscribed = (boolean) getAdapter().getExtra("purchase_status");
        }

        comment = data;
        String userName = data.userName;
        if (!TextUtils.isEmpty(userName)) {
            authorNameView.setText(userName);
        } else {
            authorNameView.setText(R.string.comment_visitor);
        }
        ImageLoader.loadDefaultImage(data.avatar, headImage);
        SpannableString es2s = FaceParser.getInstance().parse(context, data.content);
        contentView.setText(es2s);
        // The time is treated as seconds and scaled to milliseconds, e.g. 1500000000 becomes
        // 1500000000000, then shown as a date only.
        DateFormatter2 formatter2 = new DateFormatter2(Long.valueOf(data.getTime()) * 1000);
        formatter2.setPattern("yyyy-MM-dd");
        String time = formatter2.format(false);
        timeView.setText(time);
        if (data.replyComments != null && data.replyComments.size() > 0) {
            replyLayout.setVisibility(View.VISIBLE);
        } else {
            replyLayout.setVisibility(View.GONE);
        }
        updateZan(data.zan, data.isZan);
        bindReplies(data, position);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(0);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu for the main comment is anchored to its text view, not to the whole
                // row.
                showCommentMenu(data, contentView);
                // Returns true, so the long press is reported as consumed.
                return true;
            }
        });

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens that author's comment list.
                CommentListActivity.showActivity(context, data.getUserId(), data.getUserName(),data.getAvatar());
            }
        });
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise(data);
            }
        });
    }

    //显示点赞+1动画
    private void showZanFeedback(Context ctx, String content, final TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(content);

        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.textview_animation);
        textView.startAnimation(animation);

        // 使用handler的postDelayed，实现延迟
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                textView.setVisibility(View.INVISIBLE);
            }
        }, 1000);

    }

    /**
     * A count of 0 or less shows "0". From 10000 up it shows whole ten-thousands plus "w+", e.g.
     * 25300 shows "2w+". is_zan equal to 1 selects the red icon.
     */
    private void updateZan(int zan, int is_zan) {
        if (zan <= 0) {
            zanCountView.setText("0");
        } else if (zan >= 10000) {
            zanCountView.setText(new StringBuffer().append(zan / 10000).append("w+"));

        } else {
            zanCountView.setText(String.valueOf(zan));

        }
        if (is_zan == 1) {
            zanIcon.setImageResource(R.drawable.red_video_zan);
        } else {
            zanIcon.setImageResource(R.drawable.video_zan);
        }
    }

    /**
     * Clears the reply container and rebuilds it. Indexes 0 to 5 become inline replies; at index 6
     * a "view all" link is added and the loop stops. For example, 9 replies give 6 lines plus
     * "查看所有9条评论", while exactly 6 replies give no link.
     */
    private void bindReplies(final CommentItemBean data, final int position) {
        if (data.replyComments != null && data.replyComments.size() > 0) {
            replyLayout.setVisibility(View.VISIBLE);
            replyLayout.removeAllViews();
            for (int i = 0; i < data.replyComments.size(); i++) {
                if (i > 5) {
                    TextView textView;
                    textView = createReplyView(true, data);
                    replyLayout.addView(textView);
                    break;
                } else {
                    TextView textView;
                    textView = createReplyView(false, data);
                    // Captured per loop pass so each long-press menu acts on its own reply.
                    final CommentItemBean reply = data.getReplyComments().get(i);
                    //绑定数据
                    bindReplyText(data, textView, position, i);
                    replyLayout.addView(textView);
                    textView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showCommentMenu(reply, v);
                            return true;
                        }
                    });
                }
            }
        } else {
            replyLayout.removeAllViews();
            replyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches inflate the same layout and differ only in theme colour and behaviour. The
     * layout root must be a LineNoPaceTextView for the cast to succeed.
     */
    private TextView createReplyView(boolean showmore, final CommentItemBean data) {
        TextView textView;
        if (!showmore) {
            textView = (LineNoPaceTextView) LayoutInflater.from(getContext()).inflate(R.layout.item_comment_childview, null);
            // 修改comment的文本颜色
            textView.setTextColor(CommonUtils.getThemeColor(textView.getContext(), R.color.skin_999999_666666, R.color
                    .skin_999999_666666_white));
        } else {
            textView = (LineNoPaceTextView) LayoutInflater.from(getContext()).inflate(R.layout.item_comment_childview, null);
            // 修改comment的文本颜色
            textView.setTextColor(CommonUtils.getThemeColor(textView.getContext(), R.color.skin_2F76EA_718DB4, R.color
                    .skin_2F76EA_718DB4_white));
            textView.setText("查看所有" + data.replyComments.size() + "条评论");

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is required unless the list is an album detail; otherwise the login
                    // screen opens instead.
                    if (albumDetail || UserSession.isLoggedIn())
                        CommentMoreActivity.showActivity(context, data.denyComment, data.commentId, data.uid, data.articleId, albumDetail, subscribed, articleCommentType, hints);
                    else {
                        UserLoginActivity.showActivity(context);
                    }
                }
            });
        }
        return textView;
    }

    //设置具体评论
    private void bindReplyText(final CommentItemBean parentData, final TextView textView, final int layoutPosition, final int replyPosition) {
        final CommentItemBean reply = parentData.getReplyComments().get(replyPosition);
        // A reply with a blank name gets its raw content only: no name spans and no click
        // listener.
        if (!StringUtils2.isBlank(reply.userName) && reply.userName.length() > 0) {
            String showName = reply.userName;
            final OrgUserBean userBean = reply.orgUser;
            // There is a target only when orgUser exists and has a non-blank uid.
            boolean hasTarget = userBean != null && !StringUtils2.isBlank(userBean.uid);
                String replyToName = hasTarget ? userBean.userName : "";
                String mixed = hasTarget ? showName + " 回复 " + replyToName + " : " : showName + " : ";
                // Span ranges, e.g. showName "Li": [0,2) author, [2,6) the " 回复 " connector (4
                // chars), [6, mixed.length()) target name plus " : ". Without a target, only the author span is set.
                SpannableStringBuilder ssb = new SpannableStringBuilder(mixed);
                ssb.setSpan(new CommentLinkSpan(CommonUtils.getThemeColor(textView.getContext(), R.color
                        .skin_D6D6E0_000000, R.color.skin_D6D6E0_000000_white), reply.getUserId(), reply.userName, reply
                        .avatar), 0,
                        showName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (hasTarget) {
                ssb.setSpan(new CommentLinkSpan(CommonUtils.getThemeColor(textView.getContext(), R.color
                        .skin_999999_666666, R.color.skin_999999_666666_white), "null", "null", "null"), showName
                        .length(), showName.length() + " 回复 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new CommentLinkSpan(CommonUtils.getThemeColor(textView.getContext(), R.color
                        .skin_D6D6E0_000000, R.color.skin_D6D6E0_000000_white), userBean.uid, replyToName,
                        userBean.avatar), showName
                        .length() + " 回复 ".length(), mixed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The content is appended after the spans are set, so no span covers it.
                ssb.append(FaceParser.getInstance().parse(context,reply.content));
                textView.setText(ssb);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping does nothing in album detail or when replies are denied. An
                        // unsubscribed user gets a toast. Another user's reply opens the reply
                        // box, and the user's own reply offers a delete popup.
                        if (!albumDetail && denyState != 1) {
                            if(!subscribed){
                                ToastUtils.show(context.getResources().getString(R.string.show_unsubscribed_forbidden_comment));
                            }else if (!TextUtils.equals(UserSession.getUserId(), reply.getUserId())) {
                                selectReply(parentData, layoutPosition, replyPosition);
                            } else {
                                PopupHelper.show(context, textView, "删除", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteComment(reply, layoutPosition);
                                        PopupHelper.dismiss();
                                    }
                                });
                            }
                        }
                    }
                });
        } else {
            textView.setText(reply.content);
        }
        textView.setMovementMethod(CommentTextView.LinkTouchMovement.getInstance()); // 设置点击部分文字响应事件
    }

    /**
     * Needs login, otherwise the login screen opens. The server toggles the praise: status "1"
     * means it is now praised, so the count goes up by 1. Any other status is taken as an
     * un-praise and lowers the count by 1, but never below 0 (a count of 0 stays 0). The bean is
     * updated in place so later rebinds keep the new count.
     */
    private void praise(final CommentItemBean data) {
        if (UserSession.isLoggedIn()) {
            RollApi.voteComment(data.commentId, UserSession.getUserId(), "praise", new
                    ResultCallback2<PraiseResult>() {
                        @Override
                        public void onSuccess(@NonNull PraiseResult praiseResult) {
                            if (TextUtils.equals(praiseResult.status, "1")) {
                                data.zan = data.zan + 1;
                                data.isZan = 1;
                                //动画
                                showZanFeedback(context, "+1", zanAnimatorView);
                                updateZan(data.zan, 1);
                                // A positive credits number from the server adds a points toast.
                                if (praiseResult.creditsNum > 0) {
                                    Toast.makeText(context, "点赞 +2积分", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                data.zan = (data.zan - 1) < 0 ? 0 : data.zan - 1;
                                data.isZan = 0;
                                //动画
                                showZanFeedback(context, "-1", zanAnimatorView);
                                updateZan(data.zan, 0);
                            }
                        }

                    });
        } else {
            UserLoginActivity.showActivity(context);
        }

    }

    // 选择回复
    private void selectReply(final CommentItemBean parentData, final int layoutPosition, int replyPosition) {
        CommentItemBean reply = parentData.getReplyComments().get(replyPosition);
        replyTargetId = reply.getUserId();
        replyRootId = reply.getCommentId();
        replyToUserId = reply.getUid();
        replyToName = reply.getUserName();
        showReplyDialog(layoutPosition, parentData);
    }

    // 显示回复文本框
    private void showReplyDialog(final int layoutPosition, final CommentItemBean parentData) {
        // Returns with no feedback if the user is logged out or replies are denied.
        if (!UserSession.isLoggedIn() || denyState == 1) {
            return;
        }
        if (commentDialog == null) {
            commentDialog = new CommentDialogFragment();
        }
        // Listeners are set again on every open, so a reused dialog publishes with the current
        // parent bean and row position.
        commentDialog.setActionListener(new CommentDialogFragment.CommentActionListener() {
            @Override
            public void onCommentPublish(String commentText, CommentDialogFragment that) {
                sendReply(commentText, parentData, layoutPosition);
            }

            @Override
            public void onCommentDraftSaved(String draftText) {
                // Dropping the reference forces a fresh dialog on the next open.
                commentDialog = null;
            }

            @Override
            public void onCommentViewReady() {
                commentDialog.showKeyboardSoon();
            }
        });
        commentDialog.setSubmitListener(new CommentDialogFragment.OnCommentSubmitListener() {
            @Override
            public void onCommentSubmitted(String commentText) {
                // Overwrites any earlier draft stored for the same target.
                drafts.put(replyTargetId, commentText);
            }
        });
        // Pre-fills the dialog only when a non-empty draft exists for this target.
        String draft = drafts.get(replyTargetId);
        if (!TextUtils.isEmpty(draft)) {
            commentDialog.initialText = draft;
        }
        commentDialog.setHint("回复:" + replyToName);
        // The fragment is added into the activity's content view and onto the back stack. The
        // context must be a FragmentActivity or the cast fails. The isAdded check prevents adding
        // it twice.
        if (!commentDialog.isAdded()) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    commentDialog).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    // 发送回复评论
    private void sendReply(String commentText, final CommentItemBean parentData, final int layoutPosition) {
        // Uses the reply ids set by selectReply and the dialog's last pasted text. A loading
        // dialog is shown on start and hidden on finish.
        ConsultApi.createCommentIfValid(topicCommentId, commentText, articleCommentType, commentDialog.getLastPastedText(),
                replyRootId, replyToUserId, new ResultCallback2<CommentItemBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull CommentItemBean data) {
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                            commentDialog = null;
                        }
                        // The new reply is inserted at index 0, then the row is rebound so
                        // bindReplies shows it first.
                        parentData.getReplyComments().add(0, data);
                        getAdapter().notifyItemChanged(layoutPosition);
                        if (data.getCreditsNum() > 0) {
                            Toast.makeText(getContext(), "评论成功  +2积分", Toast.LENGTH_SHORT).show();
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

    // 删除评论
    private void deleteComment(final CommentItemBean data, final int layoutPosition) {

        // The delete runs on the server first. On success the reply is removed from the bound
        // comment's list by equality and the row is rebound. On error the server's detail is
        // shown, or a default retry message if the detail is blank.
        RollApi.removeComment(data.getCommentId(), data.getUserId(), new ActionCallback() {

            @Override
            public void onSuccess() {
                comment.replyComments.remove(data);
                ToastUtils.show("删除成功");
                getAdapter().notifyItemChanged(layoutPosition);

            }

            @Override
            public void onError(ResultPayload result) {
                if (StringUtils2.isBlank(result.detail)) {
                    ToastUtils.show("删除失败，请重试");
                } else {
                    ToastUtils.show(result.detail);
                }
                result.setChecked(true);
            }

        });
    }

    /**
     * The popup offers "复制" (copy) for the user's own comment, and "复制" plus "举报" (report) for
     * other users' comments. Nothing opens if a popup is already showing.
     */
    private void showCommentMenu(final CommentItemBean data, final View targetView) {
        if (TextUtils.equals(UserSession.getUserId(), data.getUserId())) {
            if (!PopupHelper.isShowing()) {
                PopupHelper.show(context, targetView, "复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyText(data.content);
                    }
                });
            }
        } else {
            if (!PopupHelper.isShowing()) {
                PopupHelper.show(context, targetView, "复制", "举报", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyText(data.content);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        reportComment(data.getCommentId());
                        // The report dialog is created and shown before the popup is dismissed.
                        PopupHelper.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Copies with the android.text ClipboardManager, shows a toast and closes the popup.
     */
    private void copyText(String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(content);
        ToastUtils.show("复制成功");
        PopupHelper.dismiss();
    }

    /**
     * A name span drawn in a fixed colour with no underline. Tapping it opens the comment list for
     * targetId, passing the name and targetExtra (the avatar at every call site). A blank id makes
     * the tap do nothing.
     */
    class CommentLinkSpan extends ClickableSpan {

        private int linkColor;
        private String targetId;
        private String targetName;
        private String targetExtra;

        private CommentLinkSpan(int linkColor, String targetId, String targetName, String targetExtra) {
            this.linkColor = linkColor;
            this.targetId = targetId;
            this.targetName = targetName;
            this.targetExtra = targetExtra;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(this.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (!StringUtils2.isBlank(targetId)) {
                CommentListActivity.showActivity(context, targetId, targetName,targetExtra);
            }
        }
    }

    /**
     * Dismisses any previous dialog before creating a new one, so only one is held at a time.
     */
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtils.createRotatingLoadingDialog(getContext(), false);
    }

    /**
     * Dismisses the dialog but keeps the reference; the next showLoading dismisses it again before
     * replacing it.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    //评论检举
    private void reportComment(final String commentId) {
        List<String> stringList = Arrays.asList(context.getResources().getStringArray(R.array.comment_report));
        reportDialog = new ListDialog(context, stringList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendReport(commentId, position + 1);
                if (reportDialog != null) {
                    reportDialog.dismiss();
                }
            }
        });
        reportDialog.show();
    }

    /**
     * Shows a confirmation on success. On error it shows the server's detail, or a default retry
     * message if the detail is blank.
     */
    private void sendReport(String commentId, int reasonValue) {
        RollApi.reportComment(commentId, UserSession.getUserId(), reasonValue, new ActionCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show(R.string.comment_report_hint);
            }

            @Override
            public void onError(ResultPayload result) {
                if (StringUtils2.isBlank(result.detail)) {
                    ToastUtils.show("举报失败，请重试");
                } else {
                    ToastUtils.show(result.detail);
                }
                result.setChecked(true);
            }
        });

    }

}
