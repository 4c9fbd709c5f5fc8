/*
 * Renders one comment snippet as "name：text" or "name 回复 replied-name：text". Names link to that
 * user's CommentListActivity, or to login when signed out, and the reply word and body pass taps
 * to the listener given to setOnClickListener. applySkin rebuilds the text so span colours follow
 * the current skin.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.widget.EllipsizingTextView;
import com.midenia.choiassociatedpress.consult.model.ColumnFeed;
import com.midenia.choiassociatedpress.more.CommentListActivity;

import platform.face.FaceParser;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class VSayCommentTextView extends EllipsizingTextView implements SkinCompatSupportable {

    private View.OnClickListener clickListener;
    private ColumnFeed.CommentSnippet comment;

    public VSayCommentTextView(Context context) {
        this(context, null);
    }

    public VSayCommentTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSayCommentTextView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // LinkMovementMethod is what delivers taps to the ClickableSpans built in setData.
        setMovementMethod(LinkMovementMethod.getInstance());
        setLongClickable(false);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public void setData(ColumnFeed.CommentSnippet comment) {
        this.comment = comment;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString ss = new SpannableString(comment.name);
        ss.setSpan(new CommentUserSpan(comment.uid), 0, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss);
        // The reply form needs orgUser with a non-empty name; there the colon joins the replied
        // user's span, otherwise a lone colon joins the commenter's span.
        if (comment.orgUser != null && !TextUtils.isEmpty(comment.orgUser.name)) {
            ss = new SpannableString(" 回复 ");
            ss.setSpan(new ReplyClickSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
            ss = new SpannableString(comment.orgUser.name + "：");
            ss.setSpan(new CommentUserSpan(comment.orgUser.uid), 0, ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
        } else {
            ss = new SpannableString("：");
            ss.setSpan(new CommentUserSpan(comment.uid), 0, ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
        }
        // FaceParser turns the comment text into a spannable, and the whole body gets a
        // ReplyClickSpan, so tapping the text acts like tapping the reply word.
        ss = FaceParser.getInstance().parseFace(getContext(), comment.comment);
        ss.setSpan(new ReplyClickSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss);

        setText(ssb);
    }

    @Override
    public void applySkin() {
        // Rebuilding the text makes the view redraw, and updateDrawState then reads the colours
        // for the current skin.
        if (comment != null) {
            setData(comment);
        }
    }

    /**
     * Draws a user name in a skin colour without underline; the uid goes to CommentListActivity as
     * a string extra.
     */
    private class CommentUserSpan extends ClickableSpan {
        private int uid;

        CommentUserSpan(int uid) {
            this.uid = uid;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.c_424C5E_718DB4));
            textPaint.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            Context context = getContext();
            if (UserSession.isLoggedIn()) {
                Intent intent = new Intent(context, CommentListActivity.class);
                intent.putExtra("uid", "" + uid);
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(context, UserLoginActivity.class));
            }
        }
    }

    /**
     * Marks the reply word and comment body; tapping does nothing while no listener is set.
     */
    private class ReplyClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(SkinCompatResources.getColor(getContext(), R.color.c_798398_000000));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }
    }
}
