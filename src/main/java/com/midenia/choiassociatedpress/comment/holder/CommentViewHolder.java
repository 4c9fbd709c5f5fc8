/*
 * Renders one comment row as a single styled text: a clickable prefix naming the author and the
 * replied-to user, followed by the comment body with faces turned into spans. Taps on a name span
 * open CommentListActivity for that id, taps elsewhere go to dispatchClick, and a long press opens
 * a copy or copy-and-report popup. Reporting runs in order: popup, reason dialog, network call,
 * with each step started from the previous one's click handler.
 */
package com.midenia.choiassociatedpress.comment.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.comment.bean.CommentItemBean;
import com.midenia.choiassociatedpress.comment.widget.CommentTextView;
import com.midenia.choiassociatedpress.comment.widget.LineNoPaceTextView;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.widget.PopupHelper;
import com.midenia.choiassociatedpress.common.widget.dialog.ListDialog;
import com.midenia.choiassociatedpress.more.CommentListActivity;
import com.midenia.choiassociatedpress.rolling.RollApi;
import platform.face.FaceParser;

import java.util.Arrays;
import java.util.List;

@ItemLayout(layoutRes = R.layout.layout_single_comment)
public class CommentViewHolder extends BaseViewHolder<CommentItemBean> {

    /**
     * Kept in a field so the dialog's own item listener can dismiss it; each report request
     * replaces it with a new dialog.
     */
    private ListDialog reportDialog;
    private LineNoPaceTextView contentView;

    public CommentViewHolder(View itemView) {
        super(itemView);
        // The cast requires single_comment_tv in the layout to be a LineNoPaceTextView; the base
        // text color is chosen per theme, while the prefix spans set their own colors in bind.
        contentView = (LineNoPaceTextView) itemView.findViewById(R.id.single_comment_tv);
        contentView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_999999_666666,
                R.color.skin_999999_666666_white));
    }

    /**
     * Renders "user 回复 repliedUser : content". Tapping dispatches 1 for another user's comment and 2
     * for one's own.
     */
    @Override
    public void bind(final CommentItemBean item, int position) {
        String username = item.userName;
        // orgUser must be non-null here; its userName is shown as the replied-to name and its uid
        // is the target of the third span.
        String articleName = item.orgUser.userName;

        // Face codes in the body are parsed into a separate spannable that is appended after the
        // prefix, so the prefix span offsets set below still start at 0.
        SpannableString faceSpannableString = FaceParser.getInstance().parse(getContext(), item.content);
        String preString = username + " 回复 " + articleName + " : ";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(preString);
        // Span offsets for username "ab" and replied-to name "x": the name covers [0,2), " 回复 " covers
        // [2,6), and the last span covers [6,10), which includes the trailing " : ".
        spannableStringBuilder.setSpan(new ClickSpan(getContext(), CommonUtils.getThemeColor(getContext(), R.color.skin_D6D6E0_000000, R.color.skin_D6D6E0_000000_white), item.getUserId()), 0, username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The connector " 回复 " also gets a grey ClickSpan with an empty target id, so a tap on it
        // is handled as a link carrying an empty id.
        spannableStringBuilder.setSpan(new ClickSpan(getContext(), CommonUtils.getThemeColor(getContext(), R.color.skin_999999_666666, R.color.skin_999999_666666_white), ""), username.length(), (username + " 回复 ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The replied-to span passes orgUser.uid, while the first span passes the author's
        // getUserId().
        spannableStringBuilder.setSpan(new ClickSpan(getContext(), CommonUtils.getThemeColor(getContext(), R.color.skin_D6D6E0_000000, R.color.skin_D6D6E0_000000_white), item.orgUser.uid), (username + " 回复 ").length(), preString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(faceSpannableString);
        contentView.setText(spannableStringBuilder);
        // LinkTouchMovement fires a span only on a short tap, so holding a name does not also open
        // CommentListActivity.
        contentView.setMovementMethod(CommentTextView.LinkTouchMovement.getInstance());
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals is null-safe, so a missing id on either side takes the not-own
                // branch unless both are null.
                if (!TextUtils.equals(UserSession.getUserId(), item.getUserId())) {
                    CommentViewHolder.this.dispatchClick(1);
                } else {
                    CommentViewHolder.this.dispatchClick(2);

                }
            }
        });
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(item, v);
                // Returns true, so the long press is reported as consumed.
                return true;
            }
        });
    }

    /**
     * Link span for one part of the prefix: draws in a fixed color without underline and opens
     * CommentListActivity for its target id when tapped.
     */
    class ClickSpan extends ClickableSpan {

        private Context context;
        private int color;
        private String targetId;

        /**
         * The third argument is the id passed to CommentListActivity, not a comment item.
         */
        private ClickSpan(Context context, int color, String item) {
            this.context = context;
            this.color = color;
            this.targetId = item;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super applies the default link style first; the two setters then override its
            // underline and color.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(color);
        }


        @Override
        public void onClick(@NonNull View widget) {
            CommentListActivity.showActivity(context, targetId);
        }

    }

    /**
     * Shows nothing when a popup is already open; own comments get a copy-only popup, other users'
     * comments get copy and report.
     */
    private void showPopupMenu(final CommentItemBean item, View v) {
        if (TextUtils.equals(UserSession.getUserId(), item.getUserId())) {
            if (!PopupHelper.isShowing()) {
                PopupHelper.show(getContext(), v, "复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyToClipboard(item.content);
                    }
                });
            }
        } else {
            // 举报
            if (!PopupHelper.isShowing()) {
                PopupHelper.show(getContext(), v, "复制", "举报", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyToClipboard(item.content);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showReportDialog(item.getCommentId());
                        // The report entry dismisses the popup itself, since showReportDialog does
                        // not.
                        PopupHelper.dismiss();
                    }
                });
            }
        }
    }

    private void showReportDialog(final String commentId) {
        // Report reasons come from the comment_report string array, in resource order.
        List<String> data = Arrays.asList(getContext().getResources().getStringArray(R.array.comment_report));
        reportDialog = new ListDialog(getContext(), data, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The report type is the 1-based position: tapping the third reason sends type 3.
                reportComment(commentId, position + 1);
                if (reportDialog != null) {
                    reportDialog.dismiss();
                }
            }
        });
        reportDialog.show();
    }

    private void reportComment(String commentId, int reportType) {
        // Reports under the currently signed-in user id; the result only produces a toast and does
        // not change the row.
        RollApi.reportComment(commentId, UserSession.getUserId(), reportType, new ActionCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show(R.string.comment_report_hint);
            }

            @Override
            public void onError(ResultPayload payload) {
                // Shows the server's detail text when present, otherwise a fixed retry message.
                if (StringUtils2.isBlank(payload.detail)) {
                    ToastUtils.show("举报失败，请重试");
                } else {
                    ToastUtils.show(payload.detail);
                }
                payload.setChecked(true);
            }
        });
    }

    private void copyToClipboard(String content) {
        // Copies only the raw comment content, without the name prefix or face spans, using the
        // android.text ClipboardManager.
        ClipboardManager cbm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cbm.setText(content);
        ToastUtils.show("复制成功");
        // Dismissing here closes the popup for both copy entries in showPopupMenu.
        PopupHelper.dismiss();
    }
}
