/*
 * Shows a fullscreen landscape WebView page that draws an index's minute chart along with event
 * markers, and lets the user reload the page, share a screenshot or close the screen. onCreate
 * reads the stock id and date from the intent and loads the page. renderChart filters and trims
 * the data, serializes it with fastjson and calls a JavaScript function in the page. A timer tick
 * reloads index data while the requested date is today or later. The chart data, night-mode flag
 * and JSON payloads are kept in fields and rewritten on each render.
 */
package com.midenia.choiassociatedpress.quotation;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ShareManager;
import com.midenia.choiassociatedpress.main.base.BaseTimerActivity;
import com.midenia.choiassociatedpress.quotation.bean.ChartData;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import platform.push.util.ToastUtils;

public class FullTransactionActivity extends BaseTimerActivity implements View.OnClickListener {
    public static final String TAG = "FullTransactionActivity";

    public static final String URL_HOST_PAGE = "http://203.0.113.10:8188/201608/abnormal_fullscreen_ver201608.html";
    public static final String URL_PAGE = "http://img.newsapp.example/html/stock/abnormal_fullscreen_ver201608.html";

    public static final String KEY_EVENTS = "events";
    public static final String KEY_POINTS = "points";

    WebView webView;
    ImageView shareView;
    private ImageView closeView;
    private ImageView closeTopView;
    RelativeLayout failLayout;

    String date;

    private String stockId = "sh000001";
    private List<ChartData.EventItem> eventList = new ArrayList<>();

