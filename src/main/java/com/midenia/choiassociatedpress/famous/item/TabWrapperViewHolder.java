/*
 * A data-less row whose whole content comes from its layout; neither the constructor nor bind adds
 * anything.
 */
package com.midenia.choiassociatedpress.famous.item;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.famous.album.IdWrapper;

@ItemLayout(layoutRes = R.layout.item_famous_main_tab_wrapper)
public class TabWrapperViewHolder extends BaseViewHolder<IdWrapper> {

    public TabWrapperViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(IdWrapper data, int position) {
    }
}
