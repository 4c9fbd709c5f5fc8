package com.midenia.choiassociatedpress.rolling;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;

/**
 * A stock name in a telegraph's text: drawn as a link, a tap opens the stock's quote page.
 */
class StockLinkSpan extends ClickableSpan {

    private final Context context;
    private final String stockId;

    StockLinkSpan(Context context, String stockId) {
        this.context = context;
        this.stockId = stockId;
    }

    @Override
    public void onClick(View widget) {
        ActivityNavigator.openStockDetail(context, stockId);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(context.getResources().getColor(R.color.sub_titles_blue));
        paint.setUnderlineText(false);
    }
}
