/*
 * Answers the single-choice list screen with the tapped option. It handles the two option types of
 * the bee-net and fiscal-union catalogs and finishes the screen after setting the result.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.midenia.choiassociatedpress.mavinverify.model.BeeNetInitialData;
import com.midenia.choiassociatedpress.mavinverify.model.FiscalUnionInitialData;

/**
 * A tap on an option of the single-choice list: hands back its name ("content") and id ("ID")
 * with the result code of the list's type.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final SingleSelectionListViewActivity activity;

    ItemClickListener(SingleSelectionListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns whatever the list's adapter holds, so the item's runtime type
        // decides which fields are read.
        Object item = parent.getItemAtPosition(position);
        Intent intent = new Intent();
        if (item instanceof BeeNetInitialData.BeeNetItem) {
            intent.putExtra("content", ((BeeNetInitialData.BeeNetItem) item).name);
            intent.putExtra("ID", ((BeeNetInitialData.BeeNetItem) item).id);
        } else if (item instanceof FiscalUnionInitialData.FiscalUnionItem) {
            intent.putExtra("content", ((FiscalUnionInitialData.FiscalUnionItem) item).name);
            intent.putExtra("ID", ((FiscalUnionInitialData.FiscalUnionItem) item).id);
        } else {
            // Any other item type sends no result and leaves the screen open.
            return;
        }
        // The result code is the id of the VerifyType for the screen's type code. The opening
        // screen uses it to tell which field the answer fills.
        activity.setResult(VerifyType.fromCode(activity.type).getId(), intent);
        activity.finish();
    }
}
