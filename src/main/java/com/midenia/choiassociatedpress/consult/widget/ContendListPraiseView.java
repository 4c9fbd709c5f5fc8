/*
 * Shows a comma-separated list of user names in which each name is a separate clickable link.
 * setData first joins the names, then walks the same list again to work out where each name starts
 * and ends and attaches a PraiseNameSpan over exactly that range. Tapping a name opens the comment
 * list for that user's uid when someone is logged in, and otherwise opens the login screen.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.LoginWithRegisterActivity;
import com.midenia.choiassociatedpress.account.logical.LoginState;
import com.midenia.choiassociatedpress.consult.model.CreditsUser;
import com.midenia.choiassociatedpress.more.CommentListActivity;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.common.widget.EllipsizingTextView;

import java.util.ArrayList;

public class ContendListPraiseView extends RelativeLayout {

    private EllipsizingTextView nameTextView;

    public ContendListPraiseView(Context context) {
        super(context);
        initView();
    }

    public ContendListPraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ContendListPraiseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.contend_list_praise_view, this);
        nameTextView = (EllipsizingTextView) findViewById(R.id.tv_name_list);
    }

    /**
     * Builds the text and its links in two passes that must join names the same way, so that the
     * offsets from the second pass land on the text from the first. For example, names "Ann" and
     * "Bo" give "Ann,Bo", with links over [0,3) and [4,6). An empty list gives empty text with no
     * links. Every entry needs a non-null name, because the second pass reads name.length().
     */
    public void setData(ArrayList<CreditsUser> uses) {
        StringBuffer nameBuffer = new StringBuffer();
        for (int i = 0; i < uses.size(); i++) {
            nameBuffer.append(uses.get(i).name);
            if (i != uses.size() - 1) {
                nameBuffer.append(",");
            }
        }
        SpannableString spannableString = new SpannableString(nameBuffer);
        // Only the length of usersName is used: it is the start offset of the next name, and it
        // skips the comma the same way the first pass adds it.
        StringBuffer usersName = new StringBuffer();
        for (int i = 0; i < uses.size(); i++) {
            PraiseNameSpan span = new PraiseNameSpan(uses.get(i).uid, getContext());
            spannableString.setSpan(span, usersName.length(), usersName.length() + uses.get(i).name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            usersName.append(uses.get(i).name);
            if (i != uses.size() - 1) {
                usersName.append(",");
            }
        }
        // Without LinkMovementMethod, a ClickableSpan gets no touch events and the names cannot be
        // tapped.
        nameTextView.setMovementMethod(LinkMovementMethod.getInstance());
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * The class is non-static so that updateDrawState can reach the enclosing view's
     * getResources().
     */
    class PraiseNameSpan extends ClickableSpan {
        private Context context;
        private int uid;

        PraiseNameSpan(int uid, Context context) {
            this.uid = uid;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.contend_list_comment_name_blue));
            // Names are coloured blue and the default link underline is turned off.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            if (LoginState.isLoggedIn()) {
                Intent intent = new Intent(context, CommentListActivity.class);
                // The uid is passed as a String extra, not as an int.
                intent.putExtra("uid", uid + "");
                context.startActivity(intent);
                AnalyticsTracker.trackEvent(MyApplication.getApp(), "Argue_Praise_Name_click");
            } else {
                Intent intent = new Intent(context, LoginWithRegisterActivity.class);
                context.startActivity(intent);
            }
        }
    }
}
