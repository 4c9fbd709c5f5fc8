/*
 * Binds one top-level comment row: the author's name (or a visitor label when the name is empty),
 * avatar, face-parsed text, date, praise icon and count, and a nested list of replies. When the
 * bean's flag is not 1, the row and its replies get tap and long-press handlers; when it is 1, all
 * of them are cleared. Praising calls the vote API and redraws from the count the server returns.
 * Tapping another user's comment posts a reply event, tapping one's own offers a delete popup, and
 * long press offers copy and, for other users' comments, report. Deleting never edits the list
 * here: it only posts a Highlight2 event on the EventBus, so whatever owns the list must handle
 * it.
 */
package com.midenia.choiassociatedpress.rolling.holder.comment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.comment.adapter.CommentListAdapter;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailBean;
import com.midenia.choiassociatedpress.comment.bean.CommentReplyBean;
import com.midenia.choiassociatedpress.comment.model.Highlight2;
import com.midenia.choiassociatedpress.comment.model.ReplyInfo;
import com.midenia.choiassociatedpress.comment.model.ReplyTarget;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.PopupHelper;
import com.midenia.choiassociatedpress.common.widget.dialog.ListDialog;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;
import com.midenia.choiassociatedpress.consult.model.PraiseResult;
import com.midenia.choiassociatedpress.more.CommentListActivity;
import com.midenia.choiassociatedpress.rolling.RollApi;
import com.midenia.choiassociatedpress.rolling.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;
import com.midenia.choiassociatedpress.rolling.widget.MeasureHeightListView;

import de.greenrobot.event.EventBus;

