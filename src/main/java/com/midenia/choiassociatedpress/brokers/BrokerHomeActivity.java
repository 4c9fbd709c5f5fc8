/*
 * Opens the broker home list and fills it from one request. The static launchers pack the select
 * flag and any extra bundle into the intent. initViews reads them back, logs an analytics event
 * when a path extra came along, wires a RecyclerView to a BrokerAdapter and calls load. On
 * success, toRows flattens the answer into banner, broker and "more" rows, and the adapter picks a
 * view holder for each row by the row's class.
 */
package com.midenia.choiassociatedpress.brokers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.brokers.model.BrokerBannerList;
import com.midenia.choiassociatedpress.brokers.model.BrokerListData;
import com.midenia.choiassociatedpress.brokers.model.BrokerMoreData;
import com.midenia.choiassociatedpress.brokers.viewholder.BannerViewHolder;
import com.midenia.choiassociatedpress.brokers.viewholder.BrokerMoreViewHolder;
import com.midenia.choiassociatedpress.brokers.viewholder.BrokerOpenViewHolder;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 券商首页: the banner, the brokers to open an account with, and the more-business entry, as
 * /broker/home/assembled answers them.
 */
public class BrokerHomeActivity extends BaseNavbarActivity {

    private static final String SELECT_KEY = "select_broker";
    /**
     * This class never puts this key itself; it arrives only through a caller's extras bundle.
     */
    private static final String PATH_KEY = "eguan_path_key";

    private boolean selectBroker;
    private BrokerAdapter adapter;

    /**
     * @param selectBroker true when the user is to choose the broker to trade with: a tap on a
     *                     tradable broker then stores it as the chosen one.
     */
    public static void showBrokerHomeActvity(Context context, boolean selectBroker) {
        showBrokerHomeActvity(context, selectBroker, null);
    }

    public static void showBrokerHomeActvity(Context context, boolean selectBroker, Bundle extras) {
        Intent intent = new Intent(context, BrokerHomeActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Put after the extras so this flag overrides any select_broker key the bundle carries.
        intent.putExtra(SELECT_KEY, selectBroker);
        // A non-Activity context, such as the application, has no task to start into, so the
        // intent needs NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_broker_home;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Defaults to false, so an intent without the flag leaves every broker row unselectable.
        selectBroker = getIntent().getBooleanExtra(SELECT_KEY, false);
        String path = getIntent().getStringExtra(PATH_KEY);
        if (path != null) {
            AnalyticsTracker.openBroker(this, path);
        }
        mNavBar.titleText.setText(R.string.broker_home_title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.broker_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BrokerAdapter();
        recyclerView.setAdapter(adapter);
        load();
    }

    private void load() {
        BrokerApi.requestBrokerHome(new ResultCallback2<BrokerListData>() {
            @Override
            public void onSuccess(BrokerListData data) {
                // Skips the update when the answer arrives after the activity began finishing.
                if (!isFinishing()) {
                    adapter.setItems(toRows(data, selectBroker));
                }
            }
        });
    }

    /** The rows of the list: the banner (when there is one), each broker, then "more". */
    static List<Object> toRows(BrokerListData data, boolean selectBroker) {
        List<Object> rows = new ArrayList<>();
        // A null or empty banner list adds no banner row, so the first row is then a broker.
        if (data.banners != null && !data.banners.isEmpty()) {
            BrokerBannerList banner = new BrokerBannerList();
            banner.banners = data.banners;
            rows.add(banner);
        }
        // data.brokers must not be null here. The flag is written onto each item so that its view
        // holder can read it.
        for (BrokerListData.BrokerItem item : data.brokers) {
            item.selectable = selectBroker;
            rows.add(item);
        }
        // The "more" row is always last, even when there are no banners or brokers.
        rows.add(new BrokerMoreData());
        return rows;
    }

    static class BrokerAdapter extends MultiTypeAdapter<Object> {
        @NonNull
        @Override
        public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int position) {
            // Anything that is neither a banner list nor a broker item, such as BrokerMoreData,
            // falls through to the "more" view holder.
            if (item instanceof BrokerBannerList) {
                return BannerViewHolder.class;
            }
            if (item instanceof BrokerListData.BrokerItem) {
                return BrokerOpenViewHolder.class;
            }
            return BrokerMoreViewHolder.class;
        }
    }
}
