/*
 * Shows the limit-up review: it loads one PlateBundle, gives its plate statistics to a histogram
 * header and its stock groups to the list, and lets a histogram tap scroll the list to that
 * plate's group. Sharing fills a separate share view with the same data and captures it on the
 * next draw of that view, then compresses, saves and shares the image from a worker thread. Time
 * between onResume and onPause is sent as an analytics event. A VipRefreshEvent from EventBus
 * redraws the list.
 */
package com.midenia.choiassociatedpress.vip;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.BitmapUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DialogUtils;
import com.midenia.choiassociatedpress.common.util.ScreenshotUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.consult.SiftAndFilterActivity;
import com.midenia.choiassociatedpress.consult.widget.RiseFallAnalysisHistogramView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.vip.event.VipRefreshEvent;
import com.midenia.choiassociatedpress.vip.model.PlateBundle;
import com.midenia.choiassociatedpress.vip.widget.LimitUpDecipherDataListView;
import com.midenia.choiassociatedpress.vip.widget.ShareLimitUpDecipherView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import platform.social.ShareController;

/**
 * 涨停复盘
 * **/

public class LimitUpDecipherActivity extends BaseActivity implements View.OnClickListener {

    /** 限制涨停解析数据集合 */
    private LimitUpDecipherDataListView listView;
    /** 涨跌分析柱状图 */
    private RiseFallAnalysisHistogramView histogramView;

    /**
     * Null until the first load succeeds; share clicks do nothing while it is null.
     */
    private PlateBundle stockData;

    /**
     * Laid out with the same data as the list; only the content of its scroll view becomes the
     * shared image.
     */
    private ShareLimitUpDecipherView shareView;

    /**
     * Created on each share click and dismissed when saving ends, either after sharing starts or
     * with the failure toast.
     */
    private Dialog loadingDialog;
    /**
     * Set in onResume and read in onPause to get the seconds spent on the screen.
     */
    private Date pageStartTime;

    /**
     * Added when share is clicked, after setData, so the capture runs on the first draw that has
     * the data. The first draw marks the capture as started and posts its removal on the UI
     * thread, so later draws do not start another capture.
     */
    private boolean captureStarted;

