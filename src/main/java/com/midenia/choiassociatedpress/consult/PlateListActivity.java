/*
 * Lists plates in a pull-to-refresh grid. The first load and every pull from the top call
 * ConsultRequests.requestPlateList. A non-empty result replaces the adapter's items, and a
 * returned time is saved under "updated_at" in prefs named after this class. The refresh label is
 * read from prefs only in onCreate, so it shows the time saved by an earlier load. Tapping a cell
 * opens ConsultPlateDetailActivity with the plate id passed as "params_stock_id".
 */
package com.midenia.choiassociatedpress.consult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.adapter.PlateListAdapter;
import com.midenia.choiassociatedpress.consult.model.PlateListData.PlateItem;
import com.midenia.choiassociatedpress.consult.widget.PullToRefreshSloganGridView;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;

import java.util.ArrayList;
import java.util.List;

import platform.multitheme.update.ThemeUpdateType;
import platform.util.SharedPrefs;

public class PlateListActivity extends BaseNavbarActivity implements PullToRefreshBase.OnRefreshListener<GridView>{

    PullToRefreshSloganGridView plateGrid;

    PlateListAdapter plateAdapter;

    private SharedPrefs prefs;

    List<PlateItem> plates = new ArrayList<PlateItem>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_plate_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        plateGrid = (PullToRefreshSloganGridView)findViewById(R.id.plate_list);
    }

    protected ThemeUpdateType getThemeUpdateType() {
        return ThemeUpdateType.THEME_AUTO_ATTR_VIEW;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The prefs file is named by this class's full name.
        prefs = new SharedPrefs(this, getClass().getName());
        mNavBar.setTitle("概念板块");
        // Only pulling from the top is enabled, and it reloads the whole list through onRefresh.
        plateGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        String updatedAt = prefs.getString("updated_at", "");
        plateGrid.getLoadingLayoutProxy().setLastUpdatedLabel(updatedAt);
        plateGrid.setOnRefreshListener(this);

        plateAdapter = new PlateListAdapter(this, R.layout.item_plate_list, plates);
        plateGrid.setAdapter(plateAdapter);

        loadPlates();

        plateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as the adapter index.
                PlateItem plateItem = plateAdapter.getItem(position);
                Intent intent = new Intent(PlateListActivity.this, ConsultPlateDetailActivity.class);
                intent.putExtra("params_stock_id", plateItem.plateID);
                startActivity(intent);
            }
        });

    }

    private void loadPlates() {
        ConsultRequests.requestPlateList(new ConsultRequests.PlateListQuotationListener() {
            @Override
            public void onResult(List<PlateItem> plateItems, String dateTime) {
                // The indicator is stopped on both success and error.
                if (plateGrid != null) {
                    plateGrid.onRefreshComplete();
                }
                if (!TextUtils.isEmpty(dateTime)) {
                    prefs.putString("updated_at", dateTime);
                }
                // An empty result keeps the current grid. Otherwise the field is pointed at the
                // response's list, which is handed to the adapter.
                if (plateItems.size() > 0) {
                    plates.clear();
                    plates = plateItems;
                    plateAdapter.updateItems(plates);
                }
            }

            @Override
            public void onError(String msg, String errCode) {
                if (plateGrid != null) {
                    plateGrid.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        loadPlates();
    }
}
