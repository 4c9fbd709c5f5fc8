/*
 * Opens a subtitle's schema through SchemeRouter when its view is tapped.
 */
package com.midenia.choiassociatedpress.rolling;

import android.content.Context;
import android.view.View;

import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

/**
 * A tap on a subtitle opens the page its schema names.
 */
class SubTitleClickListener implements View.OnClickListener {

    private final Context context;
    private final String schema;

    SubTitleClickListener(Context context, ArticleDetail.SubTitle subTitle) {
        this.context = context;
        // The schema string is read once here, so later changes to the SubTitle do not affect the
        // tap; a null subTitle throws at construction.
        this.schema = subTitle.schema;
    }

    @Override
    public void onClick(View view) {
        SchemeRouter.openUrl(schema, context);
    }
}
