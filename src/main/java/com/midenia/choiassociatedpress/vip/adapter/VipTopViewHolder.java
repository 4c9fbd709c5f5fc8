/*
 * Shows the bound VipPreference's key as the text of a top row.
 */
package com.midenia.choiassociatedpress.vip.adapter;

import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.vip.model.VipPreference;

@ItemLayout(layoutRes = R.layout.widget_vip_item_top)
public class VipTopViewHolder extends BaseViewHolder<VipPreference> {
    private TextView tagView;

    public VipTopViewHolder(View itemView) {
        super(itemView);
        tagView = findView(R.id.vip_item_top_tag);
    }

    @Override
    public void bind(VipPreference info, int position) {
        // The key is displayed exactly as it is stored, with no lookup or formatting.
        String key = info.getKey();
        tagView.setText(key);
    }
}
