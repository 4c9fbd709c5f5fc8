/*
 * Shows one stock's latest quote (name, code, price, change, volume, amount and time) and hosts a
 * chart view built by ChartBuilder. The stock ID comes from the "params_stockid" extra. While the
 * screen is in front, a daemon timer fires at once and every 10 seconds, posting to a main-thread
 * handler that requests the quote from QuotationApi and writes it into the text views. The timer
 * is torn down in onPause and onDestroy and rebuilt in onResume.
 */
package com.midenia.choiassociatedpress.quotation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.chart.ChartBuilder;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.quotation.model.QuotationInfo;
import com.midenia.choiassociatedpress.quotation.model.QuotationMinuteResult;
import com.midenia.choiassociatedpress.quotation.model.QuoteData;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.util.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class QuotationSharingPlansActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameView;
    private TextView codeView;
    private TextView priceView;
    private TextView riseView;
    private TextView volumeView;
    private TextView amountView;
    ChartBuilder chartHelper;
    TextView chartTopView;
    TextView chartBottomView;
    QuoteData quoteData;
    private Timer refreshTimer;
    /**
     * 10 000 ms between quote requests.
     */
    private final int refreshInterval = 10000;
    private TimerTask refreshTask;
    private TextView timeView;
    String stockId;
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            loadQuote(stockId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // stockId is read here, and the timer starts only in onResume, which follows onCreate, so
        // the ID is in place before the first load whenever the extra is present.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharingplans);
        initViews();
        Bundle args = getIntent().getExtras();
        if (args.containsKey("params_stockid")) {
            stockId = args.getString("params_stockid");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If onPause has already nulled the fields, this second call does nothing.
        stopRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fields are null only before the first resume or after stopRefresh, so a running
        // timer is never scheduled twice.
        if (refreshTimer == null) {
            // Daemon timer, so its thread does not keep the process alive. Both the field and the
            // task are dropped in stopRefresh, and made again here when the screen comes back.
            refreshTimer = new Timer(true);
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    QuotationSharingPlansActivity.this.handler.sendEmptyMessage(0);
                }
            };
            refreshTimer.schedule(refreshTask, 0, refreshInterval);
        }
    }

    /**
     * 停止刷新
     */
    protected void stopRefresh() {
        // Cancels and drops both objects, since neither a cancelled Timer nor a cancelled
        // TimerTask can be scheduled again.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.sharingplans_textview_name);
        codeView = (TextView) findViewById(R.id.sharingplans_textview_code);
        priceView = (TextView) findViewById(R.id.sharingplans_textview_price);
        riseView = (TextView) findViewById(R.id.sharingplans_textview_fu);
        volumeView = (TextView) findViewById(R.id.sharingplans_textview_liang);
        amountView = (TextView) findViewById(R.id.sharingplans_textview_e);
        timeView = (TextView) findViewById(R.id.sharingplans_textview_shi);
        TextView shareView = (TextView) findViewById(R.id.sharingplans_textview_share);
        // A tap on the share view goes to onClick, which leaves the screen through onBackPressed.
        shareView.setOnClickListener(this);
        chartTopView = (TextView) findViewById(R.id.sharingplans_textview_charttop);
        chartBottomView = (TextView) findViewById(R.id.sharingplans_textiew_chartbottom);
        FrameLayout chartLayout = (FrameLayout) findViewById(R.id.sharingplans_framelayout_chart);
        // The chart view is created once and stays in the frame for the life of the screen.
        chartHelper = new ChartBuilder();
        chartLayout.addView(chartHelper.createView(this));
    }

    private void loadQuote(String stockId) {
        synchronized (stockId) {
            // The handler passes the stockId field, and fetchQuote receives that same field.
            fetchQuote(this.stockId);
        }
    }

    private void showQuote(QuotationInfo quotationOfStock) {
        // Fills the header texts from one quote. The change line puts both the amount and the
        // range into the sharingplans_fu string, and the time is formatted as hour and minute by
        // DateUtils2.
        nameView.setText(quotationOfStock.getStockName());
        codeView.setText(quotationOfStock.getStockID());
        priceView.setText(ChartFormatter.format(quotationOfStock.getNew()));
        String fu = getString(R.string.sharingplans_fu, ChartFormatter.format(quotationOfStock.getRiseAmount()), ChartFormatter.format(quotationOfStock.getRiseRange()));
        riseView.setText(fu);
        String liang = getString(R.string.sharingplans_liang, ChartFormatter.format(quotationOfStock.getVolume()));
        volumeView.setText(liang);
        String e = getString(R.string.sharingplans_e, ChartFormatter.format(quotationOfStock.getAmount()));
        amountView.setText(e);
        String shi = getString(R.string.sharingplans_shi, DateUtils2.formatHourMinute(quotationOfStock.getTime()));
        timeView.setText(shi);
    }

    private void fetchQuote(String stockId) {
        QuotationApi.requestQuotation(stockId, new QuotationOptionsActivity.QuotationCallback() {
            @Override
            public void onResult(SectionItem<QuotationInfo> result) {
                // A null result is skipped, so the views keep the previous quote until the next
                // tick.
                if (result == null)
                    return;
                QuotationInfo quotationOfStock = result.data;
                showQuote(quotationOfStock);
            }
        });
    }

    final void requestChart(String stockId) {
        QuotationApi.requestMinuteChart(stockId, new QuotationApi.QuotationChartCallback() {
            @Override
            public void onLoad(ArrayList<QuotationMinuteResult> quotations) {
                // The two label views are passed along with the minute data so the chart builder
                // can fill them.
                chartHelper.setData(quotations, chartTopView, chartBottomView);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sharingplans_textview_share:
                onBackPressed();
                break;
        }
    }
}
