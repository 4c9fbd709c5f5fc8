/*
 * Feeds a RecyclerView from a list of QuoStocks, letting each item choose its own view type
 * through a QuoStockItemFactory. That type is used both as the layout resource to inflate and as
 * the key the factory builds a BaseViewHolder from. Binding hands the adapter itself to each
 * holder, so the title, order, mode and selected positions stored here are state that holders can
 * read or change during bindData.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.quotation.QuoStockItemFactory;
import com.midenia.choiassociatedpress.quotation.QuoStockItemTypeProvider;
import com.midenia.choiassociatedpress.quotation.bean.QuoStocks;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class QuoStocksAdapter extends RecyclerView.Adapter {
    private List<QuoStocks> stocks;
    private QuoStockItemTypeProvider holderFactory;
    private String title;
    private int order;
    private int mode=0;
    /**
     * Items are appended with no duplicate check, and the getter returns the live list, so a
     * caller's edits change this adapter's state directly.
     */
    private List<Integer> selectedPositions;

    public QuoStocksAdapter(List<QuoStocks> stocks) {
        this.stocks = stocks;
        holderFactory = new QuoStockItemFactory();
        this.selectedPositions = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return stocks == null ? 0 : stocks.size();
    }

    public int getItemViewType(int position) {
        // The value returned must be a layout resource id, because createHolder inflates it
        // directly.
        return stocks.get(position).type(holderFactory);
    }

    public BaseViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the root's layout attributes from XML are not
        // applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, null);
        return holderFactory.createViewHolder(viewType, view);
    }

    public void bindHolder(BaseViewHolder baseViewHolder, int position) {
        baseViewHolder.bindData(stocks.get(position), position, this);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((BaseViewHolder) viewHolder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void addSelectedPosition(int position) {
        this.selectedPositions.add(position);
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }



    public void clearSelectedPositions(){
        this.selectedPositions.clear();;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
