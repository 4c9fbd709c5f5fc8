/*
 * Suspended header for an index that shows the name, a quote block and up, down and flat counts
 * with a proportion bar, refreshed from StockQuotePoller. setStock stores the id and snapshot,
 * draws them and registers, and onQuoteUpdate later replaces the snapshot and redraws. The
 * listener is added on attach and when visible, and removed on detach or when hidden. Drawing
 * always goes through refreshNumbers, which needs a stored snapshot.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail.refreshweight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import com.midenia.choiassociatedpress.common.poller.StockQuotePoller;
import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;
import com.midenia.choiassociatedpress.quotation.stockdetail.ProportionView;
import com.midenia.choiassociatedpress.quotation.widget.IndexSuspensionLayout;

public class IndexTopSuspensionLayout extends FrameLayout implements StockQuotePoller.QuoteListener {

    /**
     * Empty until setStock accepts a quote, so getStockId returns "" before then.
     */
    private String stockId = "";
    private StockSnapshot indexInfo;
    private SuspensionValueListener listener;
    private TextView upNumView;
    private TextView downNumView;
    private TextView flatNumView;
    private ProportionView proportionView;
    private TextView indexNameView;
    private IndexSuspensionLayout suspensionLayout;

    public IndexTopSuspensionLayout(@NonNull Context context) {
        this(context, null);
    }

    public IndexTopSuspensionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexTopSuspensionLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_index_top, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        indexNameView = (TextView) view.findViewById(R.id.index_name);
        // Consumes clicks on the header.
        view.findViewById(R.id.index_top).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        suspensionLayout = (IndexSuspensionLayout) view.findViewById(R.id.index_suspension);
        upNumView = (TextView) view.findViewById(R.id.tv_up_num);
        flatNumView = (TextView) view.findViewById(R.id.tv_flat_num);
        downNumView = (TextView) view.findViewById(R.id.tv_down_num);
        proportionView = (ProportionView) view.findViewById(R.id.index_proportionview);
        // indexInfo is null during construction, so nothing is drawn here.
        refreshNumbers();
    }

    private void refreshNumbers() {
        if (indexInfo != null) {
            suspensionLayout.setQuote(indexInfo);
            upNumView.setText(String.format("涨 %s", indexInfo.numUp));
            downNumView.setText(String.format("跌 %s", indexInfo.numDown));
            flatNumView.setText(String.format("平 %s", indexInfo.numFlat));
            // The bar receives up, flat, down, while the labels are filled up, down, flat.
            proportionView.setValues(indexInfo.numUp, indexInfo.numFlat, indexInfo.numDown);
        }
    }

    public void setStock(String stockId, StockSnapshot quote) {
        // A null quote is ignored entirely: the id, snapshot and name stay as they were, and no
        // registration happens from this call.
        if(quote != null) {
            this.stockId = stockId;
            this.indexInfo = quote;

            String indexId = "";
            // Keeps the last six characters only when the id is longer than six: "ab123456" yields
            // "123456", while "123456" or null yields an empty prefix.
            if (stockId != null && stockId.length() > 6)
                indexId = stockId.substring(stockId.length() - 6);
            indexNameView.setText(String.format("%s %s", indexId, quote.name));
            refreshNumbers();
            register();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Fires for this view or any ancestor, so hiding a parent also removes the poller
        // listener.
        if(visibility == View.VISIBLE) {
            register();
        } else {
            unregister();
        }
    }

    private void unregister() {
        StockQuotePoller.getInstance().removeListener(this);
    }

    private void register() {
        StockQuotePoller.getInstance().addListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregister();
    }

    @Override
    public void onQuoteUpdate(StockSnapshot quote) {
        // Null pushes leave the previous snapshot and text unchanged.
        if(quote != null) {
            indexInfo = quote;
            refreshNumbers();
        }
    }

    @Override
    public String getStockId() {
        return stockId;
    }

    public interface SuspensionValueListener {
        void onValuesChanged(NullableDouble chg, NullableDouble chgPercent);
    }
}