    private ViewTreeObserver.OnDrawListener screenshotListener = new ViewTreeObserver.OnDrawListener() {

        @Override
        public void onDraw() {
            if (captureStarted) {
                return;
            }
            captureStarted = true;
            shareView.post(new Runnable() {
                @Override
                public void run() {
                    shareView.getViewTreeObserver().removeOnDrawListener(screenshotListener);
                }
            });
            // Capture, compression and saving run on a new thread so they stay off the draw pass.
            new Thread(new Runnable() {
                @Override
                public void run() {


                    String path = "/sdcard/Pictures/Screenshots";
                    String fileFullPath = path + File.separator + "weChat.jpg";
                    Bitmap bitmap = ScreenshotUtils.captureScrollView(shareView.getScrollView());
                    bitmap = BitmapUtils.compressJpeg(bitmap);

                    // On success the image is shared from the path built from the same folder and
                    // file name; otherwise a toast reports missing permission.
                    if (BitmapUtils.saveJpegInDir(bitmap, path, "weChat.jpg")) {

                        ScreenshotUtils.shareImage(fileFullPath, LimitUpDecipherActivity.this, "涨停复盘");
                        loadingDialog.dismiss();
                    } else {
                        // The toast must be shown from the UI thread, hence runOnUiThread here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LimitUpDecipherActivity.this, "没有保存图片的权限!", Toast.LENGTH_SHORT).show();
                                loadingDialog.dismiss();

                            }
                        });
                    }

                }
            }).start();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_up_decipher);
        // Registered so onEventMainThread gets refresh events; undone in onDestroy.
        EventBus.getDefault().register(this);
        setTitle("涨停复盘");
        // Views are bound before the load starts, because refreshViews uses listView and
        // histogramView.
        bindViews();
                setupNavBar();
        loadData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        listView = (LimitUpDecipherDataListView) findViewById(R.id.limit_analysis_list_view);
        histogramView = new RiseFallAnalysisHistogramView(this);
        // The histogram runs in Decipher mode and sits as the list header.
        histogramView.setType("Decipher");
        listView.setHeaderView(histogramView);
        ((ImageView)findViewById(R.id.share_chapter)).setOnClickListener(this);
        shareView = (ShareLimitUpDecipherView) findViewById(R.id.share_limit_stock);
    }

    private void loadData() {
        // A failure with code 20102 closes the screen; any other failure only goes through the
        // base onFailed and leaves the screen open.
        VipApi.getMarketDailyPro(new ResultCallback2<PlateBundle>() {
            @Override
            public void onSuccess(@NonNull PlateBundle schedule) {
                stockData = new PlateBundle();
                stockData.summary.time = new Date().getTime() / 1000;
                stockData = schedule;
                refreshViews();
            }

            @Override
            protected void onFailed(ResultPayload r) {
                super.onFailed(r);
                Log.d("LimitUpDecipherActivity", "errNoFailed r.errNo=" + r.code);
                if (r.code == 20102) {
                    finish();
                }
            }
        });
    }


    private void refreshViews() {
        histogramView.bindStatistics(stockData.plate, stockData.summary);
        listView.setAllowScroll(false);
        listView.setData(stockData.stockUp);//整个集合
        listView.notifyDataChanged();
        histogramView.setHistogranClick(new RiseFallAnalysisHistogramView.OnHistogramClickListener() {
            @Override
            public void onHistogramClick(String section) {
                // The tapped section is marked as selected in the adapter even when no group
                // matches it.
                listView.getAdapter().setSelectedPlate(section);
                int j = 0;
                // j counts the rows before each group, which is two per group plus its stocks. If
                // the first group has 3 stocks, the second starts at j = 5 and setSelection gets
                // 7; the first group always gets 2. With no match, the list does not move.
                for (int i = 0; i < stockData.stockUp.size(); i++) {
                    String name = stockData.stockUp.get(i).plateName;
                    if (TextUtils.equals(section, name)) {
                        listView.setSelection(j + 2);
                        break;
                    }
                    j = j + stockData.stockUp.get(i).stockList.size() + 2 ;
                }
            }
        });
    }

    private void setupNavBar() {
        findViewById(R.id.navbar_left_container).setOnClickListener(this);
        ((ImageView)findViewById(R.id.iv_filter)).setOnClickListener(this);
        View lineView = findViewById(R.id.navbar_sepearteline);
        // The separator under the nav bar shows only when the default skin is off.
        if(!ThemeSettings.defaultSkin){
            lineView.setVisibility(View.VISIBLE);
        }else{
            lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_filter:
                Bundle bundle = new Bundle();
                bundle.putString("sift_type", "decipher");
                // Opens the sift screen without asking for a result, so nothing comes back to this
                // screen.
                ActivityNavigator.startActivityWithNetworkCheck(this, SiftAndFilterActivity.class, bundle);
                break;
            case R.id.share_chapter:
                if (stockData != null) {
                    loadingDialog = DialogUtils.showShareProgressDialog(this);
                    // The share view gets the data first; then the draw listener is added, so the
                    // capture runs on a draw that already shows that data.
                    shareView.setData(stockData);
                    // Reset so the first draw after this click starts a capture.
                    captureStarted = false;
                    shareView.getViewTreeObserver().addOnDrawListener(screenshotListener);
                }
                break;
            case R.id.navbar_left_container:
                finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any share progress shown by ShareController when the screen is left.
        ShareController.getInstance().dismissProgress();
        // The duration is sent as text with an s suffix; for example, 42 seconds is sent as 42s.
        long pageDuration = DateUtils2.diffSeconds(pageStartTime, new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("title", "涨停复盘");
        params.put("time",pageDuration+"s");
        AnalyticsTracker.trackEventObject(this, "trading_limit", params);
    }

    /**
     * Main-thread EventBus callback that redraws the rows without reloading the data.
     */
    public void onEventMainThread(VipRefreshEvent event) {
        listView.notifyDataChanged();
    }
}
