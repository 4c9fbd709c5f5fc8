/*
 * Right-list handler of the identity choice screen. It reads the row from the button's id and
 * keeps only that sub-identity flagged. The index it stores is what the save button reads.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.widget.CompoundButton;

/**
 * Choosing a sub-identity (the button's id is its row): it becomes the only one chosen.
 */
class SonCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The adapter argument is not kept; the activity comes from the button's context.
     */
    SonCheckedListener(ChoiceStatusActivity.SonAdapter adapter) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ChoiceStatusActivity activity = (ChoiceStatusActivity) button.getContext();
        int position = button.getId();
        // Unchecks and repeat checks are ignored, so the list is redrawn only on a change.
        if (!isChecked || position == activity.sonPosition) {
            return;
        }
        for (int i = 0; i < activity.sonItems.size(); i++) {
            activity.sonItems.get(i).selected = i == position;
        }
        activity.sonPosition = position;
        activity.selectedSon = position;
        activity.sonAdapter.notifyDataSetChanged();
    }
}