import platform.face.FaceParser;
import platform.util.DateFormatter2;
import platform.util.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class CommentHolder extends BaseViewHolder<CommentDetailBean> {

    /**
     * Taken from the item view at construction and used as the host for popups, dialogs, toasts
     * and started activities.
     */
    private Context mContext;

    /**
     * Replaced on every showReportDialog call, so the item listener dismisses whichever dialog was
     * opened last.
     */
    private ListDialog mReportDialog;
    /**
     * These three views are fetched again in every bindData call and kept in fields so that
     * updatePraiseView can redraw them later from the asynchronous vote callback.
     */
    private ImageView zanImageView;
    private TextView praiseCountView;
    private RelativeLayout praiseTreadLayout;

    public CommentHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    @Override
    public void bindData(final CommentDetailBean bean, final int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        // The cast ties this holder to MultiTypeAdapter, because bindSubComments needs its
        // itemClickListener; under any other adapter type the cast throws ClassCastException.
        final MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) adapter;
        CircleImageView avatarImageView = (CircleImageView) getView(R.id.avatar);
        TextView nameTextView = (TextView) getView(R.id.name);
        TextView contentTimeTextView = (TextView) getView(R.id.time);
        TextView contentTextView = (TextView) getView(R.id.comment);
        MeasureHeightListView subCommentListView = (MeasureHeightListView) getView(R.id.comment_listview);
        RelativeLayout praiseView = (RelativeLayout) getView(R.id.rl_comment_content);
        zanImageView = (ImageView) getView(R.id.zan_img);
        praiseCountView = (TextView) getView(R.id.click_praise);
        praiseTreadLayout = (RelativeLayout)getView(R.id.click_praise_tread);
        final TextView praiseHint = (TextView)getView(R.id.click_praise_hint);

        // A null bean only hides the avatar, praise icon and count. The name, text, time and
        // listeners keep whatever the recycled view showed before.
        if (bean != null) {
            avatarImageView.setVisibility(View.VISIBLE);
            zanImageView.setVisibility(View.VISIBLE);
            praiseCountView.setVisibility(View.VISIBLE);

            final String tempContent = bean.content;
            // The plain text is set first; bindContentAndTime replaces it with the face-parsed
            // version only when the bean has a time.
            contentTextView.setText(tempContent);
            if (!TextUtils.isEmpty(bean.userName)) {
                nameTextView.setText(bean.userName);
            } else {
                nameTextView.setText(R.string.comment_visitor);
            }

            updatePraiseView(bean.zan, bean.isZan);
            bindContentAndTime(bean, contentTextView, contentTimeTextView);
            ImageLoader.load(avatarImageView, bean.avatar, CommonUtils.getDefaultAvatarRes());//头像

            // The reply list background is picked from two colors according to the current theme.
            subCommentListView.setBackgroundResource(CommonUtils.selectByThemeInt(R.color.skin_080A0D_F4F5F8, R.color.skin_080A0D_F4F5F8_white));
            bindSubComments(bean, subCommentListView, position, multiTypeAdapter);

            // flag 为 1 时不设置点击和长按事件
            if(bean.flag != 1) {
                // Reads the user id at click time, so a login that happens after binding is still
                // used.
                praiseTreadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        praise(bean, UserSession.getUserId(), praiseHint);
                    }
                });
                avatarImageView.setOnClickListener(createAvatarClickListener(bean.userId, bean.userName, bean.avatar));
                // The same content view is passed twice because it anchors both the tap popup and
                // the long-press popup.
                bindContentActions(praiseView, position, bean, contentTextView, contentTextView);
            } else {
                // Clearing is required because holders are recycled: without it, a flag-1 row
                // would keep the handlers of the row it showed before.
                praiseTreadLayout.setOnClickListener(null);
                avatarImageView.setOnClickListener(null);
                praiseView.setOnClickListener(null);
                praiseView.setOnLongClickListener(null);
            }
        } else {
            avatarImageView.setVisibility(View.GONE);
            zanImageView.setVisibility(View.GONE);
            praiseCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the red icon only when isZan is 1. Counts of zero or less show "0". Counts from 10000
     * up use integer division plus "w+", e.g. 25300 gives 2, so "2w+". Anything else is printed as
     * is.
     */
    private void updatePraiseView(int zan, int isZan) {
        if(isZan == 1){
            zanImageView.setImageResource(R.drawable.red_video_zan);
        }else {
            zanImageView.setImageResource(R.drawable.video_zan);
        }
        if(zan <= 0){
            praiseCountView.setText("0");
        }else if(zan >= 10000) {
            StringBuffer sb = new StringBuffer();
            sb.append(zan / 10000).append("w+");
            praiseCountView.setText(sb);
        }else {
            praiseCountView.setText(String.valueOf(zan));
        }

    }
    /**
     * 绑定评论
     */
    private void bindContentAndTime(CommentDetailBean comment, TextView contentTextView, TextView contentTimeTextView) {
        // Without a time, both face parsing and the date are skipped, so the text keeps its plain
        // value and the time view keeps its old text.
        if (comment != null && comment.getTime() != null) {
            String tempContent = comment.content;
            CharSequence charSequence = FaceParser.getInstance().parse(mContext, tempContent);
            contentTextView.setText(charSequence);
            // The time string is read as seconds and scaled to milliseconds, e.g. "1600000000"
            // becomes 1600000000000. Long.valueOf throws NumberFormatException if the string is
            // not numeric.
            final DateFormatter2 dateFormatter2 = new DateFormatter2(Long.valueOf(comment.getTime()) * 1000);
            dateFormatter2.setPattern("yyyy-MM-dd");
            String formattedString = dateFormatter2.format(false);
            contentTimeTextView.setText(formattedString);
        }
    }

    /**
     * Sends the same "praise" action every time and lets the server decide the outcome: status "1"
     * means the comment is now praised, and any other status means the praise was withdrawn.
     */
    private void praise(final CommentDetailBean bean, String userId, final TextView praiseHint) {
        if(UserSession.isLoggedIn()) {
            RollApi.voteComment(bean.commentId, userId, "praise", new ResultCallback2<PraiseResult>() {
                @Override
                public void onSuccess(@NonNull PraiseResult result) {
                    if (TextUtils.equals(result.status, "1")) {
                        showTextHint(mContext, "+1", praiseHint);
                        // The count comes from result.num rather than a local increment, so the
                        // display follows the server even if the local count was out of date.
                        bean.setZan(result.num);
                        bean.setIsZan(1);
                        // The credits toast appears only when the server reports a positive
                        // creditsNum.
                        if (result.creditsNum > 0) {
                            Toast toast = Toast.makeText(mContext, "点赞 +2积分", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        showTextHint(mContext, "-1", praiseHint);
                        bean.setZan(result.num);
                        bean.setIsZan(0);
                    }
                    updatePraiseView(bean.zan, bean.isZan);
                }
            });
        }else{
            // Logged-out users are sent to the login screen and no vote request is made.
            Intent intent = new Intent(mContext, UserLoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Shows "+1" or "-1" with the textview_animation and hides the label again 1000 ms later. The
     * Handler posts to the looper of the thread that calls this method.
     */
    private void showTextHint(Context mContext, String state, final TextView praiseHint) {
        praiseHint.setVisibility(View.VISIBLE);
        praiseHint.setText(state);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.textview_animation);
        praiseHint.startAnimation(animation);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                praiseHint.setVisibility(View.GONE);
            }
        }, 1000);

    }

    /**
     * For logged-in users, the avatar opens CommentListActivity with the author's uid, name and
     * avatar as extras; otherwise it opens login.
     */
    private View.OnClickListener createAvatarClickListener(final String userId, final String userName, final String avatar) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    Intent intent = new Intent(mContext, CommentListActivity.class);
                    intent.putExtra("uid", userId);
                    intent.putExtra("name", userName);
                    intent.putExtra("avatar", avatar);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        };
    }
    /**
     * Tapping a comment by another user posts ReplyInfo with the bean and its adapter position.
     * Tapping one's own comment shows a delete popup anchored on the text. The long-press popup
     * offers copy only for one's own comment, and copy plus report for others.
     */
    private void bindContentActions(RelativeLayout praiseView, final int position, final CommentDetailBean bean, final TextView contentTextView, final TextView contentTextView1) {
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    // 非自己评论
                    if (!TextUtils.equals(UserSession.getUserId(), bean.getUserId())) {
                        // 发送回复
                        EventBus.getDefault().post(new ReplyInfo(bean, position));
                    } else {
                        // 自己评论，删除
                        PopupHelper.show(mContext, contentTextView, "删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A top-level delete passes subPosition 0 and isReply false, so
                                // Highlight2 carries no reply index.
                                deleteComment(bean.getCommentId(), bean.getUserId(), 0, false, position);
                                PopupHelper.dismiss();
                            }
                        });
                    }
                } else {
                    ActivityNavigator.startActivityFromContext(mContext, UserLoginActivity.class);
                }
            }
        });
        praiseView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 复制
                // 举报
                View.OnClickListener copyListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 执行复制
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the raw content string, not the face-parsed text shown on screen.
                        cmb.setText(bean.content);
                        ToastUtils.show("复制成功");
                        PopupHelper.dismiss();
                    }
                };

                View.OnClickListener reportListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When logged out, this opens login without dismissing the popup; the
                        // popup is dismissed only after the report dialog has been shown.
                        if (UserSession.isLoggedIn()) {
                            showReportDialog(bean.getCommentId());
                            PopupHelper.dismiss();
                        } else {
                            ActivityNavigator.startActivityFromContext(mContext, UserLoginActivity.class);
                        }
                    }
                };

                // 自己评论只有复制，其他人评论有复制和举报
                if (TextUtils.equals(UserSession.getUserId(), bean.getUserId())) {
                    PopupHelper.show(mContext, contentTextView1, "复制", copyListener);
                } else {
                    PopupHelper.show(mContext, contentTextView1, "复制", "举报", copyListener, reportListener);
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also fire when the finger lifts.
                return true;
            }
        });
    }

    /**
     * Removes a comment or reply on the server. On success it posts Highlight2(position,
     * subPosition, isReply) for the list owner to act on. On failure it shows the server's detail
     * text when it is not blank, otherwise a generic retry message, and then calls
     * setChecked(true) on the payload.
     */
    private void deleteComment(String commentId, String userId, final int subPosition, final boolean isReply, final int position) {
        RollApi.removeComment(commentId, userId, new ActionCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show("删除成功");
                EventBus.getDefault().post(new Highlight2(position, subPosition, isReply));
            }

            @Override
            public void onFailure(ResultPayload payload) {
                if (StringUtils2.isBlank(payload.detail)) {
                    ToastUtils.show("删除失败，请重试");
                } else {
                    ToastUtils.show(payload.detail);
                }
                payload.setChecked(true);
            }
        });
    }


    private void showReportDialog(final String commentId) {
        Resources res = mContext.getResources();
        // The report reasons come from the comment_report string array, in resource order.
        List<String> mReports = Arrays.asList(res.getStringArray(R.array.comment_report));

        mReportDialog = new ListDialog(mContext, mReports, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen row's zero-based index plus one is the report type sent, so the first
                // reason is type 1.
                reportComment(commentId, position + 1);
                if (mReportDialog != null) {
                    mReportDialog.dismiss();
                }
            }
        });
        mReportDialog.show();
    }

    /**
     * Builds a new CommentListAdapter on every bind and gives it the replies together with the
     * parent bean. A null or empty reply list hides the view instead.
     */
    private void bindSubComments(final CommentDetailBean bean, MeasureHeightListView subCommentListView, final int position, final MultiTypeAdapter adapter) {
        if (bean.replyComments != null && bean.replyComments.size() > 0) {
            subCommentListView.setVisibility(View.VISIBLE);
            CommentListAdapter commentAdapter = new CommentListAdapter(mContext);
            subCommentListView.setAdapter(commentAdapter);
            subCommentListView.setDividerHeight(0);

            commentAdapter.setComments(bean.getReplyComments(), bean);
            commentAdapter.notifyDataSetChanged();
        } else {
            subCommentListView.setVisibility(View.GONE);
        }
        // Reply listeners follow the same flag rule as the parent row, and are cleared for flag 1
        // so recycled rows lose stale handlers.
        if(bean.flag != 1) {
            subCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int itemPosition, long id) {
                    if (UserSession.isLoggedIn()) {
                        // 位置 6 的点击交给适配器的回调处理
                        if (itemPosition == 6) {
                            // Item 6 bypasses the reply/delete path: the adapter callback receives
                            // the parent bean, the outer row position and the code 1006.
                            adapter.itemClickListener.onItemClick(bean, position, 1006);
                        } else {
                            // 非自己评论
                            if (!TextUtils.equals(UserSession.getUserId(), bean.getReplyComments().get(itemPosition).getUserId())) {
                                // 发送回复
                                EventBus.getDefault().post(new ReplyTarget(position, bean.getReplyComments().get(itemPosition)));
                            } else {
                                // 自己评论，删除
                                PopupHelper.show(mContext, view, "删除", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The reply is looked up again when the delete button is
                                        // pressed, using the index captured when the item was
                                        // tapped.
                                        CommentReplyBean commentReplyBean = bean.getReplyComments().get(itemPosition);
                                        // A reply delete sends its index in replyComments as
                                        // subPosition and isReply true, so the Highlight2 receiver
                                        // can tell it apart from a top-level delete.
                                        deleteComment(commentReplyBean.getCommentId(), commentReplyBean.getUserId(), itemPosition, true, position);
                                        PopupHelper.dismiss();
                                    }
                                });
                            }
                        }
                    } else {
                        ActivityNavigator.startActivityFromContext(mContext, UserLoginActivity.class);
                    }

                }
            });

            subCommentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int itemPosition, long id) {
                    // 复制
                    // 举报
                    View.OnClickListener reportListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserSession.isLoggedIn()) {
                                // The report action is skipped if the reply list has become null
                                // by the time the popup button is pressed.
                                if (bean.replyComments != null) {
                                    showReportDialog(bean.replyComments.get(itemPosition).getCommentId());
                                    PopupHelper.dismiss();
                                }
                            } else {
                                ActivityNavigator.startActivityFromContext(mContext, UserLoginActivity.class);
                            }
                        }
                    };

                    View.OnClickListener copyListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 执行复制
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the reply's raw content string.
                            cmb.setText(bean.replyComments.get(itemPosition).content);
                            ToastUtils.show("复制成功");
                            PopupHelper.dismiss();
                        }
                    };

                    // Both listeners are built before this check, but the popup opens only when
                    // the index lies inside replyComments; the long press is consumed either way.
                    if (bean == null || bean.replyComments == null || bean.replyComments.size() <= itemPosition) {
                        return true;
                    }
                    // 自己评论只有复制，其他人评论有复制和举报
                    if (TextUtils.equals(UserSession.getUserId(), bean.replyComments.get(itemPosition).getUserId())) {
                        // Nothing is shown while a popup is already open.
                        if (!PopupHelper.isShowing()) {
                            PopupHelper.show(mContext, view, "复制", copyListener);
                        }
                    } else {
                        if (!PopupHelper.isShowing()) {
                            PopupHelper.show(mContext, view, "复制", "举报", copyListener, reportListener);
                        }
                    }
                    return true;
                }
            });
        } else {
            subCommentListView.setOnItemClickListener(null);
            subCommentListView.setOnItemLongClickListener(null);
        }
    }

    /**
     * Reports a comment under the current user's id with the chosen type. Success shows the
     * comment_report_hint string; failure uses the same detail-or-generic message and
     * setChecked(true) as deleteComment.
     */
    private void reportComment(String commentId, int reportType) {
        RollApi.reportComment(commentId, UserSession.getUserId(), reportType, new ActionCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show(R.string.comment_report_hint);
            }

            @Override
            public void onFailure(ResultPayload payload) {
                if (StringUtils2.isBlank(payload.detail)) {
                    ToastUtils.show("举报失败，请重试");
                } else {
                    ToastUtils.show(payload.detail);
                }
                payload.setChecked(true);
            }
        });

    }
}
