/*
 * Fills one row of a stock ranking with the name, symbol, last price, percentage change and
 * absolute change. Each change value is coloured as rising, falling or neutral by its sign.
 * Tapping the row opens StockDetailActivity for the bound symbol when it is not blank.
 */
package com.midenia.choiassociatedpress.quotation.holder;

import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;

import java.util.Locale;

/**
 * 用 @ItemLayout 标记列表项UI
 */
@ItemLayout(layoutRes = R.layout.item_quotation_rank)
public class QuoRankHolder extends BaseViewHolder<StockSection> {

    private TextView nameText;
    private TextView codeText;
    private TextView priceText;
    private TextView amountText;
    private TextView riseText;

    public QuoRankHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.item_rank_name);
        codeText = (TextView) itemView.findViewById(R.id.item_rank_code);
        priceText = (TextView) itemView.findViewById(R.id.item_rank_price);
        amountText = (TextView) itemView.findViewById(R.id.item_rank_increaceamount);
        riseText = (TextView) itemView.findViewById(R.id.item_rank_rise);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getData() returns the model bound at the time of the tap, so a recycled row
                // opens the stock it currently shows.
                if (StringUtils2.isNotBlank(getData().symbol)) {
                    getContext().startActivity(StockDetailActivity.newIntent(getContext(), getData().symbol));
                }
            }
        });
    }

    @Override
    public void bind(StockSection model, int position) {

        nameText.setText(model.name);
        codeText.setText(model.symbol);
        nameText.setText(model.name);
        codeText.setText(model.symbol);

        // The price is formatted to two decimals with the default locale, which may use a comma as
        // the decimal separator. It is shown as "--" when the value is empty.
        String last = String.format(Locale.getDefault(), "%.2f", model.last.getValue());
        String lastNone = "--";
        if (model.last.isEmpty()) {
            last = lastNone;
        }
        priceText.setText(last);
        String change;
        double cc = model.change.getValue();
        // A positive change gets a plus sign and the rise colour, and a negative one the fall
        // colour. For example, 1.234 becomes "+1.23%", with "%%" producing the literal percent
        // sign.
        if (cc > 0) {
            amountText.setTextColor(getContext().getResources().getColor(R.color.stock_rise_color));
            change = String.format(Locale.getDefault(), "+%.2f%%", cc);
        } else if (cc < 0) {
            amountText.setTextColor(getContext().getResources().getColor(R.color.stock_fall_color));
            change = String.format(Locale.getDefault(), "%.2f%%", cc);
        } else {
            amountText.setTextColor(getContext().getResources().getColor(R.color.quotation_text));
            change = String.format(Locale.getDefault(), "%.2f%%", cc);
            // Only a zero value is checked for emptiness, so an empty change shows "--%" instead
            // of "0.00%".
            if (model.change.isEmpty())
                change = "--%";
        }
        amountText.setText(change);

        // Follows the same sign rules as the percentage without the percent sign, so -0.5 becomes
        // "-0.50" and an empty zero becomes "--".
        double c = model.diff.getValue();
        String diff;
        if (c > 0) {
            diff = "+" + String.format(Locale.getDefault(), "%.2f", c);
            riseText.setText(diff);
            riseText.setTextColor(getContext().getResources().getColor(R.color.stock_rise_color));
        } else if (c < 0) {
            diff = String.format(Locale.getDefault(), "%.2f", c );
            riseText.setText(diff);
            riseText.setTextColor(getContext().getResources().getColor(R.color.stock_fall_color));
        } else {
            diff = String.format(Locale.getDefault(), "%.2f", c );
            if (model.diff.isEmpty())
                diff = "--";
            riseText.setText(diff);
            riseText.setTextColor(getContext().getResources().getColor(R.color.quotation_text));
        }
    }
}
