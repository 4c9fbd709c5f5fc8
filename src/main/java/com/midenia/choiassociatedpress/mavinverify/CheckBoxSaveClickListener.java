/*
 * Builds the result by walking the items in list order and reading their selected flags, not
 * selectedMap, so names and ids stay aligned entry by entry. With nothing selected it shows a
 * toast asking for at least one choice and stays open. Otherwise it sets the result code for the
 * activity's type and finishes.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.content.Intent;
import android.view.View;

import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.mavinverify.model.FiscalUnionInitialData;

/**
 * "Save" of the grid: hands back the chosen names ("content") and ids ("ID"), comma-joined in
 * list order, with the result code of the list (plate 1001, company_type 1002, fields 1003).
 */
class CheckBoxSaveClickListener implements NavbarView.ClickListener {
    private final CheckBoxGridViewActivity activity;

    CheckBoxSaveClickListener(CheckBoxGridViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v) {
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        // A null list counts as no selection and leads to the toast below.
        if (activity.items != null) {
            for (FiscalUnionInitialData.FiscalUnionItem item : activity.items) {
                if (item.selected) {
                    // A comma goes before every entry but the first. For example, selecting A (id
                    // 3) and C (id 7) gives content "A,C" and ID "3,7".
                    names.append(names.length() > 0 ? "," : "").append(item.name);
                    ids.append(ids.length() > 0 ? "," : "").append(item.id);
                }
            }
        }
        if (names.length() == 0) {
            ToastUtils.show("请至少选择一项");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("content", names.toString());
        intent.putExtra("ID", ids.toString());
        // For a type other than these three no setResult call is made, but the screen still
        // finishes.
        switch (activity.type) {
            case "plate":
                activity.setResult(1001, intent);
                break;
            case "company_type":
                activity.setResult(1002, intent);
                break;
            case "fields":
                activity.setResult(1003, intent);
                break;
        }
        activity.finish();
    }
}
