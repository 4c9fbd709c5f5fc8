/*
 * Shows a paged list of market search results for a filter held in a ConsultBundle, which arrives
 * in the launching intent's extras and can be changed by reopening SiftAndFilterActivity.
 * initViews builds the header, reads the filter, sets up the click handlers and loads page 1.
 * Pulling up from the end of the list then asks for the page in pageIndex. The first-page load and
 * the pull-up load share siftModel and pageIndex, so a new filter restarts paging at 1. A
 * VipRefreshEvent from EventBus only redraws the rows already loaded.
 */
package com.midenia.choiassociatedpress.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jakewharton.rxbinding.view.RxView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.consult.ConsultBundle;
import com.midenia.choiassociatedpress.consult.SiftAndFilterActivity;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.vip.event.VipRefreshEvent;
import com.midenia.choiassociatedpress.vip.model.StockUpSchedule;
import com.midenia.choiassociatedpress.vip.widget.LimitUpDecipherDataListView;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class DecipherSiftResultActivity extends BaseNavbarActivity implements PullToRefreshBase.OnRefreshListener2{

    protected TextView siftTimeView;
    protected TextView siftPlateView;
    protected TextView siftStockView;
    protected RelativeLayout siftConditionLayout;
    protected TextView noDataView;
    /** 筛选数据 */
    private ConsultBundle siftModel = new ConsultBundle();
    private LimitUpDecipherDataListView listView;

    /**
     * Next page to request. loadFirstPage sets it to 1 and each successful response adds one, so
     * after page 1 loads it holds 2 for the first pull-up.
     */
    private int pageIndex = 0;
    /**
     * Sent as the request code to the sift screen; onActivityResult checks the returned result
     * code against this same value.
     */
    public static int SIFT_REQUEST_CODE = 0x0001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the activity so onEventMainThread gets VipRefreshEvent;
        // it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_decipher_sift_result;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mNavBar.setTitle("筛选结果");
        mNavBar.setRightDrawable(R.drawable.filter_icon);
        // The separator under the nav bar shows only when the default skin is off.
        if(!ThemeSettings.defaultSkin){
            narBarLine.setVisibility(View.VISIBLE);
        }else{
            narBarLine.setVisibility(View.GONE);
        }
        // Order matters: views must exist before readIntentExtras calls refreshSiftInfo, and
        // siftModel must be read before loadFirstPage uses its dates.
        bindViews();
        readIntentExtras();
        bindClickListeners();
        loadFirstPage();
    }

    private void bindViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated without a parent and handed to the list as its header view, so
        // its children are looked up on headView, not on the activity.
        View headView = inflater.inflate(R.layout.sift_result_headview, null);
        siftTimeView = (TextView) headView.findViewById(R.id.tv_sift_result_time);
        siftPlateView = (TextView) headView.findViewById(R.id.tv_sift_result_plate);
        siftStockView = (TextView) headView.findViewById(R.id.tv_sift_result_stock);
        siftConditionLayout = (RelativeLayout) headView.findViewById(R.id.rl_sift_result_condition);
        listView = (LimitUpDecipherDataListView) findViewById(R.id.limit_decipher_list_view);
        listView.setAllowScroll(true);
        listView.setHeaderView(headView);
        noDataView =(TextView) findViewById(R.id.tv_nodata);
        // Only pull-up does any work here; pull-down is left empty.
        listView.setOnRefreshListener(this);
    }

    private void readIntentExtras() {
        // With no extras, siftModel keeps its default ConsultBundle, and refreshSiftInfo still
        // runs on it.
        if (getIntent() != null) {
            restoreSiftData(getIntent().getExtras());
        }
    }

    /**
     * Requires siftModel and its two dates to be non-null. The time line shows both ends
     * joined by " —— ".
     */
    private void refreshSiftInfo(){
        siftTimeView.setText(siftModel.primaryQuote.toDotString() + " —— " + siftModel.secondaryQuote.toDotString());
        siftPlateView.setText(siftModel.title);
        siftStockView.setText(siftModel.source);
    }

    private void bindClickListeners() {
        // throttleFirst passes the first click and drops any others within one second, so a double
        // tap opens only one sift screen.
        RxView.clicks(siftConditionLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        openSiftActivity();
                    }
                });

        // A click anywhere on the nav bar, its right filter icon included, opens the same sift
        // screen.
        RxView.clicks(mNavBar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        openSiftActivity();
                    }
                });
    }
    private void openSiftActivity() {
        Bundle bundle = new Bundle();
        // The current filter goes out under data_model, the key restoreSiftData reads back, so the
        // sift screen starts from the conditions now shown.
        bundle.putSerializable("data_model", siftModel);
        bundle.putBoolean("shouldBack", true);
        bundle.putString("sift_type", "decipher");
        ActivityNavigator.startActivityForResultWithBundle(this, SiftAndFilterActivity.class, bundle, SIFT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A new filter is applied only when the result code equals SIFT_REQUEST_CODE; the header
        // is then refreshed and paging restarts at page 1.
        if(resultCode == SIFT_REQUEST_CODE){
            restoreSiftData(intent.getExtras());
            loadFirstPage();
        }
    }

    private void restoreSiftData(Bundle bundle){
        if(bundle != null){
            // The extras replace siftModel whole. getSerializable returns null for a missing key,
            // so the bundle must carry data_model.
            siftModel = (ConsultBundle) bundle.getSerializable("data_model");
        }
        refreshSiftInfo();
    }

    private void loadFirstPage(){
        pageIndex = 1;
        // Sends both dates as strings, the subtitle and summary fields, and page 1.
        VipApi.searchMarketDaily(siftModel.primaryQuote.toString(),siftModel.secondaryQuote.toString(), siftModel.subtitle, siftModel.summary, pageIndex, new ResultCallback2<StockUpSchedule>() {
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
            public void onSuccess(StockUpSchedule schedule) {
                // After page 1 succeeds, pageIndex becomes 2, ready for the first pull-up.
                pageIndex ++;
                // Clearing first makes a new filter replace the shown rows rather than extend
                // them.
                listView.clearData();
                listView.setData(schedule.stockUp);//整个集合
                // From now on the list offers only a pull from its end, which leads to
                // onPullUpToRefresh.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                // An empty result shows the no-data text; any rows hide it.
                if(schedule.stockUp.size() >0){
                    noDataView.setVisibility(View.GONE);
                }else{
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    /**
     * EventBus calls this on the main thread; it redraws the current rows without reloading them.
     */
    public void onEventMainThread(VipRefreshEvent event) {
        listView.notifyDataChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests pageIndex with the same filter. pageIndex grows only in onSuccess, so a page
        // that does not succeed is asked for again on the next pull.
        VipApi.searchMarketDaily(siftModel.primaryQuote.toString(),siftModel.secondaryQuote.toString(), siftModel.subtitle, siftModel.summary, pageIndex, new ResultCallback2<StockUpSchedule>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                stopLoading();
                // The pull indicator is reset in onFinish, not only in onSuccess.
                listView.completeRefresh();
            }

            @Override
            public void onSuccess(StockUpSchedule schedule) {
                pageIndex ++;
                // Unlike the first load, no clearData comes before this call.
                listView.setData(schedule.stockUp);
                // An empty page tells the user there is no more content, and pageIndex has still
                // been raised.
                if(schedule.stockUp.size() == 0){
                    ToastUtils.show("没有更多内容");
                }
            }
        });
    }
}
