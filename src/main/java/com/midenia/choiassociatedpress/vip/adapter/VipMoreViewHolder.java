/*
 * Makes a "more" row that opens VipMoreActivity in purchased or followed mode depending on the
 * bound VipPreference's key. Logged-out users are sent to the login screen instead.
 */
package com.midenia.choiassociatedpress.vip.adapter;

import android.content.Context;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.vip.VipMoreActivity;
import com.midenia.choiassociatedpress.vip.model.VipPreference;

@ItemLayout(layoutRes = R.layout.widget_vip_item_more)
public class VipMoreViewHolder extends BaseViewHolder<VipPreference> {

    public VipMoreViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    onActionClicked(getData().getKey());
                }
            }
        });
    }

    /**
     * Nothing is bound here because the layout is static and the click handler reads the current
     * data through getData at tap time.
     */
    @Override
    public void bind(VipPreference info, int position) {
    }

    private void onActionClicked(String key) {
        Context context = getContext();
        // Login is checked before the key, so a logged-out user reaches the login screen whatever
        // the key is.
        if (!UserSession.isLoggedIn()) {
            ActivityNavigator.startActivityFromContext(context, UserLoginActivity.class);
            return;
        }
        // Any key other than "已购" or "关注" does nothing; passing true to showActivity selects the
        // followed list and false selects the purchased one.
        if ("已购".equals(key)) {
            //已购更多
            VipMoreActivity.showActivity(context, false);
        } else if ("关注".equals(key)) {
            //关注更多
            VipMoreActivity.showActivity(context, true);
        }
    }
}
