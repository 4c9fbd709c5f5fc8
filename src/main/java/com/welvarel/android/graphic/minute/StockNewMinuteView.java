/*
 * Same arrangement as StockMinuteView but built from a different layout: a chart graphic, a
 * MinuteNewTouchView overlay given the graphic as its cross builder, and a quote container whose
 * visibility follows the data.
 */
package com.welvarel.android.graphic.minute;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.welvarel.android.model.stock.minute.StockQuote;
import com.midenia.choiassociatedpress.R;

public class StockNewMinuteView extends RelativeLayout {
    /**
     * A separate interface from StockMinuteView's, so a listener passed to
     * setOnTouchChangeListener here must implement this one.
     */
    public interface TouchChangeListener {
        void onTouchMove(float price, float ratio, String time, float volume);

        void onTouchEnd();
    }

    private LandNewScapeMinuteGraphic graphic;
    private MinuteNewTouchView touchView;
    private RelativeLayout quoteContainer;
    public StockNewMinuteView(Context context) {
        super(context);
        initViews(context);
    }

    public StockNewMinuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public StockNewMinuteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_full_test_minute, this, true);
        graphic = (LandNewScapeMinuteGraphic) findViewById(R.id.simple_minute_view);
        touchView = (MinuteNewTouchView) findViewById(R.id.touch_minute_view);
        touchView.setMinuteCrossBuilder(graphic);
        quoteContainer = (RelativeLayout) findViewById(R.id.ll_quo_num);
    }

    public void setMinuteData(StockQuote data) {
        // The quote container is visible only for a date starting, in any case, with STK_CN_A or
        // STK_CN_B; no data is pushed into it here.
        if (data != null) {
            if (TextUtils.isEmpty(data.date)) {
                quoteContainer.setVisibility(GONE);
            } else if (data.date.toUpperCase().startsWith("STK_CN_A")
                    || data.date.toUpperCase().startsWith("STK_CN_B")) {
                quoteContainer.setVisibility(VISIBLE);
            } else {
                quoteContainer.setVisibility(GONE);
            }
        } else {
            quoteContainer.setVisibility(GONE);
        }
        // Data, even null, always reaches the graphic, and then the overlay is invalidated to
        // redraw against it.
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
        // Unlike setMinuteData, this leaves the quote container's visibility unchanged.
        graphic.setState(state);
    }

    public void setOnTouchChangeListener(TouchChangeListener listener) {
        touchView.setOnTouchChangeListener(listener);
    }
}
