/*
 * Binds a StockListSection to a header row and up to three stock cells (left, center, right) in
 * the market view. bind fills the header, then chooses a branch by the number of stocks. Cells
 * that get a stock go through bindStock, which writes the name, the signed change and a
 * description chosen by the section name, and wires a tap to the stock detail screen. Unused cells
 * go through clearStock, which blanks them and swaps in a do-nothing listener, and they get a
 * line-colored background. The section name is the shared key: bindStock's description and
 * indexForTitle's tab index both switch on it.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.quotation.MarketVaneActivity;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockDetail;
import com.midenia.choiassociatedpress.quotation.bean.StockListSection;

import java.util.ArrayList;

/**
 * 各股异动
 */
@ItemLayout(layoutRes = R.layout.widget_tape_stock_layout)
public class TapeStockHolder extends BaseViewHolder<StockListSection> {
    public TapeStockHolder(View create) {
        super(create);
    }

    @Override
    public void bind(StockListSection data, int position) {
        TextView quoSubTitle = findView(R.id.quo_tape_sub_title);
        TextView quoSubCounts = findView(R.id.quo_tape_sub_counts);
        TextView quoSubRightName = findView(R.id.quo_tape_sub_rightName);
        quoSubTitle.setText(data.listItemName);
        // The count is wrapped in full-width parentheses, so a stocksNum of 12 shows as "（12）".
        quoSubCounts.setText("（" + data.stocksNum + "）");
        quoSubRightName.setText(data.listItemRightName);
        LinearLayout layoutL = findView(R.id.readTape_left_item);
        TextView readTapeLeftName = findView(R.id.readTape_left_item_name);
        TextView readTapeLeftRadio = findView(R.id.readTape_left_item_radio);
        TextView readTapeLeftDesc = findView(R.id.readTape_left_item_desc);

        LinearLayout layoutC = findView(R.id.readTape_center_item);
        TextView readTapeCenterName = findView(R.id.readTape_center_item_name);
        TextView readTapeCenterRadio = findView(R.id.readTape_center_item_radio);
        TextView readTapeCenterDesc = findView(R.id.readTape_center_item_desc);

        LinearLayout layoutR = findView(R.id.readTape_right_item);
        TextView readTapeRightName = findView(R.id.readTape_right_item_name);
        TextView readTapeRightRadio = findView(R.id.readTape_right_item_radio);
        TextView readTapeRightDesc = findView(R.id.readTape_right_item_desc);


        // listStocks must not be null, because its size picks the branch below. For example, two
        // stocks bind left and center, and right is cleared and given the line color.
        ArrayList<StockDetail> datas = data.listStocks;
        // More than two stocks fills all three cells. Entries past index 2 are never shown.
        if (datas.size() > 2) {
            layoutR.setVisibility(View.VISIBLE);
            layoutC.setVisibility(View.VISIBLE);
            // Resetting to transparent undoes the line color that an earlier bind with fewer
            // stocks may have left on these same views.
            layoutR.setBackgroundResource(R.color.transparent);
            layoutC.setBackgroundResource(R.color.transparent);
            bindStock(layoutC, readTapeCenterName, readTapeCenterRadio, readTapeCenterDesc, datas.get(1), data.listItemName);
            bindStock(layoutR, readTapeRightName, readTapeRightRadio, readTapeRightDesc, datas.get(2), data.listItemName);
            bindStock(layoutL, readTapeLeftName, readTapeLeftRadio, readTapeLeftDesc, datas.get(0), data.listItemName);


        } else if (datas.size() > 1) {
            // The right cell is blanked so that text and a tap target from an earlier bind do not
            // remain.
            clearStock(layoutR, readTapeRightName, readTapeRightRadio, readTapeRightDesc);
            layoutR.setBackgroundResource(R.color.skin_common_line);
            layoutC.setBackgroundResource(R.color.transparent);
            bindStock(layoutC, readTapeCenterName, readTapeCenterRadio, readTapeCenterDesc, datas.get(1), data.listItemName);
            bindStock(layoutL, readTapeLeftName, readTapeLeftRadio, readTapeLeftDesc, datas.get(0), data.listItemName);


        } else if (datas.size() > 0) {
            clearStock(layoutC, readTapeCenterName, readTapeCenterRadio, readTapeCenterDesc);
            clearStock(layoutR, readTapeRightName, readTapeRightRadio, readTapeRightDesc);
            layoutC.setBackgroundResource(R.color.skin_common_line);
            layoutR.setBackgroundResource(R.color.skin_common_line);
            bindStock(layoutL, readTapeLeftName, readTapeLeftRadio, readTapeLeftDesc, datas.get(0), data.listItemName);

        } else {
            // With an empty list, every cell is blanked and drawn in the line color.
            layoutL.setBackgroundResource(R.color.skin_common_line);
            layoutC.setBackgroundResource(R.color.skin_common_line);
            layoutR.setBackgroundResource(R.color.skin_common_line);
            clearStock(layoutC, readTapeCenterName, readTapeCenterRadio, readTapeCenterDesc);
            clearStock(layoutR, readTapeRightName, readTapeRightRadio, readTapeRightDesc);
            clearStock(layoutL, readTapeLeftName, readTapeLeftRadio, readTapeLeftDesc);
        }
        // The section name is captured here so the header listener can map it to a tab when
        // tapped.
        String title = data.listItemName;
        LinearLayout dataItem = findView(R.id.quo_tape_sub_enter_layout);
        dataItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MarketVaneActivity.class);
                // The index is computed only at tap time, and indexForTitle also sends the
                // analytics event, so each tap logs once.
                int index = indexForTitle(title);
                intent.putExtra("market_fragment_index", index);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * 根据title返回index
     */
    private int indexForTitle(String title) {
        // 2 is the fallback kept only by "短线聚焦", whose case does not assign an index. Any unlisted
        // title takes the default branch and gets 0. For example, "昨日涨停" gives 3 and an unknown
        // name gives 0.
        int index = 2;
        // A switch on a String throws NullPointerException for null, so title must not be null.
        switch (title) {
            case "今日涨停":
                index = 0;
                AnalyticsTracker.openMarketRadar(getContext(), "看盘-今日涨停");
                break;
            case "打开涨停":
                index = 1;
                AnalyticsTracker.openMarketRadar(getContext(), "看盘-打开涨停");
                break;
            case "短线聚焦":
                AnalyticsTracker.openMarketRadar(getContext(), "看盘-短线聚焦");
                break;
            case "昨日涨停":
                index = 3;
                AnalyticsTracker.openMarketRadar(getContext(), "看盘-昨日涨停");
                break;
            case "今日跌停":
                index = 4;
                AnalyticsTracker.openMarketRadar(getContext(), "看盘-今日跌停");
                break;

            default:
                index = 0;
                break;
        }
        return index;
    }

