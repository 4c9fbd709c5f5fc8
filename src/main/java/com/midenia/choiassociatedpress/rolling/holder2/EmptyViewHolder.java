/*
 * Placeholder row with a fixed layout. bind leaves the inflated view unchanged, so everything it
 * shows comes from the layout resource given in ItemLayout.
 */
package com.midenia.choiassociatedpress.rolling.holder2;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.more.bean.PlainBean;

/*******************
 * 当收藏、浏览记录等没有数据文章的画面,显示提示
 *******************/
@ItemLayout(layoutRes = R.layout.view_holder_collector_isnull)
public class EmptyViewHolder extends BaseViewHolder<PlainBean> {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PlainBean data, int position) {

    }
}
