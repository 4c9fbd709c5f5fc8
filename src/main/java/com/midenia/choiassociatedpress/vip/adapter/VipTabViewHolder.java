/*
 * Hosts the single tab view shared through VipChangeFragment.sharedTabView inside this row's
 * LinearLayout instead of inflating tabs of its own.
 */
package com.midenia.choiassociatedpress.vip.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.vip.fragment.VipChangeFragment;
import com.midenia.choiassociatedpress.vip.model.StringCollector;

@ItemLayout(layoutRes = R.layout.widget_vip_tab_item_layout)
public class VipTabViewHolder extends BaseViewHolder<StringCollector> {
    public VipTabViewHolder(View itemView) {
        super(itemView);
        LinearLayout layout = (LinearLayout) itemView;
        // A view can have only one parent, so it is added only when it exists and is detached;
        // otherwise this row stays empty.
        if (VipChangeFragment.sharedTabView != null && VipChangeFragment.sharedTabView.getParent() == null) {
            layout.addView(VipChangeFragment.sharedTabView);
        }
    }

    /**
     * Nothing is bound, because the row's content is the shared view attached in the constructor.
     */
    @Override
    public void bind(StringCollector info, int position) {
    }
}
