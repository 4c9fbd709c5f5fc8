/*
 * Left-list handler of the identity choice screen. It keeps exactly one group flagged and copies
 * the chosen group's sub-identities into sonItems for the right list. All state lives on the
 * ChoiceStatusActivity, reached through the button's context, which must be that activity.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.midenia.choiassociatedpress.mavinverify.model.FiscalUnionInitialData;

/**
 * Choosing an identity group (the button's id is its row): it becomes the only selected group and
 * its sub-identities fill the right list, none chosen yet.
 */
class PaterCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The adapter argument is not kept.
     */
    PaterCheckedListener(ChoiceStatusActivity.PaterAdapter adapter) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ChoiceStatusActivity activity = (ChoiceStatusActivity) button.getContext();
        int position = button.getId();
        // Unchecking, or re-checking the group already chosen, is ignored. Only a real change
        // resets the sub-identity choice.
        if (!isChecked || position == activity.paterPosition) {
            return;
        }
        // Every other group's flag is cleared, so the list shows one checked row.
        for (int i = 0; i < activity.paterItems.size(); i++) {
            activity.paterItems.get(i).selected = i == position;
        }
        activity.paterPosition = position;
        activity.selectedPater = position;
        FiscalUnionInitialData.FiscalUnionPater pater = activity.paterItems.get(position);
        activity.sonItems.clear();
        if (pater.sons != null) {
            for (FiscalUnionInitialData.FiscalUnionPater.FiscalUnionSon son : pater.sons) {
                // The flags are cleared because the son objects live inside the group and would
                // otherwise keep a previous choice.
                son.selected = false;
                activity.sonItems.add(son);
            }
        }
        // -1 marks no sub-identity chosen. Saving is then refused unless the group has no
        // sub-identities.
        activity.sonPosition = -1;
        activity.selectedSon = -1;
        ((BaseAdapter) activity.paterListView.getAdapter()).notifyDataSetChanged();
        activity.sonAdapter.notifyDataSetChanged();
    }
}
