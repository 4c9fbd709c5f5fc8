/*
 * Row that lists fund benchmark prices in a ScrollLinearLayout, found once in the constructor.
 * Each bind hands the bean's benchmarkList to that view, and a tap anywhere on the row posts a
 * sticky RollEmptyRecord on the default EventBus.
 */
package com.midenia.choiassociatedpress.rolling.holder2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.rolling.bean.FundBenchmarkBean;
import com.midenia.choiassociatedpress.rolling.data.RollEmptyRecord;
import com.midenia.choiassociatedpress.rolling.widget.ScrollLinearLayout;

import de.greenrobot.event.EventBus;

/*******************
 * 基金信息，基金价格显示
 *******************/
@ItemLayout(layoutRes = R.layout.item_fund_tab)
public class FundTabViewHolder extends BaseViewHolder<FundBenchmarkBean> {
    private ScrollLinearLayout benchmarkView;

    public FundTabViewHolder(final View itemView) {
        super(itemView);
        benchmarkView = (ScrollLinearLayout) itemView.findViewById(R.id.body);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sticky posting keeps the latest RollEmptyRecord in EventBus, so subscribers that
                // register afterwards still receive it.
                EventBus.getDefault().postSticky(new RollEmptyRecord());
            }
        });
    }

    @Override
    public void bindData(FundBenchmarkBean data, int position, RecyclerView.Adapter<BaseViewHolder> adapter){
        benchmarkView.setList(data.benchmarkList);
    }
}
