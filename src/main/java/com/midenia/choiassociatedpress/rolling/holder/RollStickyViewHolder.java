/*
 * Shows one shared view, cached in the adapter extra "roll_item_view", inside a FrameLayout row
 * whose height is fixed when the holder is created.
 */
package com.midenia.choiassociatedpress.rolling.holder;

import android.view.View;
import android.widget.FrameLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

@ItemLayout(layoutRes = R.layout.roll_tele_sticky_item_out)
public class RollStickyViewHolder extends BaseViewHolder<String> {
    private FrameLayout container;

    public RollStickyViewHolder(View view) {
        super(view);
        container = (FrameLayout) view;
        // Height is screen width divided by 9.375, plus 40dp. Example: a 750px-wide screen gives
        // 80px plus 40dp.
        container.getLayoutParams().height = (int) (DensityUtils.getScreenWidth(getContext()) / 9.375f + DensityUtils.dp2px(getContext(), 40.0F));
    }

    @Override
    public void bind(String data, int position) {
        View cache = (View) getAdapter().getExtra("roll_item_view");
        // A view can have only one parent, so the cache is attached only while it is detached.
        if (cache != null && cache.getParent() == null) {
            container.addView(cache);
        }
    }
}
