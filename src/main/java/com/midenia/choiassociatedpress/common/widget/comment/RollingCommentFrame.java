/*
 * Inflates its layout into itself, keeps three of its views and registers itself as the click
 * listener of each. onClick identifies the tapped view by identity and calls the matching method
 * on the context, but only when the context implements CommentFrameListener; otherwise taps do
 * nothing. The getters expose the collect icon and the comment text so the screen can change them.
 */
package com.midenia.choiassociatedpress.common.widget.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

/**
 * The bar under an article: a comment input hint, share and collect. Taps go to the screen that
 * holds the bar (a CommentFrameListener).
 */
public class RollingCommentFrame extends LinearLayout implements View.OnClickListener {

    public interface CommentFrameListener {
        void onShareClick();

        void onCommentClick();

        void onCollectClick();
    }

    private final TextView commentText;
    private final ImageView shareButton;
    private final ImageView favButton;

    public RollingCommentFrame(Context context) {
        this(context, null);
    }

    public RollingCommentFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // With attachToRoot true, the layout's views become children of this bar, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_rolling_comment_frame, this, true);
        commentText = (TextView) findViewById(R.id.tv_comment_input);
        shareButton = (ImageView) findViewById(R.id.iv_comment_share);
        favButton = (ImageView) findViewById(R.id.iv_comment_fav);
        commentText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
    }

    public ImageView getFavBottom() {
        return favButton;
    }

    public TextView getCommentTextView() {
        return commentText;
    }

    @Override
    public void onClick(View v) {
        // Checked on each tap, so a bar inside a context that is not a listener ignores every tap.
        if (!(getContext() instanceof CommentFrameListener)) {
            return;
        }
        CommentFrameListener listener = (CommentFrameListener) getContext();
        // Views are matched by reference. A listener set through a getter replaces this one, and
        // then this method is not called for that view.
        if (v == commentText) {
            listener.onCommentClick();
        } else if (v == shareButton) {
            listener.onShareClick();
        } else if (v == favButton) {
            listener.onCollectClick();
        }
    }
}
