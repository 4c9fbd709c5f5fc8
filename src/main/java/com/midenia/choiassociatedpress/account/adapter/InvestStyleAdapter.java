/*
 * Shows a multi-select list of NumWithValue items. checkedMap holds each item's checked state:
 * setItems resets every item to unchecked, checkItems marks some as checked, a tap toggles one,
 * and getCheckedItems reads the checked ones back. Call setItems before checkItems, because
 * setItems clears the map. Row height is set in pixels from the display density, which is read
 * once on the first getView.
 */
package com.midenia.choiassociatedpress.account.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.midenia.choiassociatedpress.account.logical.NumWithValue;
import com.midenia.choiassociatedpress.account.widget.InvestStyleCheckedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.util.NullChecks;

public class InvestStyleAdapter extends BaseAdapter {
    @NonNull
    Activity activity;

    @NonNull
    Map<NumWithValue, Boolean> checkedMap;

    @NonNull
    List<NumWithValue> items;

    /**
     * 0 means the density has not been read yet. getView fills it in on its first call.
     */
    float density = 0.0f;

    public InvestStyleAdapter(@NonNull Activity activity) {
        NullChecks.requireNonNull(activity);
        this.activity = activity;

        this.items = new ArrayList<>();
        this.checkedMap = new HashMap<>();
    }

    /**
     * Replaces the list and marks every new item unchecked, discarding earlier checks.
     */
    public void setItems(@NonNull List<NumWithValue> items) {
        NullChecks.requireNonNull(this.activity);
        this.items.clear();
        this.items.addAll(items);

        this.checkedMap.clear();
        for (NumWithValue item : items) {
            this.checkedMap.put(item, false);
        }
    }

    /**
     * This only ever sets entries to true. An item absent from the current list is still added to
     * the map, and getCheckedItems will then return it.
     */
    public void checkItems(List<NumWithValue> checked) {
        for (NumWithValue item : checked) {
            this.checkedMap.put(item, true);
        }
    }

    /**
     * The result is in HashMap iteration order, not the order the list shows.
     */
    public List<NumWithValue> getCheckedItems() {
        List<NumWithValue> checked = new ArrayList<>();
        for (Map.Entry<NumWithValue, Boolean> entry : checkedMap.entrySet()) {
            if (entry.getValue()) {
                checked.add(entry.getKey());
            }
        }
        return checked;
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
        if (density == 0.0f) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
        }

        InvestStyleCheckedView checkedItem = null;
        if (view instanceof InvestStyleCheckedView) {
            checkedItem = (InvestStyleCheckedView) view;
        }
        if (checkedItem == null) {
            view = checkedItem = new InvestStyleCheckedView(activity);
            // Rows are 50 dp tall. For example, a density of 2.0 gives 100 px.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(50.0f * density));
            view.setLayoutParams(layoutParams);
            view.setOnClickListener(itemClickListener);
        }

        NumWithValue item = (NumWithValue)getItem(position);

        checkedItem.setNumWithKey(item);
        // An item with no map entry is drawn unchecked.
        checkedItem.setChecked(checkedMap.containsKey(item) ? checkedMap.get(item) : false);

        return view;
    }

    View.OnClickListener itemClickListener = view -> {
        InvestStyleCheckedView item1 = (InvestStyleCheckedView) view;
        NumWithValue num = item1.getNumWithKey();
        // A view without a NumWithValue is ignored. Otherwise the item's state flips, with a
        // missing entry counting as unchecked, and the list redraws.
        if (num != null) {
            boolean checked = checkedMap.containsKey(num) && checkedMap.get(num);
            checkedMap.put(num, !checked);

            notifyDataSetChanged();
        }
    };
}
