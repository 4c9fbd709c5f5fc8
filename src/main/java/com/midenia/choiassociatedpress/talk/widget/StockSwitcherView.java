/*
 * A stock ticker text that shows one stock from a list and, when there are two or more, cycles
 * through them on a TickCounter, playing a slide-in animation on each change. stockIndex always
 * points at the next stock to show and is shared by setStocks and the timer. Attaching, detaching
 * and visibility changes start or stop the timer. Rotation starts only when at least two stocks
 * are present.
 */
package com.midenia.choiassociatedpress.talk.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.TickCounter;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import com.midenia.choiassociatedpress.common.widget.StockTextView;
import com.midenia.choiassociatedpress.talk.model.WindForceResponse;

import java.util.List;

public class StockSwitcherView extends StockTextView {
    private List<WindForceResponse.StockDetail> stocks;
    private int stockIndex;
    /**
     * Each tick wraps the index to 0 after the end of the list, then shows the stock and advances
     * the index. With three stocks the order is 0, 1, 2, 0, and so on. When the counter finishes,
     * it resets and starts again.
     */
    private TickCounter rotateTimer = new TickCounter(3000L, Integer.MAX_VALUE) {
        @Override
        public void onTick(int tick) {
            // There is no null check on stocks because the timer runs only after startRotation has
            // seen at least two stocks, and setStocks stops it before replacing the list.
            if (stockIndex >= stocks.size()) {
                stockIndex = 0;
            }
            showStock(stocks.get(stockIndex++));
        }

        @Override
        public void onFinish() {
            reset();
            startDelayed();
        }
    };
    private Animation slideAnimation;

    public StockSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.stockswtich_in);
        setOnClickListener(new RouteClickListener("主题推荐页"));
    }

    public StockSwitcherView(Context context) {
        this(context, null);
    }

    public void setStocks(List<WindForceResponse.StockDetail> newStocks) {
        // Stopping first keeps a tick from reading the old index against the new list while it is
        // being swapped.
        stopRotation();
        this.stocks = newStocks;
        if (newStocks == null || newStocks.size() == 0) {
            setText(null);
            setTag(null);
        } else if (newStocks.size() == 1) {
            showStock(newStocks.get(0));
        } else {
            // The index carries over between calls, so a refreshed list of the same length
            // continues where the rotation was. With an index of 3 and a new list of 2, it resets,
            // shows stock 0 and leaves the index at 1.
            if (stockIndex >= newStocks.size()) {
                stockIndex = 0;
            }
            showStock(newStocks.get(stockIndex++));
            startRotation();
        }
    }

    private void showStock(final WindForceResponse.StockDetail stock) {
        // The tag always holds the stock on display, or null when nothing is shown.
        setTag(stock);
        if (stock == null) {
            setText(null);
        } else {
            // The change callback writes live rate and status back into the StockDetail, so later
            // rotations show the updated values.
            bind(stock.StockID, stock.name, stock.RiseRange.getValue(), stock.schema, stock.status, new StockTextChangeListener() {
                @Override
                public void onChange(double rate, String status) {
                    stock.RiseRange = new NullableDouble(rate);
                    stock.status = status;
                }
            });
            startAnimation(slideAnimation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This only restarts the timer when the current list holds two or more stocks.
        startRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotation();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A hidden view stops the timer, and becoming visible starts it again, subject to the same
        // two-stock check.
        if (visibility == VISIBLE) {
            startRotation();
        } else {
            stopRotation();
        }
    }

    private void startRotation() {
        if (stocks != null && stocks.size() >= 2) {
            rotateTimer.startDelayed();
        }
    }

    private void stopRotation() {
        rotateTimer.stop();
    }
}
