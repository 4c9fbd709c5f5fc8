package com.midenia.choiassociatedpress.quotation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.quotation.model.QuotationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the stock search: name, code and a box that is checked when the stock is in the
 * watch list; tapping the box hands the stock to the selection listener.
 */
public class StockSearchAdapter extends ArrayAdapter<QuotationItem> {

    public interface SelectionListener {
        void toggleStock(QuotationItem quotation);
    }

    private final int layoutRes;
    private SelectionListener selectionListener;

    /**
     * Starts with a copy of the given rows: the screen refills the adapter with clear and addAll
     * from that same list.
     */
    public StockSearchAdapter(Context context, int layoutRes, List<QuotationItem> items) {
        super(context, layoutRes, new ArrayList<>(items));
        this.layoutRes = layoutRes;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        final QuotationItem item = getItem(position);
        ((TextView) view.findViewById(R.id.stock_name)).setText(item.getStockName());
        ((TextView) view.findViewById(R.id.stock_id)).setText(item.getStockID());
        CheckBox check = (CheckBox) view.findViewById(R.id.search_result_check);
        check.setChecked(item.isChecked());
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.toggleStock(item);
                }
            }
        });
        return view;
    }
}
