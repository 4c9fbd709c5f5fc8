/*
 * Turns a list of CommentReplyBean into ListView rows, each row holding one CommentTextView.
 * setComments refills the shared items list and may append a summary row whose userName is empty.
 * getView reads that list by position and builds each row's text. Rows with a name get clickable
 * name spans, as "name : content" or "name 回复 other : content". Rows with an empty name show plain
 * content in the link color. Tapping a name opens CommentListActivity for that user when a session
 * is logged in, and the login screen otherwise.
 */
package com.midenia.choiassociatedpress.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailBean;
import com.midenia.choiassociatedpress.comment.bean.CommentReplyBean;
import com.midenia.choiassociatedpress.comment.bean.OrgUserBean;
import com.midenia.choiassociatedpress.comment.widget.CommentTextView;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.more.CommentListActivity;

import java.util.ArrayList;
import java.util.List;

import platform.face.FaceParser;

public class CommentListAdapter extends BaseAdapter {
    private final String TAG = CommentListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Filled only by setComments and read by getView and getCount. getItems hands out this same
     * list, so edits made through it show only after notifyDataSetChanged.
     */
    private List<CommentReplyBean> items;
    private LayoutInflater inflater;

    public CommentListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }


    /**
     * Needs a non-null list. With six or more comments only the first six are kept, and a summary
     * row is added. For example, 10 comments give six rows plus "查看所有10条评论", seven in all. With
     * fewer than six, all are shown, and an empty list gives zero rows.
     */
    public void setComments(List<CommentReplyBean> comments, CommentDetailBean orgComment) {
        int limit = 6;

        if (comments.size() >= limit) {
            items.clear();
            for (int i = 0; i < limit; i++) {
                items.add(comments.get(i));
            }
            // The summary row is not added when the sixth kept item's content already holds that
            // phrase. With six or more comments, that content must be non-null.
            if (!items.get(items.size() - 1).content.contains("查看所有")) {
                CommentReplyBean commentReplyBean = new CommentReplyBean();
                commentReplyBean.content = "查看所有" + comments.size() + "条评论";
                // getView tests this empty name to draw the row as plain link-colored text with no
                // name spans.
                commentReplyBean.userName="";
                items.add(items.size(), commentReplyBean);
            }
        } else {
            if (items.size() > 0) {
                items.clear();
            }
            items.addAll(comments);
        }

        notifyDataSetChanged();
    }

    public List<CommentReplyBean> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // The count is simply items.size(), since the ternary yields the same value for zero.
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // convertView is a recycled row or null. Only a fresh inflate creates a ViewHolder; reused
        // rows read theirs back from the tag.
        View convertView = view;
        ViewHolder holder;
        if (view == null) {
            convertView = inflater.inflate(R.layout.comment_listview_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommentReplyBean comment = items.get(position);
        String userName = comment.userName;
        String content = comment.content;
        // userName must be non-null. A non-empty name picks the reply layout; an empty one marks
        // the summary row.
        if (userName.length() > 0) {
            holder.contentView.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_999999_666666, R.color.skin_999999_666666_white));
            OrgUserBean orgUserBean = comment.orgUser;
            if (orgUserBean != null) {
                // Span offsets for name "Ann" and org user "Bob": the text is "Ann 回复 Bob : " (13
                // chars). The first span covers 0–3 "Ann", the gray span covers 4–7 "回复 ", and the
                // second name span covers 7–13 "Bob : ".
                String orgUserText = userName + " 回复 " + orgUserBean.userName + " : ";
                // The face-parsed content goes on after the prefix, so the prefix span offsets
                // stay valid.
                SpannableString ss = FaceParser.getInstance().parse(context, comment.content);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(orgUserText);
                spannableStringBuilder.setSpan(new UserNameSpan(context, comment.getUserId(), comment.getUserName(), comment.getAvatar()), 0, userName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ColorOnlySpan(context), userName.length() + 1, (userName + " 回复 ").length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new UserNameSpan(context, orgUserBean.uid, orgUserBean.userName, orgUserBean.avatar), (userName + " 回复 ").length(),
                        orgUserText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(ss);
                holder.contentView.setText(spannableStringBuilder);
            } else {
                // With no org user the prefix is "name : ", and only the name itself is clickable.
                SpannableStringBuilder plain = new SpannableStringBuilder(userName + " : ");
                plain.setSpan(new UserNameSpan(context, comment.getUserId(), comment.getUserName(), comment.getAvatar()), 0, userName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentView.setText(plain.append(FaceParser.getInstance().parse(context, content)));
            }
        } else {
            // Summary row: the content alone, colored like a link.
            holder.contentView.setText(content);
            holder.contentView.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_2F76EA_718DB4, R.color.skin_2F76EA_718DB4_white));
        }
        ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Set on every bind, recycled views included, so the spans' clicks go through
        // CommentTextView.LinkTouchMovement.
        holder.contentView.setMovementMethod(CommentTextView.LinkTouchMovement.getInstance());
        return convertView;
    }

    /**
     * Caches the R.id.comment_item lookup, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        CommentTextView contentView;

        ViewHolder(View view) {
            contentView = view.findViewById(R.id.comment_item);
        }
    }

    /**
     * A name span holds the user id, name and avatar it opens. It draws in a theme color without
     * the default underline.
     */
    class UserNameSpan extends ClickableSpan {
        private String userId; //用户ID
        private String userName; //用户名
        private String avatarUrl; //用户头像
        private Context context;

        public UserNameSpan(Context context, String userId, String userName, String avatarUrl) {
            this.context = context;
            this.userId = userId;
            this.userName = userName;
            this.avatarUrl = avatarUrl;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(CommonUtils.getThemeColor(context, R.color.skin_D6D6E0_000000, R.color.skin_D6D6E0_000000_white));
            ds.setUnderlineText(false);

        }

        @Override
        public void onClick(View widget) {
            // Login is checked at tap time, not when the row is bound, so a session that changes
            // while the list is shown is honored.
            if (UserSession.isLoggedIn()) {
                Intent intent = new Intent(context, CommentListActivity.class);
                intent.putExtra("uid", userId);
                intent.putExtra("name", userName);
                intent.putExtra("avatar", avatarUrl);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, UserLoginActivity.class);
                context.startActivity(intent);
            }
        }
    }

    // Only colors the " 回复 " part; clicks do nothing
    class ColorOnlySpan extends ClickableSpan {
        private Context context;

        public ColorOnlySpan(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The same gray as the row's text color in the named-row branch, so "回复" reads as
            // plain text.
            ds.setColor(CommonUtils.getThemeColor(context, R.color.skin_999999_666666, R.color.skin_999999_666666_white));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    }
}
