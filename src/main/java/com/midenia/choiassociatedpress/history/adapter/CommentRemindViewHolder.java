/*
 * Binds one comment-reply notification row: the constructor looks up the row's views once and
 * wires the click handlers, and bind fills the views from a CommentResponse.CommentItem each time
 * the adapter reuses the holder. A tap on the row opens the item's schema through SchemeRouter and
 * passes the item's typeName under "commentRemind". A tap on the avatar or name opens that
 * commenter's CommentListActivity, or the login screen when no user is logged in. Both handlers
 * read getData() at click time, so they act on the item most recently bound.
 */
package com.midenia.choiassociatedpress.history.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.more.CommentListActivity;
import com.midenia.choiassociatedpress.more.bean.CommentResponse;

import platform.face.FaceParser;
import platform.util.DateFormatter2;
import platform.util.ImageLoader;

/**
 * The type Comment remind view holder.
 */
@ItemLayout(layoutRes = R.layout.item_message_comment_remind)
public
class CommentRemindViewHolder extends BaseViewHolder<CommentResponse.CommentItem> {


    private ImageView avatarView;
    private TextView nameView;
    private View authBadgeView;
    private View argueBadgeView;
    private TextView timeView;
    private TextView replyView;
    private TextView contentView;
    private View dividerLine;


    /**
     * Instantiates a new Comment remind view holder.
     *
     * @param itemView the item view
     */
    public CommentRemindViewHolder(View itemView) {
        super(itemView);
        avatarView = (ImageView) findView(R.id.iv_avatar);
        nameView = (TextView) findView(R.id.tv_name);
        authBadgeView = findView(R.id.iv_cailian_auth);
        argueBadgeView = findView(R.id.iv_article_argue);
        timeView = (TextView) findView(R.id.tv_time);
        replyView = (TextView) findView(R.id.tv_replay_comment);
        contentView = (TextView) findView(R.id.tv_content);
        dividerLine = findView(R.id.divider_line);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentResponse.CommentItem item = getData();
                // Rows with no bound item, or with isDel equal to 1, ignore taps, so such a
                // comment never routes anywhere.
                if (item == null || item.isDel == 1)
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("commentRemind", item.typeName);
                SchemeRouter.openUrl(getData().schema, getContext(), bundle);
            }
        });

        // The avatar and name views share one listener. It checks login first and returns after
        // starting UserLoginActivity, so the comment list opens only for logged-in users.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                if (!UserSession.isLoggedIn()) {
                    context.startActivity(new Intent(context, UserLoginActivity.class));
                    return;
                }
                CommentResponse.CommentItem item = getData();
                // These extra keys must match the names CommentListActivity reads; they carry the
                // commenter's uid, identity, name and avatar.
                Intent intent = new Intent(context, CommentListActivity.class);
                intent.putExtra("uid", item.uid);
                intent.putExtra("identity", item.identity);
                intent.putExtra("name", item.uname);
                intent.putExtra("avatar", item.avatar);
                context.startActivity(intent);
            }
        };
        avatarView.setOnClickListener(listener);
        nameView.setOnClickListener(listener);
    }

    @Override
    public void bind(CommentResponse.CommentItem data, int position) {
        ImageLoader.loadAndShow(avatarView, data.avatar, CommonUtils.getDefaultAvatarRes());
        nameView.setText(data.uname);
        // Both badges are set visible or gone on every bind, because a recycled row would
        // otherwise keep the badge of its previous item.
        boolean isShare = data.isOfficial();
        authBadgeView.setVisibility(isShare ? View.VISIBLE : View.GONE);
        boolean isArticleArgue = data.isBlocked();
        argueBadgeView.setVisibility(isArticleArgue ? View.VISIBLE : View.GONE);

        // The timestamp is scaled by 1000 before formatting, for example 86400 becomes 86400000.
        // The long literal keeps the product in long arithmetic even when the timestamp is an int.
        DateFormatter2 formatter = new DateFormatter2(data.timestamp * 1000L);
        formatter.setPattern("yyyy-MM-dd");
        String date = formatter.format(false);
        timeView.setText(date);
        // FaceParser returns a SpannableString for the prefixed reply text, and it is set as is so
        // any spans it adds are kept.
        SpannableString replyFormat = FaceParser.getInstance().parse(getContext(), "回复你：" + data.replyComment);
        replyView.setText(replyFormat);
        contentView.setText(data.content);

        // The divider is hidden only on the last row. With 5 items, position 4 equals 5 - 1 and
        // gets GONE, while positions 0 to 3 show it.
        dividerLine.setVisibility(position == getAdapter().getDataCount() - 1 ? View.GONE : View.VISIBLE);
    }


}
