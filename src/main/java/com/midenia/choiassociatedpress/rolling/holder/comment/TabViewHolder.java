/*
 * Shows an ExpandableBean's title in the row's single text view; the view is looked up on every
 * bind, and nothing else in the row changes.
 */
package com.midenia.choiassociatedpress.rolling.holder.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.rolling.bean.ExpandableBean;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

/**
 * 电报Tab类型
 */

public class TabViewHolder extends BaseViewHolder<ExpandableBean> {
    public TabViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ExpandableBean item, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        TextView tabTv = (TextView) getView(R.id.telegraph_tab_view_tv);
        tabTv.setText(item.title);
    }
}
