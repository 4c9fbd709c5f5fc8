/*
 * Lists praising users as names joined by "、", each followed by small icons for the flags they
 * carry, with every name opening that user's CommentListActivity, or login when signed out. Taps
 * go through SpanClickMovementMethod, and applySkin rebuilds the text so icons are reloaded from
 * the current skin.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.consult.model.CreditsUser;
import com.midenia.choiassociatedpress.more.CommentListActivity;

import java.util.ArrayList;

import platform.face.DrawableImageSpan;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatTextView;

public class VSayPraiseTextView extends SkinCompatTextView {
    private ArrayList<CreditsUser> users;

    public VSayPraiseTextView(Context context) {
        this(context, null);
    }

    public VSayPraiseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSayPraiseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(SpanClickMovementMethod.getInstance());
        setLongClickable(false);
    }

    public void setData(ArrayList<CreditsUser> users) {
        this.users = users;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString ss;
        SpannableString ssSplit = new SpannableString("、");
        // The separator goes after every name except the last; for users A (auth flag), B and C
        // the text is "A[icon]、B、C", and an empty list gives empty text.
        for (int i = 0; i < users.size(); i++) {
            CreditsUser u = users.get(i);
            ss = new SpannableString(u.name);
            ss.setSpan(new PraiseUserSpan(u.uid), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
            if (u.getIsCailianAuth()) {
                appendIcon(ssb, R.drawable.icon_comment_v);
            }

            if (u.getIsArticleArgue()) {
                appendIcon(ssb, R.drawable.icon_article_argue);
            }

            if (i != users.size() - 1) ssb.append(ssSplit);
        }
        setText(ssb);
    }

    /**
     * Appends a placeholder word covered by an image span, so the icon takes the place of those
     * characters. Bounds are set to a 14 dp square before drawing, because a drawable gives the
     * span no size of its own otherwise.
     */
    private void appendIcon(SpannableStringBuilder ssb, int iconId) {
        Drawable drawable = SkinCompatResources.getDrawable(getContext(), iconId);
        DrawableImageSpan span = new DrawableImageSpan(drawable);
        SpannableString tag = new SpannableString("图片");
        int max = DensityUtils.dpToPx(getContext(), 14f);
        drawable.setBounds(0, 0, max, max);
        tag.setSpan(span, 0, tag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(tag);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        if (users != null) setData(users);
    }

    private class PraiseUserSpan extends ClickableSpan {

        private int uid;

        PraiseUserSpan(int uid) {
            this.uid = uid;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // No colour is set here, so names keep the view's text colour and only the underline
            // is removed.
            textPaint.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            // Same routing as the comment view's name span: logged-in users open the uid's list,
            // others go to login.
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
}
