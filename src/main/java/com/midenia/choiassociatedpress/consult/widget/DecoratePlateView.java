/*
 * Shows one plate entry from a StockInfo: its name, tip text, money figure and a signed percentage
 * change, coloured by the sign of the rise range. set overwrites the text, colours, change arrow
 * and click listener on every call, so a reused view shows only the latest StockInfo. Tapping the
 * view hands the entry's schema to SchemeRouter.openUrl.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.model.StockInfo;

public class DecoratePlateView extends LinearLayout {

    private TextView moneyView;
    private TextView nameView;
    private TextView changeView;
    private TextView tipView;

    public DecoratePlateView(Context context) {
        super(context);

        initViews();
    }

    public DecoratePlateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public DecoratePlateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_decorate_plate, this);
        moneyView = (TextView) findViewById(R.id.tv_money_inflow);
        nameView = (TextView) findViewById(R.id.tv_name);
        changeView = (TextView) findViewById(R.id.tv_change);
        tipView = (TextView) findViewById(R.id.tv_in_out);
    }

    /**
     * stockInfo and its rise range must be non-null, since both are dereferenced without checks.
     */
    public void set(final StockInfo stockInfo) {
        nameView.setText(stockInfo.getName());
        tipView.setText(stockInfo.getTip());
        moneyView.setText(stockInfo.getMoney());
        String changeStr = "";
        boolean isFloat = true;
        // A positive value gets a leading plus and CommonUtils.formatTwoDecimals of getValue().
        // Zero and negative values use CommonUtils.formatInteger of getRawValue() instead, and no
        // minus sign is added here. A percent sign is appended in both cases.
        if (stockInfo.getRiseRange().getValue() > 0) {
            changeStr += "+";
        } else {
            isFloat = false;
        }
        if (isFloat) {
            changeStr += CommonUtils.formatTwoDecimals(stockInfo.getRiseRange().getValue());
        } else {
            changeStr += CommonUtils.formatInteger(stockInfo.getRiseRange().getRawValue());
        }
        changeStr += "%";
        changeView.setText(changeStr);

        // Above zero gives red text and an up arrow, below zero gives green text and a down arrow,
        // and exactly zero gives gray text with the arrow cleared, so a reused view drops an arrow
        // left from an earlier entry.
        if (stockInfo.getRiseRange().getValue() > 0) {
            moneyView.setTextColor(getResources().getColor(R.color.theme_stock_red));
            nameView.setTextColor(getResources().getColor(R.color.theme_stock_red));
            changeView.setTextColor(getResources().getColor(R.color.theme_stock_red));
            Drawable arrow = getResources().getDrawable(R.drawable.stock_arrow_up);
            // Compound drawables need bounds to be drawn. The drawable's minimum width and height
            // are used as its size.
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            changeView.setCompoundDrawables(null, null, arrow, null);
        } else if (stockInfo.getRiseRange().getValue() < 0) {
            moneyView.setTextColor(getResources().getColor(R.color.theme_stock_green));
            nameView.setTextColor(getResources().getColor(R.color.theme_stock_green));
            changeView.setTextColor(getResources().getColor(R.color.theme_stock_green));
            Drawable arrow = getResources().getDrawable(R.drawable.stock_arrow_down);
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            changeView.setCompoundDrawables(null, null, arrow, null);
        } else {
            moneyView.setTextColor(getResources().getColor(R.color.theme_stock_gray));
            nameView.setTextColor(getResources().getColor(R.color.theme_stock_gray));
            changeView.setTextColor(getResources().getColor(R.color.theme_stock_gray));
            changeView.setCompoundDrawables(null, null, null, null);
        }

        // Replaced on every set, so a tap opens the schema of the current entry and not one bound
        // earlier.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeRouter.openUrl(stockInfo.getSchema(), getContext());
            }
        });
    }
}
