/*
 * Holds a list of name strings for a reorderable list, draws each one as a row with its name, and
 * swaps two entries on request. The list passed in is kept by reference, so swaps change the
 * caller's list and getItems returns that same list.
 */
package com.midenia.choiassociatedpress.consult.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import java.util.ArrayList;
import java.util.Collections;

public class PluginDragAdapter extends BaseAdapter {
    private ArrayList<String> items = new ArrayList<String>();
    private Context context;

    public PluginDragAdapter(Context context, ArrayList<String> objects) {
        this.context = context;
        this.items = objects;
    }

    /**
     * A position equal to the size (one past the last row) yields null instead of throwing, while
     * larger positions still go to ArrayList.get.
     */
    private String getItemAt(int position) {
        if (position == items.size())
            return null;
        return items.get(position);
    }

    /**
     * Entries are fetched by position and then located again with indexOf, which finds the first
     * equal string, so with duplicate names the first copy is the one swapped. Example: [A, B, C]
     * with swapItems(0, 2) gives [C, B, A] and returns true, while swapItems(0, 3) gets null for
     * position 3, indexOf returns -1 and nothing changes.
     */
    public boolean swapItems(int source, int destination) {
        boolean result = false;

        String sourceItem = getItemAt(source);
        String destinationItem = getItemAt(destination);
        int ns = items.indexOf(sourceItem);
        int nd = items.indexOf(destinationItem);

        if (ns != -1 && nd != -1) {
            Collections.swap(items, ns, nd);
            result = true;
        }

        // The list is told to redraw only when a swap actually took place.
        if (result)
            notifyDataSetChanged();

        return result;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            v = View.inflate(context, R.layout.exclusive_drag_plugin_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) v.findViewById(R.id.dl_plugin_name);
            holder.moveIcon = (ImageView) v.findViewById(R.id.dl_plugin_move);
            holder.divider = v.findViewById(R.id.dl_plugin_line);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        String title = getItemAt(position);
        holder.nameView.setText(title);
        ((ViewGroup) v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return v;
    }

    private class ViewHolder {
        TextView nameView;
        ImageView moveIcon;
        View divider;
    }

}
