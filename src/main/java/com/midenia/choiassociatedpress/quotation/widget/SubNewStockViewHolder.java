/*
 * Binds one IPO entry in the new-share calendar. The entry's topStickyIndex picks its section, and
 * that index decides what the two right-hand columns show: allotMax, the lot rate, the publication
 * and listing dates, or the prodDate. Missing prices print as "--" and missing dates as a fixed
 * placeholder, through the two private formatters. Only rows in section 1 open the stock detail
 * screen on tap.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DecimalMath;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.IpoItem;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

/**
 * 打新股-打新日历
 */
@ItemLayout(layoutRes = R.layout.widget_subnew_stock_layout)
public class SubNewStockViewHolder extends BaseViewHolder<IpoItem> {
    public SubNewStockViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(IpoItem ipoItem, int position) {
        TextView codeName = findView(R.id.quo_subStock_top_codeName);
        TextView code = findView(R.id.quo_subStock_top_code);
        TextView price = findView(R.id.quo_subStock_top_price);
        TextView subRight = findView(R.id.quo_subStock_top_sub_right);
        TextView right = findView(R.id.quo_subStock_top_right);
        codeName.setText(ipoItem.name);
        code.setText(ipoItem.symbol);
        String realPric = formatPrice(ipoItem.ipoPrice);
        price.setText(realPric);
        final int pos = ipoItem.topStickyIndex;
        String subRightStr = formatPrice(ipoItem.ipoPe);
        String rightStr;
        // Section 0 shows allotMax formatted as an amount with a share suffix, while the sub-right
        // column keeps ipoPe.
        if (pos == 0) {
            rightStr = ChartFormatter.formatAmount(Double.valueOf(ipoItem.allotMax)) + "股";
        } else if (pos == 1) {
            // lotRate is a fraction turned into a percentage, so 0.0005 becomes 0.05 before
            // formatting. An unparsable lotRate keeps 0 and shows as 0 with a percent sign.
            double tempDouble = 0;
            try {
                tempDouble = Double.valueOf(ipoItem.lotRate) * 100;
            }catch (NumberFormatException e){

            }
            rightStr = DecimalMath.formatMoney(tempDouble) + "%";
        } else if (pos == 2) {
            // Section 2 replaces the ipoPe value with publicationDate and puts listedDate in the
            // right column.
            subRightStr = formatDate(ipoItem.publicationDate);
            rightStr = formatDate(ipoItem.listedDate);
        } else {
            rightStr = formatDate(ipoItem.prodDate);
        }
        subRight.setText(subRightStr);
        right.setText(rightStr);
        final String symbol = ipoItem.symbol;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    // pos is captured at bind time, so a tap follows the bound item's section, and
                    // taps in other sections do nothing.
                    if (pos == 1) {
                        Intent intent = StockDetailActivity.newIntent(itemView.getContext(), symbol);
                        itemView.getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * A zero or negative timestamp means no date yet and shows the placeholder instead of a
     * formatted date.
     */
    private String formatDate(long time) {
        if (time <= 0) {
            return "暂未公布";
        }
        return DateUtils2.formatDate(time);
    }

    /**
     * A zero or negative value shows "--"; for example, an ipoPrice of 0 is never formatted as
     * money.
     */
    private String formatPrice(double price) {
        if (price <= 0) {
            return "--";
        }
        return DecimalMath.formatMoney(price);
    }
}
