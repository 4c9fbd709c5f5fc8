/*
 * Binds a section header of the purchased-column list, showing the typeName of the
 * PrivilegeColumnList.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.talk.model.PrivilegeColumnList;

/**
 * 已购专栏 类型标题
 */
@ItemLayout(layoutRes = R.layout.item_purchased_column_title)
public class PurchasedColumnTitleHolder extends BaseViewHolder<PrivilegeColumnList> {

    TextView titleView;
    public PurchasedColumnTitleHolder(View itemView) {
        super(itemView);
        // The layout's root view is itself the TextView, so this cast throws ClassCastException if
        // the root is any other kind of view.
        titleView = (TextView)itemView;
    }

    @Override
    public void bind(PrivilegeColumnList data, int position) {
        titleView.setText(data.typeName);
    }
}