    /**
     * Takes the value 0 or 1 from the global night-theme flag, and is passed to the page as an
     * integer on each render.
     */
    private int nightMode = 0;
    ChartData data;
    private String dataJson = "";
    private String eventsJson = "";
    private String barJson = "";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_full_transaction;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView_full_transaction);
        shareView = (ImageView) findViewById(R.id.iv_share);
        closeView = (ImageView) findViewById(R.id.iv_close);
        closeTopView = (ImageView) findViewById(R.id.iv_close_top);
        failLayout = (RelativeLayout) findViewById(R.id.layout_fail);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Remote debugging of the page is turned on only on KitKat or newer, and only when the app
        // is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSetting = webView.getSettings();
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setLoadsImagesAutomatically(true);
        // The TEXT_AUTOSIZING layout is available only from KitKat, so older versions fall back to
        // NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webView.setWebViewClient(new TransactionWebViewClient(this));
        webView.setWebChromeClient(new TransactionChromeClient(this));

        shareView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        closeTopView.setOnClickListener(this);
        failLayout.setOnClickListener(this);
    }

    /**
     * Takes the text from index 15 up to the first '?', or to the end if there is no '?'. An input
     * shorter than 15 characters throws StringIndexOutOfBoundsException.
     */
    static String parseStockId(String stockId) {
        if (stockId.contains("?")){
            return stockId.substring(15, stockId.indexOf("?"));
        } else {
            return stockId.substring(15);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // A millisecond timestamp in the file name gives each share a new file in the
                // external cache directory. The screenshot is written before the share call
                // receives the path.
                File imgFile = new File(getExternalCacheDir(), "transaction_" + System.currentTimeMillis() + ".png");
                saveScreenshot(imgFile);
                ShareManager.getInstance().shareImage(this, imgFile.getPath(), date + "上证指数异动监控\n二十四小时独家财经电报快讯—汇讯APP\n" + "http://newsapp.example/download.html", new ShareCallback(this));
                break;
            case R.id.iv_close:
            case R.id.iv_close_top:
            //关闭
                finish();
                AnalyticsTracker.trackEvent(MyApplication.getApp(), "Market_Transaction_Close_Landscape");
                break;
            case R.id.layout_fail:
            //重新加载
                webView.loadUrl(URL_PAGE);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before super.onCreate, because Android
        // rejects requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        mNavBar.setVisibility(View.GONE);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so the "sh000001" default is lost when
        // the intent has no stockId.
        stockId = intent.getStringExtra("stockId");
        date = intent.getStringExtra("date");

        webView.loadUrl(URL_PAGE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    final void loadIndexData() {
        QuotationApi.getTimeline(stockId, new IndexDataCallback(this));
    }

    final void loadEvents() {
        QuotationApi.getTimelineHistory(stockId, date, new EventsCallback(this));
    }

    /**
     * 渲染图表
     * @param focusIndex 关注事件的下标，-1 表示不截取
     */
    void renderChart(String size, int focusIndex) {
        // With no data, nothing is rendered and no JavaScript is called.
        if (data != null) {

            // Events without a strictly valid "yyyy-MM-dd HH:mm:ss" time are dropped, and the
            // filtered list replaces data.evts.data for later renders too.
            List<ChartData.EventItem> eventsList = new ArrayList<>();
            for (ChartData.EventItem evt : data.evts.data) {
                if (!TextUtils.isEmpty(evt.time) && isValidDateTime(evt.time)) {
                    eventsList.add(evt);
                }
            }
            data.evts.data = eventsList;

            if (data.m1.data.list.size() == 0) {
                ToastUtils.show("当前日期无异动，请重新选择");
            }

            nightMode = (platform.multitheme.config.ThemeConfig.isNightMode ? 1 : 0);

            // The full data is sent when no focus is requested or when either list is empty.
            // Otherwise only a window around the focused event is sent.
            if (focusIndex == -1 || data.evts.data.size() == 0 || data.m1.data.list.size() == 0) {
                dataJson = JSON.toJSONString(data.m1.data);
                eventsJson = JSON.toJSONString(data.evts);

            } else {
                ChartData data1 = new ChartData();
                data1.m1.data.date = data.m1.data.date;
                data1.evts.title = data.evts.title;
                // The window holds four events, using subList's exclusive end. With 10 events,
                // focus 5 gives indices 3 to 6, focus 9 gives 6 to 9, and focus 0 to 2 gives 0 to
                // 3.
                if (data.evts.data.size() > 4) {
                    int startIndex = 0;
                    int lastIndex = 4;
                    if (focusIndex > 2 && focusIndex < (data.evts.data.size() - 1)) {
                        startIndex = focusIndex-2;
                        lastIndex = focusIndex+2;
                    } else if (focusIndex == data.evts.data.size()-1) {
                        startIndex = data.evts.data.size()-4;
                        lastIndex = data.evts.data.size();
                    }
                    data1.evts.data.addAll(data.evts.data.subList(startIndex, lastIndex));
                } else {
                    data1.evts.data.addAll(data.evts.data);
                }

                Date newestDate = parseDateTime(data1.evts.data.get(data1.evts.data.size() - 1).time);
                Date earliestDate = parseDateTime(data1.evts.data.get(0).time);

                // If a window event's time fails to parse, the method returns early and the page
                // is not updated.
                if (newestDate == null || earliestDate == null) return;
                else if (newestDate.after(earliestDate)) {
                    Date temp = earliestDate;
                    earliestDate = newestDate;
                    newestDate = temp;
                }
                newestDate.setMinutes(newestDate.getMinutes() - 15);
                earliestDate.setMinutes(earliestDate.getMinutes() + 15);

                // Each minute point's first element is a double such as 930.0, which becomes "930"
                // and then 09:30 on the event date. latestEventIndex is the point whose interval
                // contains the lower bound. startEventIndex is two past the point whose interval
                // contains the upper bound, so the slice takes in the following point too. If no
                // interval matches, the defaults keep the slice at the start or end of the list.
                int startEventIndex = data.m1.data.list.size();
                int latestEventIndex = 0;
                for (int i=0; i<data.m1.data.list.size()-1; i++) {
                    Date preTime = parseHourMinute(((int)((double)(data.m1.data.list.get(i).get(0)))) + "", newestDate);
                    Date nextTime = parseHourMinute(((int)((double)(data.m1.data.list.get(i+1).get(0)))) + "", newestDate);
                    if (newestDate.compareTo(preTime) >= 0 && newestDate.compareTo(nextTime) < 0) {
                        latestEventIndex = i;
                    }
                    if (earliestDate.compareTo(preTime) > 0 && earliestDate.compareTo(nextTime) <= 0) {
                        startEventIndex = i+2;
                    }
                }

                if (latestEventIndex > startEventIndex) {
                    int temp = latestEventIndex;
                    latestEventIndex = startEventIndex;
                    startEventIndex = temp;
                }

                data1.m1.data.list = data.m1.data.list.subList(latestEventIndex, startEventIndex);
                // The focused event is looked up in the full filtered list and moved to the front
                // of the windowed list, which puts it first in the events sent to the page.
                ChartData.EventItem latestEvent = data.evts.data.get(focusIndex);
                data1.evts.data.remove(latestEvent);
                data1.evts.data.add(0, latestEvent);
                dataJson = JSON.toJSONString(data1.m1.data);
                eventsJson = JSON.toJSONString(data1.evts);
            }

            barJson = JSON.toJSONString(data.bar);

            // The page function receives five arguments in order: points JSON, events JSON, bar
            // JSON, the night-mode integer and the quoted size string.
            String command = String.format("create_abnormal_android(%s,%s,%s,%d,%s)", dataJson, eventsJson, barJson, nightMode, "\""+size+"\"");
            webView.loadUrl("javascript:" + command);
        }
    }

    /**
     * @param times year\month\date
     */
    private Date parseHourMinute(String timeHM, final Date times) {
        Date result = null;
        if (TextUtils.isEmpty(timeHM) || times == null) return result;
        // Only one zero is prepended, so "930" becomes "0930". The parsed hour and minute are then
        // given the year, month and day of times. The method returns null for empty input or a
        // parse failure.
        if (timeHM.length() < 4) timeHM = "0" + timeHM;
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm", Locale.CHINA);
        try {
            result = sdf.parse(timeHM);
            result.setYear(times.getYear());
            result.setMonth(times.getMonth());
            result.setDate(times.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isValidDateTime(String strDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean result = true;
        try {
            // A non-lenient parse rejects out-of-range fields such as month 13 instead of rolling
            // them into the next value.
            df.setLenient(false);
            df.parse(strDate);
        } catch(ParseException e) {
            result = false;
        }
        return result;
    }

    final Date parseDateTime(String timeHM) {
        Date result = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            result = sdf.parse(timeHM);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void saveScreenshot(File imgFile) {
        if (!imgFile.exists()) {
            try {
                imgFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        View view = webView;
        // The bitmap is copied from the drawing cache before the cache is destroyed. The recycle
        // calls free the copy on both the failure path and the success path.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        FileOutputStream outputStream = null;

        try{
            outputStream = new FileOutputStream(imgFile);
        } catch(FileNotFoundException e) {
            e.printStackTrace();
            bitmap.recycle();
            return;
        }

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        try{
            outputStream.flush();
            outputStream.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    @Override
    protected void onTimerTick() {
        // Index data is reloaded on each tick only while the requested date is today or later.
        if (isAfterMidnight(date)) {
            loadIndexData();
        }
    }

    public boolean isAfterMidnight(String date) {
        // The date at 00:10 is compared with today at 00:00. Today's date gives true and
        // yesterday's gives false. A null or malformed date fails to parse, so the method returns
        // false.
        Date result = parseDateTime(date + " 00:10:00");
        Date now = new Date();
        now.setHours(0);
        now.setMinutes(0);
        now.setSeconds(0);

        if (result != null && result.after(now)) {
            return true;
        }

        return false;
    }
}
