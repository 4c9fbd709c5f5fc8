/*
 * Shows the daily limit-up stock list for a ConsultBundle filter taken from the intent, with the
 * filter's date range, plate and stock in a list header. It loads data through
 * ConsultApi.searchMarketDaily and shows a loading state during the request and a no-data view
 * when the list is empty. Tapping the condition header or the right nav icon reopens
 * SiftAndFilterActivity in return mode; a result code of SIFT_REQUEST_CODE replaces the filter and
 * loads the list again.
 */
package com.midenia.choiassociatedpress.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.consult.model.StockUpSchedule;
import com.midenia.choiassociatedpress.consult.widget.LimitAnalysisDataListView;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;

public class SiftResultActivity extends BaseNavbarActivity {

    /**
     * Used both as the request code when opening the filter and as the result code that filter
     * screen returns on confirm.
     */
    public static int SIFT_REQUEST_CODE = 1;

    protected TextView timeView;
    protected TextView plateView;
    protected TextView stockView;
    protected RelativeLayout conditionLayout;
    protected TextView noDataView;

    private LimitAnalysisDataListView analysisListView;

    private ConsultBundle filterModel = new ConsultBundle();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sift_result;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mNavBar.setTitle("筛选结果");
        mNavBar.setRightDrawable(R.drawable.filter_icon);
        if (ThemeSettings.defaultSkin) {
            narBarLine.setVisibility(View.GONE);
        } else {
            narBarLine.setVisibility(View.VISIBLE);
        }
        // findViews must come first because restoreFilter calls refreshHeader, and the load runs
        // after the model has been read from the intent.
        findViews();
        readIntentExtras();
        bindClicks();
        loadAnalysis();
    }

    private void findViews(){
        analysisListView = (LimitAnalysisDataListView)findViewById(R.id.limit_analysis_list_view);
        // The header is inflated with no parent and handed to the list view, so its fields are
        // looked up on headerView rather than on the activity.
        View headerView = View.inflate(this, R.layout.sift_result_headview, null);
        timeView = (TextView)headerView.findViewById(R.id.tv_sift_result_time);
        plateView = (TextView)headerView.findViewById(R.id.tv_sift_result_plate);
        stockView = (TextView)headerView.findViewById(R.id.tv_sift_result_stock);
        conditionLayout = (RelativeLayout)headerView.findViewById(R.id.rl_sift_result_condition);
        analysisListView.setChartVisible(true);
        analysisListView.setHeaderView(headerView);
        noDataView = (TextView)findViewById(R.id.tv_nodata);
    }

    private void readIntentExtras(){
        if(getIntent() != null) {
            restoreFilter(getIntent().getExtras());
        }
    }

    private void refreshHeader(){
        timeView.setText(filterModel.primaryQuote.toDotString() + " —— " + filterModel.secondaryQuote.toDotString());
        plateView.setText(filterModel.title);
        stockView.setText(filterModel.source);
    }

    private void bindClicks(){
        conditionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilter();
            }
        });
        mNavBar.setRightItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View item) {
                openFilter();
            }
        });
    }

    private void openFilter(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_model", filterModel);
        bundle.putBoolean(SiftAndFilterActivity.SHOULD_BACK, true);
        bundle.putString(SiftAndFilterActivity.SIFT_TYPE, SiftAndFilterActivity.ANALYSIS_TYPE);
        ActivityNavigator.startActivityForResultWithBundle(this, SiftAndFilterActivity.class, bundle, SIFT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 reloads; leaving the filter without confirming keeps the current
        // filter and list.
        if(resultCode == SIFT_REQUEST_CODE){
            restoreFilter(data.getExtras());
            loadAnalysis();
        }
    }

    /**
     * Replaces the model only when a bundle is given; the header is refreshed either way.
     */
    private void restoreFilter(Bundle bundle) {
        if(bundle != null) {
            filterModel = (ConsultBundle) bundle.getSerializable("data_model");
        }
        refreshHeader();
    }

    private void loadAnalysis(){
        // Sends the dates as strings plus subtitle and summary, which SiftAndFilterActivity fills
        // with the picked plate and stock codes, not their names.
        ConsultApi.searchMarketDaily(filterModel.primaryQuote.toString(),
                filterModel.secondaryQuote.toString(),
                filterModel.subtitle, filterModel.summary,
                new ResultCallback2<StockUpSchedule>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                stopLoading();
            }

            @Override
            public void onSuccess(StockUpSchedule data) {
                analysisListView.setData(data.stockUps);
                // An empty stockUps list shows the no-data view; any entries hide it.
                if(data.stockUps.size() > 0){
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
