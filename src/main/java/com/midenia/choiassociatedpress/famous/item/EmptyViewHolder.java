/*
 * A row that binds no data. After its first layout pass, its height is reduced by 44dp.
 */
package com.midenia.choiassociatedpress.famous.item;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.famous.album.IdWrapper;

@ItemLayout(layoutRes = R.layout.item_famous_main_empty)
public class EmptyViewHolder extends BaseViewHolder<IdWrapper>{

    public EmptyViewHolder(final View view) {
        super(view);
        // once laid out, shrink the item by 44dp
        view.post(new Runnable() {
            @Override
            public void run() {
                int height = view.getHeight();
                // A height of 0 means the view has not been measured yet, so the height is left
                // alone instead of being set to a negative value.
                if(height != 0) {
                    view.getLayoutParams().height = height - DensityUtils.dp2px(view.getContext(), 44.0F);
                }
            }
        });
    }

    @Override
    public void bind(IdWrapper data, int position) {
    }
}
