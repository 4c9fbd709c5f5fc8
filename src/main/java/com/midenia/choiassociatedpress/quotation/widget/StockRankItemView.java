/*
 * Renders one row of a stock ranking list from a StockSection: name, symbol, last price,
 * percentage change and price difference, with the two change values signed and colored by
 * direction. onInflated binds the row's text views and must have run before set, which reads them.
 * set then fills the texts and installs a click handler that forwards this view to the public
 * clickListener callback.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;

import java.util.Locale;

import rx.functions.Action1;

public class StockRankItemView extends BaseListItemView<StockSection>{


    public StockRankItemView(Context context) {
        super(context);
    }

    public StockRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Callback invoked with this row when it is tapped; while it is null, taps do nothing because
     * the handler installed in set checks it first.
     */
    public Action1<StockRankItemView> clickListener;

    TextView nameText;
    TextView codeText;
    TextView priceText;
    TextView changeText;
    TextView riseText;

    @Override protected void onInflated() {
        nameText = (TextView) findViewById(R.id.item_rank_name);
        codeText = (TextView) findViewById(R.id.item_rank_code);
        priceText = (TextView) findViewById(R.id.item_rank_price);
        riseText = (TextView) findViewById(R.id.item_rank_rise);
        // changeText is bound to item_rank_increaceamount but receives the percentage text in set,
        // while riseText receives the price difference.
        changeText = (TextView) findViewById(R.id.item_rank_increaceamount);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_quotation_rank;
    }

    @Override
    public void set(@NonNull StockSection quotation) {
        super.set(quotation);
        nameText.setText(quotation.name);
        codeText.setText(quotation.symbol);
        // A null last price shows "--"; otherwise it is formatted to two decimals in the default
        // locale, so 12.3 becomes "12.30" and some locales use a comma separator.
        String price = null == quotation.last ? "--" : String.format(Locale.getDefault(), "%.2f", quotation.last.toDouble());
        priceText.setText(price);

        double change = quotation.change.toDouble();
        String rate;
        // The sign picks the color and prefix: 1.5 gives "+1.50%" in the red pair, and -0.8 gives
        // "-0.80%" in the green pair, because %.2f already prints the minus sign.
        if (change > 0) {
            changeText.setTextColor(CommonUtils.getThemeColor(getContext(),R.color.skin_common_red,R.color.skin_common_red_white));
            rate = String.format(Locale.getDefault(), "+%.2f%%", change);
        } else if (change < 0) {
            changeText.setTextColor(CommonUtils.getThemeColor(getContext(),R.color.skin_common_green,R.color.skin_common_green_white));
            rate = String.format(Locale.getDefault(), "%.2f%%", change);
        } else {
            changeText.setTextColor(CommonUtils.getThemeColor(getContext(),R.color.quotation_text,R.color.quotation_text_white));
            // A zero change uses the neutral quotation_text pair, and shows "--" instead of
            // "0.00%" when the source value reports isEmpty().
            rate = quotation.change.isEmpty() ? "--" : String.format(Locale.getDefault(), "%.2f%%", change);
        }
        changeText.setText(rate);

        double rise= quotation.diff.toDouble();
        // The same three-way rule applies to diff, without a percent sign: 0.25 gives "+0.25",
        // -0.25 gives "-0.25", and an empty zero gives "--".
        String amountt="";
        if (rise > 0) {
        amountt = "+" + String.format(Locale.getDefault(), "%.2f", rise);
        riseText.setText(amountt);
        riseText.setTextColor(CommonUtils.getThemeColor(getContext(),R.color.skin_common_red,R.color.skin_common_red_white));
        } else if (rise<0) {
        amountt = String.format(Locale.getDefault(), "%.2f", rise);
        riseText.setText(amountt);
        riseText.setTextColor(CommonUtils.getThemeColor(getContext(),R.color.skin_common_green,R.color.skin_common_green_white));
        } else {
        amountt=String.format(Locale.getDefault(), "%.2f", rise);
        amountt = quotation.diff.isEmpty() ? "--" : amountt;
        riseText.setText(amountt);
        riseText.setTextColor(CommonUtils.getThemeColor(getContext(),R.color.quotation_text,R.color.quotation_text_white));
        }
        // Each call to set installs a new listener that replaces the previous one, so a reused row
        // reports the view it is now.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener)
                    clickListener.call(StockRankItemView.this);
            }
        });
    }

}
