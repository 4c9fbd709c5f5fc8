/*
 * Binds a list of chart event items to rows, with one TransactionTimeEventView per position. A
 * recycled view is reused when it is already that view type, otherwise a new one is built, and
 * then the item at that position is set on it.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.quotation.bean.ChartData;
import com.midenia.choiassociatedpress.quotation.widget.TransactionTimeEventView;

import java.util.List;

@SuppressLint("ViewConstructor")
public class TransactionTimeAdapter extends CompatArrayAdapter<ChartData.EventItem> {

	private List<ChartData.EventItem> items;

	public TransactionTimeAdapter(Context context, List<ChartData.EventItem> items) {
		super(context, 0, items);
		// The same list is passed to the superclass, and getView reads items from this field.
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransactionTimeEventView itemView;
		if (convertView != null && convertView instanceof TransactionTimeEventView) {
			itemView = (TransactionTimeEventView) convertView;
		} else {
			itemView = new TransactionTimeEventView(context);
		}
		itemView.set(items.get(position));
		return itemView;
	}
}
