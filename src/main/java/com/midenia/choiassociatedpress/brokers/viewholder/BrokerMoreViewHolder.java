/*
 * Inflates the fixed more-business entry layout named in @ItemLayout; neither the constructor nor
 * bind reads data or touches views, so every bound BrokerMoreData shows the same content.
 */
package com.midenia.choiassociatedpress.brokers.viewholder;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.brokers.model.BrokerMoreData;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;

/**
 * Function：更多业务入口
 */
@ItemLayout(layoutRes = R.layout.viewholder_broker_more)
public class BrokerMoreViewHolder extends BaseViewHolder<BrokerMoreData>{

    public BrokerMoreViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(BrokerMoreData data, int position) {
    }
}
