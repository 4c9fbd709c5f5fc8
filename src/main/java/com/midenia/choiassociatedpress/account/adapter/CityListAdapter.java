/*
 * Shows a sectioned city list in one flat adapter. setData turns a letter-to-cities map into a
 * single list in which each Character header is followed by its city strings. getView then draws a
 * CitySectionView for headers and a CityCellView for cities. The selection is stored as a city
 * name: tapping a cell replaces it and redraws, and the cell whose text equals it is drawn as
 * chosen.
 */
package com.midenia.choiassociatedpress.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.midenia.choiassociatedpress.account.widget.CityCellView;
import com.midenia.choiassociatedpress.account.widget.CitySectionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platform.util.NullChecks;

public class CityListAdapter extends BaseAdapter {

    public CityListAdapter(final Context context) {
        this.context = context;
    }

    @NonNull
    public String getSelected() {
        return selected;
    }

    public void setSelected(@NonNull String selected) {
        NullChecks.requireNonNull(selected);
        this.selected = selected;
    }

    /**
     * Section order follows the map's keySet iteration. For example, {'B':["Beijing"],
     * 'S':["Shanghai","Shenzhen"]} becomes ['B', "Beijing", 'S', "Shanghai", "Shenzhen"]. This
     * method does not call notifyDataSetChanged, so a list already on screen must be refreshed by
     * the caller.
     */
    public void setData(@NonNull Map<Character, List<String>> data) {
        NullChecks.requireNonNull(data);
        this.items.clear();

        for (Character c : data.keySet()) {
            this.items.add(c);
            for (String city : data.get(c)) {
                this.items.add(city);
            }
        }
    }

    /**
     * Only the first character of char1 is compared against the headers, and -1 is returned when
     * no header matches. An empty string throws StringIndexOutOfBoundsException at charAt(0).
     */
    public int positionOfSection(String char1) {
        for (int i = 0; i < getCount(); i++) {
            Object item = items.get(i);
            if (item instanceof Character && item.equals(char1.charAt(0))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Object item = getItem(position);

        LinearLayout cellView;

        if (item instanceof Character) {
            Character c = (Character) item;
            CitySectionView sectionView = null;

            // A recycled view is reused only if it is already a section view. Otherwise a new one
            // is made.
            if (view instanceof CitySectionView) {
                sectionView = (CitySectionView) view;
            }
            if (sectionView == null) {
                sectionView = new CitySectionView(context);
            }
            cellView = sectionView;
            sectionView.setText(c.toString());
        } else if (item instanceof String) {
            String text = (String) item;
            CityCellView markView = null;

            if (view instanceof CityCellView) {
                markView = (CityCellView) view;
            }
            if (markView == null) {
                markView = new CityCellView(context);
                // The click listener is attached only when a cell is created. Recycled cells
                // already carry it.
                markView.setOnClickListener(cellClickListener);
            }
            cellView = markView;
            markView.setText(text);
            markView.setChoose(TextUtils.equals(selected, text));
            // The splitter is hidden on the last row and on any city directly before a header. In
            // the example list above, "Beijing" is followed by 'S', so it gets no splitter.
            markView.setSplitterVisible(!(position + 1 == getCount() ||
                    getItem(position + 1) instanceof Character));
        } else {
            // setData only adds Character and String items, so any other type is treated as an
            // error.
            throw new RuntimeException("unexpected item type: " + item.getClass().getName());
        }

        return cellView;
    }


    final Context context;
    final List<Object> items = new ArrayList<>();

    @NonNull
    String selected = "";

    /**
     * The tapped cell's text becomes the selection. notifyDataSetChanged then redraws every
     * visible cell, which clears the mark on the previous choice.
     */
    private View.OnClickListener cellClickListener = view -> {
        CityCellView cell = (CityCellView) view;
        selected = cell.getText();

        notifyDataSetChanged();
    };
}
