/*
 * Maps the header and article models to view types, and view types back to holders, for
 * ReferenceAdapter.
 */
package com.midenia.choiassociatedpress.consult.reference;

import android.view.View;

import com.midenia.choiassociatedpress.consult.model.ReferenceArticle;
import com.midenia.choiassociatedpress.consult.model.ReferenceTopList;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

public interface ReferenceTypeFactory {

    int typeOfHeader(ReferenceTopList top);

    int typeOfArticle(ReferenceArticle item);

    /**
     * type is the value returned by the two methods above, and view has already been inflated from
     * it.
     */
    BaseViewHolder createViewHolder(int type, View view);

}
