/*
 * Hosts an inflated minute chart, a touch overlay and an order book panel, and routes data to
 * them. The overlay gets the chart graphic as its MinuteCrossBuilder, so the crosshair reads the
 * chart's current data. Touch listeners set here go straight to the overlay.
 */
package com.welvarel.android.graphic.minute;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.welvarel.android.model.stock.minute.StockQuote;
import com.midenia.choiassociatedpress.R;

public class StockMinuteView extends RelativeLayout {
    public interface TouchChangeListener {
        /**
         * Called from the overlay's draw with the touched price, the previous close as ratio, the
         * time as HH:mm and the volume.
         */
        void onTouchMove(float price, float ratio, String time, float volume);

        void onTouchEnd();
    }

    private LandscapeMinuteGraphic graphic;
    private MinuteTouchView touchView;

    private MinuteTenQuoteView tenQuoteView;

    public StockMinuteView(Context context) {
        super(context);
        initViews(context);
    }

    public StockMinuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public StockMinuteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_full_minute, this, true);
        graphic = (LandscapeMinuteGraphic) findViewById(R.id.simple_minute_view);
        touchView = (MinuteTouchView) findViewById(R.id.touch_minute_view);
        touchView.setMinuteCrossBuilder(graphic);
        tenQuoteView = (MinuteTenQuoteView) findViewById(R.id.ten_quote_view);
    }

    public void setMinuteData(StockQuote data) {
        // The order book panel is shown only when date starts, ignoring case, with STK_CN_A or
        // STK_CN_B; null data or an empty date hide it.
        if (data != null) {
            if (TextUtils.isEmpty(data.date)) {
                tenQuoteView.setVisibility(GONE);
            } else if (data.date.toUpperCase().startsWith("STK_CN_A")
                    || data.date.toUpperCase().startsWith("STK_CN_B")) {
                tenQuoteView.setVisibility(VISIBLE);
                tenQuoteView.setViewData(data.orderBook);
            } else {
                tenQuoteView.setVisibility(GONE);
            }
        } else {
            tenQuoteView.setVisibility(GONE);
        }
        // The graphic gets the data even when it is null, and the overlay is redrawn so a
        // crosshair still held down reflects the new data.
        graphic.setMinuteData(data);
        touchView.invalidate();
    }

    /**
     * 加载状态提示
     */
    public void setLoadingState(boolean isLoading) {
        graphic.setLoading(isLoading);
    }

    /**
     * 设置图表状态
     */
    public void setState(String state) {
        // Any state change hides the order book panel until a later setMinuteData shows it again.
        tenQuoteView.setVisibility(GONE);
        graphic.setState(state);
    }

    public void setOnTouchChangeListener(TouchChangeListener listener) {
        touchView.setOnTouchChangeListener(listener);
    }
}
