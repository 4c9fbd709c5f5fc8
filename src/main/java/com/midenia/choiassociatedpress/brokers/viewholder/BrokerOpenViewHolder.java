/*
 * Renders one broker row with a Glide-loaded logo and a theme-dependent placeholder, a title, a
 * brief and an optional trading badge. The row has two click targets. The button logs an
 * account-opening event and routes the item's schema. Tapping the row, for a trading broker, saves
 * its id to shared preferences when selectable, and for id 1 also logs an event and opens the
 * trade web page. Both listeners are reattached on every bind, so they capture the item currently
 * bound to this recycled holder.
 */
package com.midenia.choiassociatedpress.brokers.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.brokers.BrokerApi;
import com.midenia.choiassociatedpress.brokers.BrokerWebViewActivity;
import com.midenia.choiassociatedpress.brokers.model.BrokerListData;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;

import platform.util.SharedPrefs;

/**
 * Function：券商开户
 */
@ItemLayout(layoutRes = R.layout.viewholder_broker_open)
public class BrokerOpenViewHolder extends BaseViewHolder<BrokerListData.BrokerItem>{

    private Context context;
    private ImageView icon;
    private TextView button;
    private TextView titleView,describeView;
    private SharedPrefs prefs;

    public BrokerOpenViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        icon = (ImageView) findView(R.id.broker_icon);
        titleView = (TextView) findView(R.id.broker_title);
        describeView = (TextView) findView(R.id.broker_open_describe);
        button = (TextView) findView(R.id.broker_btn);
        // The preference file name and the "selected_broker_key" key written on row tap are the
        // only link to any reader of the saved broker id.
        prefs = new SharedPrefs(context, "select_broker_SharePrefs_Name");
    }

    @Override
    public void bind(final BrokerListData.BrokerItem data, int position) {
        GlideHelper.requestManagerOf(context)
                .load(data.img)
                .placeholder(CommonUtils.selectByThemeInt(R.drawable.placeholder_banner, R.drawable.placeholder_banner_white))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(icon);
        titleView.setText(data.title);
        describeView.setText(data.brief);
        // Only trade values 1 and 0 change the badge; any other value leaves whatever drawable and
        // padding the previous item on this recycled holder set.
        if (1 == data.trade) {
            titleView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 6));
            Drawable drawable = context.getDrawable(R.drawable.broker_trading);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set
            // explicitly to 46x15 dp, e.g. 138x45 px at density 3.
            drawable.setBounds(0, 0, DensityUtils.dp2px(context, 46), DensityUtils.dp2px(context, 15));
            titleView.setCompoundDrawables(null, null, drawable, null);
        } else if (0 == data.trade) {
            // Clears padding and badge so a recycled row that showed a trading broker does not
            // keep them.
            titleView.setCompoundDrawablePadding(0);
            titleView.setCompoundDrawables(null, null, null, null);
        }
        // The title sent to analytics is the broker title followed by a fixed suffix; the schema
        // is passed to SchemeRouter as given.
        button.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsTracker.trackPathEvent(context, "accountopening", data.title + "开户");
                SchemeRouter.openUrl(data.schema, context);
            }
        });

        itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (1 == data.trade) {
                    // The id is stored only for rows with trade 1 and selectable true.
                    if (data.selectable) {//仅存储可交易券商
                        prefs.putInt("selected_broker_key", data.id);
                    }
                    // Only broker id 1 navigates; other trading brokers just have their id saved.
                    if(data.id==1){
                        AnalyticsTracker.trackPathEvent(context, "transactionlogin", "选择券商登录列表");
                        String url = BrokerApi.getTradeInfo(context);
                        BrokerWebViewActivity.showActivity(context, url, false, false, data.title, 0);
                    }
                }
            }
        });
    }

}
