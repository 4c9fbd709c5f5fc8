/*
 * Returns the identity chosen on the choice screen to the screen that opened it. It reads
 * selectedSon, selectedPater, sonItems and paterItems, which the two lists' checked listeners keep
 * up to date. A chosen sub-identity takes precedence over its group.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.content.Intent;
import android.view.View;

import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.mavinverify.model.FiscalUnionInitialData;

/**
 * "Save" of the identity choice: hands back the chosen sub-identity, or the group when it has
 * none, as "content" (name) and "ID" with result code 1008.
 */
class ChoiceSaveClickListener implements NavbarView.ClickListener {
    private final ChoiceStatusActivity activity;

    ChoiceSaveClickListener(ChoiceStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v) {
        String name;
        int id;
        // A sub-identity is used first. The bounds check also rejects the -1 that the group
        // listener sets whenever the group changes.
        if (activity.selectedSon >= 0 && activity.selectedSon < activity.sonItems.size()) {
            FiscalUnionInitialData.FiscalUnionPater.FiscalUnionSon son = activity.sonItems.get(activity.selectedSon);
            name = son.name;
            id = son.id;
        } else if (activity.selectedPater >= 0 && activity.sonItems.isEmpty()) {
            FiscalUnionInitialData.FiscalUnionPater pater = activity.paterItems.get(activity.selectedPater);
            name = pater.name;
            id = pater.id;
        } else {
            // Reached when neither case holds, for example a group that has sub-identities but
            // none is chosen. A toast shows and the screen stays open.
            ToastUtils.show("请选择认证身份");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("content", name);
        intent.putExtra("ID", id);
        activity.setResult(1008, intent);
        activity.finish();
    }
}
