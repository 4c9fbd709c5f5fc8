/*
 * Binds a section header for the new-share calendar. The Integer item is the section index (0, 1
 * or 2, with any other value taking the last case), and it picks the section name and the two
 * column captions.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;

/**
 * 打新股-顶部名字提示
 */
@ItemLayout(layoutRes = R.layout.quo_substock_top_today)
public class SubStockTopTodayViewHolder extends BaseViewHolder<Integer> {
    public SubStockTopTodayViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Integer integer, int position) {
        TextView title = findView(R.id.quo_subStock_top_title);
        TextView right = findView(R.id.quo_subStock_top_right);
        TextView subRight = findView(R.id.quo_subStock_top_sub_right);
        String titleStr = "发行市盈率";
        String rightStr;
        String subRightStr;
        if (integer == 0) {
            rightStr = "今日申购";
            subRightStr = "申购上限";
        } else if (integer == 1) {
            rightStr = "今日上市";
            subRightStr = "中签率";
        } else if (integer == 2) {
            rightStr = "已发行待上市";
            subRightStr = "上市时间";
            titleStr = "中签公布";
        } else {
            rightStr = "即将发行";
            subRightStr = "申购时间";
        }
        // The variable names are crossed with the views they fill: rightStr (the section name)
        // goes to the title view, subRightStr to the right view and titleStr to the sub-right
        // view. This lines the captions up with the columns SubNewStockViewHolder fills.
        title.setText(rightStr);
        right.setText(subRightStr);
        subRight.setText(titleStr);


    }
}
