package com.midenia.choiassociatedpress.rolling;

import android.content.Context;
import android.view.View;

import com.midenia.choiassociatedpress.common.util.SchemeRouter;

/**
 * A tap on a telegraph's tag opens the page of the schema stored as the view's tag.
 */
class TagClickListener implements View.OnClickListener {

    private final Context context;

    TagClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Object schema = view.getTag();
        if (schema != null) {
            SchemeRouter.openUrl(schema.toString(), context);
        }
    }
}
