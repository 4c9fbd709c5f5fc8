/*
 * Reads the box's current checked state rather than flipping it, and mirrors that state in two
 * places the activity keeps: the item's selected flag and the selectedMap entry from id to name.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.view.View;

import com.midenia.choiassociatedpress.mavinverify.model.FiscalUnionInitialData;

/**
 * A tap on an option of the grid: toggles it and its entry among the chosen ones.
 */
class CheckBoxItemClickListener implements View.OnClickListener {
    private final int position;
    private final CheckBoxGridViewActivity.CheckBoxHolder holder;

    CheckBoxItemClickListener(CheckBoxGridViewActivity.CheckBoxGridAdapter adapter, int position,
            CheckBoxGridViewActivity.CheckBoxHolder holder) {
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the checkbox to have been created with a CheckBoxGridViewActivity as
        // its context.
        CheckBoxGridViewActivity activity = (CheckBoxGridViewActivity) holder.checkBox.getContext();
        // position indexes activity.items, so it has to match the list the grid is showing.
        FiscalUnionInitialData.FiscalUnionItem item = activity.items.get(position);
        item.selected = holder.checkBox.isChecked();
        if (item.selected) {
            activity.selectedMap.put(item.id, item.name);
        } else {
            // Removing an id that is not in the map leaves the map unchanged.
            activity.selectedMap.remove(item.id);
        }
    }
}
