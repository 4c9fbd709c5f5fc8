/*
 * A static list row that opens the feedback screen when tapped; it takes no data, so the click
 * listener is set once here and bind has nothing to do.
 */
package com.midenia.choiassociatedpress.vip.adapter;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;

@ItemLayout(layoutRes = R.layout.widget_vip_feedback)
public class VipFeedbackHolder extends BaseViewHolder<Object> {

    public VipFeedbackHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openFeedBack(2, getContext());
            }
        });
    }

    /**
     * Left empty because the row's content comes entirely from its layout.
     */
    @Override
    public void bind(Object data, int position) {

    }

}
