/*
 * Header view for an index that shows the name, a quote block and up, down and flat counts with a
 * proportion bar, and keeps them current from StockQuotePoller. setStock stores the id and
 * snapshot, draws them and registers. The poller then pushes snapshots through onQuoteUpdate,
 * which replaces the stored one and redraws. Registration is added on attach and when visible, and
 * removed on detach and when hidden. All drawing goes through refreshNumbers, which does nothing
 * until a snapshot exists.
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
import com.midenia.choiassociatedpress.quotation.widget.IndexTopInfoLayout;

public class IndexTopDetailLayout extends FrameLayout implements StockQuotePoller.QuoteListener {


    private ValueChangeListener listener;
    private IndexTopInfoLayout topInfoLayout;
    private ProportionView proportionView;
    private TextView upNumView;
    private TextView downNumView;
    private TextView flatNumView;
    /**
     * Starts empty rather than null, so getStockId returns an empty string before setStock runs.
     */
    private String stockId = "";
    private StockSnapshot indexInfo;
    private TextView indexNameView;

    public IndexTopDetailLayout(@NonNull Context context) {
        this(context, null);
    }

    public IndexTopDetailLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexTopDetailLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's children to this FrameLayout, so the
        // lookups in bindViews search them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_index_top_detail, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        indexNameView = (TextView) view.findViewById(R.id.in_index_name);
        upNumView = (TextView) view.findViewById(R.id.tv_in_up_num);
        downNumView = (TextView) view.findViewById(R.id.tv_in_down_num);
        flatNumView = (TextView) view.findViewById(R.id.tv_in_flat_num);
        proportionView = (ProportionView) view.findViewById(R.id.in_proportionview);
        topInfoLayout = (IndexTopInfoLayout) view.findViewById(R.id.layout_index_top);
        // At construction indexInfo is still null, so this call draws nothing and the views keep
        // their inflated content.
        refreshNumbers();
    }

    private void refreshNumbers() {
        if(indexInfo != null) {
            topInfoLayout.setQuote(indexInfo);
            upNumView.setText(String.format("涨 %s", indexInfo.numUp));
            downNumView.setText(String.format("跌 %s", indexInfo.numDown));
            flatNumView.setText(String.format("平 %s", indexInfo.numFlat));
            // The bar takes up, flat and down in that order, unlike the up, down, flat order of
            // the text views above.
            proportionView.setValues(indexInfo.numUp, indexInfo.numFlat, indexInfo.numDown);
        }
    }

    public void setStock(String stockId, StockSnapshot quote) {
        this.stockId = stockId;
        this.indexInfo = quote;

        // Only ids longer than six characters are shortened: "ab123456" gives "123456", while a
        // null id or one of six or fewer characters leaves the prefix empty.
        String indexId = "";
        if(stockId != null && stockId.length() > 6)
            indexId = stockId.substring(stockId.length() - 6);
        // quote is read here without a null check, so callers must pass a snapshot.
        indexNameView.setText(String.format("%s %s", indexId, quote.name));
        refreshNumbers();
        register();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor; either way a non-visible state unregisters,
        // so hiding a parent also stops updates.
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
        // A null push is ignored, so the last snapshot stays on screen.
        if(quote != null) {
            indexInfo = quote;
            refreshNumbers();
        }
    }

    @Override
    public String getStockId() {
        return stockId;
    }

    public interface ValueChangeListener {
        void onValuesChanged(NullableDouble chg, NullableDouble chgPercent);
    }
}