    private void bindStock(LinearLayout layoutL, TextView readTapeLeftName,
                           TextView readTapeLeftRadio, TextView readTapeLeftDesc, StockDetail stockDetail, String title) {
        // Each cell is written from one StockDetail. The cell's views are passed in, so the same
        // method serves the left, center and right cells.
        readTapeLeftName.setText(stockDetail.stockName);
        double change = stockDetail.change;
        String status = stockDetail.status;
        // Only a status of exactly "L" (case-sensitive) shows the change. Any other status shows
        // "-.--" in grey. status must not be null, because equals is called on it.
        if (status.equals("L")) {
            // Zero counts as a rise, so it gets a "+" prefix and the red color.
            if (change >= 0) {
                readTapeLeftRadio.setText("+" + CommonUtils.formatTwoDecimals(change) + "%");
                readTapeLeftRadio.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white));
            } else {
                readTapeLeftRadio.setText(CommonUtils.formatTwoDecimals(change) + "%");
                readTapeLeftRadio.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white));
            }
        } else {
            readTapeLeftRadio.setText("-.--");
            readTapeLeftRadio.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_common_grey, R.color.skin_common_grey_white));
        }
        String descText;
        // The description depends on the section name, using the same names as indexForTitle. An
        // unlisted name leaves the description empty.
        switch (title) {
            case "短线聚焦":
                // For example, tradeDays 5 and limitUpDays 3 give "5天3涨停".
                descText = stockDetail.tradeDays + "天" + stockDetail.limitUpDays + "涨停";
                break;
            case "今日涨停":
                descText = "最后封死 "+DateUtils2.formatHourMinute(stockDetail.latestUpTime);
                break;
            case "打开涨停":
                descText = "最后开板 "+DateUtils2.formatHourMinute(stockDetail.latestBreak);
                break;
            case "昨日涨停":
                descText = "涨停天数 "+stockDetail.upConsecutive;
                break;
            case "今日跌停":
                descText = "最后跌停 "+DateUtils2.formatHourMinute(stockDetail.latestDown);
                break;
            default:
                descText = "";
                break;
        }
        readTapeLeftDesc.setText(descText);
        // The symbol is copied into a final local so the listener keeps the value from this bind.
        final String symbol = stockDetail.symbol;
        layoutL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the fast-click check, so rapid taps each log
                // an event even though only the first navigates.
                AnalyticsTracker.openQuotesRoute(getContext(), "行情-看盘");
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // A blank symbol makes the tap do nothing beyond the analytics call.
                if (StringUtils2.isNotBlank(symbol)) {
                    Intent intent = StockDetailActivity.newIntent(itemView.getContext(), symbol);
                    itemView.getContext().startActivity(intent);
                }
            }
        });
    }

    private void clearStock(LinearLayout layoutL, TextView readTapeLeftName,
                            TextView readTapeLeftRadio, TextView readTapeLeftDesc) {
        readTapeLeftName.setText("");
        readTapeLeftRadio.setText("");
        readTapeLeftDesc.setText("");
        // The empty listener replaces the one that bindStock set, so tapping an emptied cell no
        // longer opens the stock it showed before.
        layoutL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
