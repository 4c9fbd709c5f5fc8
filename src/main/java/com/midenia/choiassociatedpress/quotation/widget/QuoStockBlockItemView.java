/*
 * Inflates a card showing one block's name, description and signed percentage change, colouring
 * the change by its sign through the theme helper. setupData fills the views from a BlockStockInfo
 * and rebinds the top area's click to open the quotation detail for that block's symbol.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.AlignTextView;
import com.midenia.choiassociatedpress.quotation.bean.BlockStockInfo;

public class QuoStockBlockItemView extends RelativeLayout {

    private TextView nameView, radioView;
    private AlignTextView descView;
    private RelativeLayout topLayout;

    /**
     * Kept for the theme colour lookups in setupData.
     */
    private Context context;

    public QuoStockBlockItemView(Context context) {
        this(context, null);
    }

    public QuoStockBlockItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuoStockBlockItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.widget_quo_block_tag_layout, this);
        nameView = (TextView) findViewById(R.id.widget_quo_block_name);
        radioView = (TextView) findViewById(R.id.widget_quo_block_radio);
        descView = (AlignTextView) findViewById(R.id.widget_quo_block_desc);
        topLayout = (RelativeLayout) findViewById(R.id.widget_quo_block_top_layout);
        // TextView applies input filters to setText as well, so names longer than 12 chars are cut
        // when bound.
        nameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)}); // 最多12个字符
    }

    public void setupData(BlockStockInfo blockStockInfos) {
        // A null bean leaves the previous content and click handler in place.
        if (blockStockInfos != null) {
            nameView.setText(blockStockInfos.name);
            descView.setText(blockStockInfos.desc);
            double change = blockStockInfos.change;
            // Zero counts as a rise, so 0 gets a "+" prefix and the red colour pair.
            if (change >= 0) {
                radioView.setText("+" + CommonUtils.formatTwoDecimals(change) + "%");
                radioView.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white));
            } else {
                radioView.setText(CommonUtils.formatTwoDecimals(change) + "%");
                radioView.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white));
            }
            // Copied into a final local so the listener keeps the symbol of this bind; a later
            // setupData replaces the listener.
            final String symbol = blockStockInfos.symbol;
            topLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are dropped by the shared fast-click check before any
                    // navigation.
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    // Blank symbols do nothing, so items without a symbol are not clickable in
                    // effect.
                    if (StringUtils2.isNotBlank(symbol)) {
                        ActivityNavigator.openQuotationDetail(getContext(), symbol);
                    }
                }
            });
        }
    }
}
