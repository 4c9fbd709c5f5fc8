/*
 * Maps reference list entries to view types and view types back to holders. Each view type is a
 * layout resource id, so the same number names the layout and selects the holder class in
 * createViewHolder.
 */
package com.midenia.choiassociatedpress.consult.reference;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.model.ReferenceArticle;
import com.midenia.choiassociatedpress.consult.model.ReferenceTopList;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

public class ReferenceHolderFactory implements ReferenceTypeFactory{
    private final int itemLayoutId = R.layout.item_reference;
    private final int topLayoutId = R.layout.reference_top;
    private final int topItemLayoutId = R.layout.reference_top_item;

    @Override
    public int typeOfArticle(ReferenceArticle article) {
        // An is_top of exactly 1 gives the top-item layout; 0 or any other value gives the plain
        // item layout.
        return article.is_top == 1 ? topItemLayoutId : itemLayoutId;
    }

    @Override
    public int typeOfHeader(ReferenceTopList header) {
        return topLayoutId;
    }

    @Override
    public BaseViewHolder createViewHolder(int viewType, View view) {
        BaseViewHolder holder = null;
        switch (viewType){
            case R.layout.item_reference:
                holder = new ArticleViewHolder(view);
                break;
            case R.layout.reference_top:
                holder = new ReferenceTopHolder(view);
                break;
            case R.layout.reference_top_item:
                holder = new ReferenceTopItemHolder(view);
                break;
        }
        // Null for any view type other than the three layout ids above.
        return holder;
    }

}
