/*
 * Binds the placeholder row in a comment list: a non-empty emptyText fills the no-comment label,
 * and an empty string hides the label instead.
 */
package com.midenia.choiassociatedpress.rolling.holder.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.comment.bean.EmptyCommentBean;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

/**
 * 空评论视图
 */
public class EmptyCommentHolder extends BaseViewHolder<EmptyCommentBean> {

    public EmptyCommentHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(EmptyCommentBean emptyCommentBean, final int position, RecyclerView.Adapter<BaseViewHolder> adapter) {

        TextView emptyComment = (TextView) getView(R.id.telegraph_no_comment);

        // emptyText must not be null, because calling isEmpty on null throws NullPointerException.
        if (emptyCommentBean.emptyText.isEmpty()) {
            emptyComment.setVisibility(View.GONE);
        } else {
            emptyComment.setText(emptyCommentBean.emptyText);
            emptyComment.setVisibility(View.VISIBLE);
        }
    }
}
