/*
 * Placeholder row shown when there is no feedback history; its layout comes entirely from the
 * ItemLayout annotation.
 */
package com.midenia.choiassociatedpress.more.holder;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.more.bean.EmptyBean;

@ItemLayout(layoutRes = R.layout.viewholder_no_history_feedback)
public class NoHistoryViewHolder extends BaseViewHolder<EmptyBean> {

    public NoHistoryViewHolder(View parent) {
        super(parent);
    }

    /**
     * Nothing to bind: the row has no data-driven content.
     */
    @Override
    public void bind(EmptyBean data, int position) {

    }
}
