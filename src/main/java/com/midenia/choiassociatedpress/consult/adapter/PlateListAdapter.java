/*
 * Fills the plate grid from PlateItem objects: each cell shows the name and the rise with a sign
 * and a percent mark, coloured by direction. updateItems swaps the whole list and redraws once.
 */
package com.midenia.choiassociatedpress.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.consult.model.PlateListData.PlateItem;

import java.util.List;

/**
 * One grid cell per plate: its name and its rise, red up, green down.
 */
public class PlateListAdapter extends CompatArrayAdapter<PlateItem> {

    public PlateListAdapter(Context context, int resource, List<PlateItem> objects) {
        super(context, resource, objects);
    }

    /**
     * Replaces the shown plates with the given ones.
     */
    public void updateItems(List<PlateItem> items) {
        // With notifying off, clear and addAll do not each redraw the grid; the single
        // notifyDataSetChanged at the end redraws once with the new plates.
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutId, parent, false);
        PlateItem item = getItem(position);
        TextView name = (TextView) view.findViewById(R.id.tv_plate_name);
        TextView change = (TextView) view.findViewById(R.id.tv_plate_change);
        name.setText(item.name);
        double rise = item.riseRange.getValue();
        // Only a positive rise gets a "+". A negative one carries its own minus from the formatted
        // number, and zero shows neither.
        change.setText((rise > 0 ? "+" : "") + CommonUtils.formatTwoDecimals(rise) + "%");
        // A rise above zero uses the red colour, below zero the green, and exactly zero the gray.
        change.setTextColor(context.getResources().getColor(rise > 0 ? R.color.theme_stock_red
                : rise < 0 ? R.color.theme_stock_green : R.color.theme_stock_gray));
        return view;
    }
}
