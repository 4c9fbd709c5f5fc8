/*
 * Binds StockDetail entries into rows of a RecyclerView market list. Each row shows the name,
 * code, price and a change rate whose colour comes from the trading status and sign. It also shows
 * a center and a right column whose contents depend on stickyType, and an optional reason line
 * with an icon. onCreateViewHolder and onBindViewHolder pass straight through to inflateViewHolder
 * and fillItem.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DecimalMath;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.quotation.bean.StockDetail;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;
import com.midenia.choiassociatedpress.talk.widget.spannableTextView.span.ImageSpannableTextView;

import java.util.List;

public class MarketVaneAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, not copied; fillItem casts each element to StockDetail, so any other
     * element type throws ClassCastException. A null list gives a count of 0.
     */
    private List<Object> onlyItems;


    public MarketVaneAdapter(Context context, List<Object> items) {
        this.context = context;
        this.onlyItems = items;
    }

    public void fillItem(@NonNull MarketVaneViewHolder holder, int position) {
        StockDetail detail = (StockDetail) onlyItems.get(position);
        String symbol = detail.symbol;
        holder.nameView.setText(detail.stockName);
        holder.codeView.setText(symbol);
        double rate = detail.change;
        String displayRate;
        int color;
        // only stocks in status "L" show a coloured change rate
        if ("L".equals(detail.status)) {
            // A rate of exactly 0 counts as rising: it is shown in red with a "+" prefix, while
            // negative rates are green with no prefix.
            if (rate >= 0) {
                color = CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white);
                displayRate = "+" + CommonUtils.formatTwoDecimals(rate) + "%";
            } else {
                color = CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white);
                displayRate = CommonUtils.formatTwoDecimals(rate) + "%";
            }
        } else {
            // Any other status turns both the rate and the price grey, and the rate shows the
            // placeholder "-.--".
            color = CommonUtils.getThemeColor(context, R.color.skin_common_grey, R.color.skin_common_grey_white);
            displayRate = "-.--";
        }
        holder.rateView.setTextColor(color);
        holder.priceView.setTextColor(color);
        holder.rateView.setText(displayRate);
        holder.priceView.setText(CommonUtils.formatTwoDecimals(detail.last));

        if (detail.tradeDays > 0) {
            double bigDiv = 0;

            try {
                bigDiv = DecimalMath.divideRoundHalfUp(detail.limitUpDays, detail.tradeDays, 2);
            } catch (IllegalAccessException e) {

            }
            Log.d("MarketVaneHolder", "Bigdiv=" + bigDiv);
        }

        // Center and right columns by stickyType: 0 shows the time and b1Rate×100 as a percent
        // (for example 0.125 becomes 12.5 before formatting); 1 shows the time and the formatted
        // amount; 2 shows the turnover rate and "<tradeDays>天<limitUpDays>涨停" (10 and 3 gives
        // "10天3涨停"); 3 shows the turnover rate and upConsecutive; 4 shows the turnover rate and
        // the time. Any other value leaves whatever text a recycled holder already had.
        switch (detail.stickyType) {
            case 0:
                holder.centerView.setText(DateUtils2.formatHourMinute(detail.stime));
                holder.rightView.setText(CommonUtils.formatTwoDecimals(detail.b1Rate * 100.0) + "%");
                break;
            case 1:
                holder.centerView.setText(DateUtils2.formatHourMinute(detail.stime));
                holder.rightView.setText(ChartFormatter.formatAmount(Double.valueOf(detail.amt)));
                break;
            case 2:
                holder.centerView.setText(CommonUtils.formatTwoDecimals(detail.tr) + "%");
                holder.rightView.setText((detail.tradeDays + "天" + detail.limitUpDays + "涨停"));
                break;
            case 3:
                holder.centerView.setText(CommonUtils.formatTwoDecimals(detail.tr) + "%");
                holder.rightView.setText(detail.upConsecutive + "");
                break;
            case 4:
                holder.centerView.setText(CommonUtils.formatTwoDecimals(detail.tr) + "%");
                holder.rightView.setText(DateUtils2.formatHourMinute(detail.stime));
                break;
        }

        String reason = detail.reason;
        // A blank reason hides the view with GONE so it takes no space; the leading space
        // separates the icon from the text.
        if (StringUtils2.isNotBlank(reason)) {
            holder.reasonView.setIconAndText(R.drawable.market_reason_icon, " " + reason);
            holder.reasonView.setVisibility(View.VISIBLE);
        } else {
            holder.reasonView.setVisibility(View.GONE);
        }

    }


    @NonNull
    public MarketVaneViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching the view to the RecyclerView.
        return new MarketVaneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_market_vane_listitem, parent, false));
    }

    @Override
    public int getItemCount() {
        return onlyItems == null ? 0 : onlyItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        this.fillItem((MarketVaneViewHolder) viewHolder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }


    /**
     * Looks up each row's child views once so later binds can reuse them.
     */
    class MarketVaneViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;
        TextView rateView;
        TextView priceView;
        TextView rightView;
        TextView centerView;
        ImageSpannableTextView reasonView;

        MarketVaneViewHolder(View convertView) {
            super(convertView);
            nameView = (TextView) convertView.findViewById(R.id.market_item_stock_name);
            codeView = (TextView) convertView.findViewById(R.id.market_item_stock_code);
            rateView = (TextView) convertView.findViewById(R.id.market_item_radio);
            priceView = (TextView) convertView.findViewById(R.id.market_item_price);
            rightView = (TextView) convertView.findViewById(R.id.market_item_right);
            centerView = (TextView) convertView.findViewById(R.id.market_item_center);
            reasonView = (ImageSpannableTextView) convertView.findViewById(R.id.market_item_stock_reason);
        }
    }
}
