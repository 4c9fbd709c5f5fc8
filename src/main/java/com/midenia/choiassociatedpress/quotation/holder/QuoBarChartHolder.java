/*
 * Shows how many stocks fall into each price-change band as a 13-bar chart, with up, down, flat
 * and suspended counts and a median-change line beneath it. The constructor configures the chart
 * once, finds the text views and wires a tap on the emotion view to a web page. On each bind,
 * bindSummary fills the shared barValues map and the count fields, and refreshChart then turns
 * barValues into bar entries. That order matters, because the chart only reads what the summary
 * step has just written. Bar colours and the web page's skin parameter both follow
 * ThemeSettings.defaultSkin.
 */
package com.midenia.choiassociatedpress.quotation.holder;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.consult.WebshellActivity;
import com.midenia.choiassociatedpress.quotation.barchar.PercentAxisValueFormatter;
import com.midenia.choiassociatedpress.quotation.barchar.XYMarkerView;
import com.midenia.choiassociatedpress.quotation.bean.MarketOverview2;

import java.util.ArrayList;

@ItemLayout(layoutRes = R.layout.widget_quotation_barchar)
public class QuoBarChartHolder extends BaseViewHolder<MarketOverview2.ChangeRange> {

    private BarChart chart;
    /**
     * Bucket counts keyed by the even bar positions -12 to 12. Keys that are never put read back
     * as 0, so an unset bucket draws an empty bar.
     */
    private SparseIntArray barValues;

    /**
     * One colour per bar, applied by entry index. Index i colours the bar at x = -12 + 2i: six
     * green bars for falling buckets, one neutral bar at x = 0, and six red bars for rising
     * buckets.
     */
    private int[] barColors = {
            R.color.skin_common_green,
            R.color.skin_common_green,
            R.color.skin_common_green,
            R.color.skin_common_green,
            R.color.skin_common_green,
            R.color.skin_common_green,
            R.color.skin_E5EAED_A5A2A2,
            R.color.skin_common_red,
            R.color.skin_common_red,
            R.color.skin_common_red,
            R.color.skin_common_red,
            R.color.skin_common_red,
            R.color.skin_common_red
    };

    /**
     * Same order as barColors; used when ThemeSettings.defaultSkin is false.
     */
    private int[] barColorsWhite = {
            R.color.skin_common_green_white,
            R.color.skin_common_green_white,
            R.color.skin_common_green_white,
            R.color.skin_common_green_white,
            R.color.skin_common_green_white,
            R.color.skin_common_green_white,
            R.color.skin_E5EAED_A5A2A2_white,
            R.color.skin_common_red_white,
            R.color.skin_common_red_white,
            R.color.skin_common_red_white,
            R.color.skin_common_red_white,
            R.color.skin_common_red_white,
            R.color.skin_common_red_white
    };

    /**
     * Filled by bindSummary. upCount and downCount are also shown as text, while totalCount is
     * only logged.
     */
    private int upCount, downCount, totalCount;

    private TextView downText, upText, stopText, plateText, supText, supDownText, upDownDescText;
    private Context context;

    public QuoBarChartHolder(View itemView) {
        super(itemView);
        // The context must be stored before initChart, because the marker view is built from it.
        context = itemView.getContext();
        barValues = new SparseIntArray();
        initChart();
        initTextViews();
        findView(R.id.quotation_subTop_b_emotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click guard keeps a double tap from opening the page twice.
                if (!CommonUtils.isFastClick()) {
                    openSentimentPage();
                }
            }
        });
    }

    @Override
    public void bind(MarketOverview2.ChangeRange data, int position) {
        // A null summary only clears barValues, so the chart redraws with every bar at zero while
        // the text views keep their previous values.
        bindSummary(data);
        refreshChart();
    }

    /**
     * One-time chart setup. Zooming, scaling, grid lines, the legend and the description are
     * switched off, and axis labels are hidden, so only the bars and the marker show.
     */
    private void initChart() {
        chart = (BarChart) findView(R.id.quo_columnChartView);
        chart.getDescription().setEnabled(false);
        chart.setNoDataText("");
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        // This starting maximum is replaced on every refreshChart call by the largest bucket plus
        // 300.
        leftAxis.setAxisMaximum(15f);
        leftAxis.setAxisMinimum(0);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);

        // The same formatter instance is handed to the marker view, which shows the value of the
        // tapped bar.
        PercentAxisValueFormatter percentAxisValueFormatter = new PercentAxisValueFormatter(chart);

        XYMarkerView markerView = new XYMarkerView(context, percentAxisValueFormatter);
        markerView.setChartView(chart);
        chart.setMarker(markerView);

        // The two outermost bars (x = -12 and x = 12) are not highlighted
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                float x = e.getX();
                // Bar positions are even, so this test matches only x = -12 and x = 12. Turning
                // highlighting off on the whole data object suppresses the marker for them, and
                // tapping any inner bar or empty space turns it back on.
                if (x > 10 || x < -10) {
                    chart.getBarData().setHighlightEnabled(false);
                } else {
                    chart.getBarData().setHighlightEnabled(true);
                }
            }

            @Override
            public void onNothingSelected() {
                chart.getBarData().setHighlightEnabled(true);
            }
        });

        // The rise animation is started here at setup, not on each refresh.
        chart.animateY(1000);
        chart.getLegend().setEnabled(false);
    }

    private void initTextViews() {
        downText = (TextView) findView(R.id.quo_bar_bottom_down_nums);
        upText = (TextView) findView(R.id.quo_bar_bottom_up_nums);
        stopText = (TextView) findView(R.id.quo_bar_bottom_stop_nums);
        plateText = (TextView) findView(R.id.quo_bar_bottom_plate_nums);
        supText = (TextView) findView(R.id.quo_bar_bottom_sup_nums);
        supDownText = (TextView) findView(R.id.quo_bar_bottom_sdown_nums);
        upDownDescText = (TextView) findView(R.id.quotation_subTop_b_ud_desc);
    }

    private void refreshChart() {

        int maxValue = 0;
        // Scans all 13 bucket keys to find the tallest bar, which sets the axis height.
        for (int i = -12; i < 13; i += 2) {
            if (Math.abs(barValues.get(i)) > maxValue)
                maxValue = barValues.get(i);
        }
        YAxis leftAxis = chart.getAxisLeft();
        // The 300 adds headroom above the tallest bar. For example, a largest bucket of 1200 gives
        // an axis maximum of 1500.
        leftAxis.setAxisMaximum(maxValue + 300);

        Log.d("quoF", "setBarData barSparseArray=" + barValues.toString());
        Log.d("quoF", "setBarData charStockTotalNums=" + totalCount + ",下跌=" + downCount + ",上涨=" + upCount);

        float barData;

        ArrayList<BarEntry> values = new ArrayList<>();
        // Each entry takes its bucket key as x and its count as y. The count is also stored as the
        // entry's data object.
        for (int i = -12; i < 13; i += 2) {
            barData = barValues.get(i);
            values.add(new BarEntry(i, barData, barData));
        }

        BarDataSet set1;
        BarData data;

        // A recycled holder already has a data set, so its values are swapped in place and both
        // the data and the chart are notified. Otherwise the set is built once.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values, "Data Set");
            // A highlight alpha of 0 leaves the tapped bar untinted, so a selection shows up only
            // as the marker.
            set1.setHighLightAlpha(0);
            set1.setDrawValues(false);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            data = new BarData(dataSets);
            chart.setData(data);
            chart.setFitBars(true);
            // With bars at -12 through 12, these limits become -12.5 and 12.5, leaving half a bar
            // width of margin on each side.
            chart.getXAxis().setAxisMinimum(-12.5f);
            chart.getXAxis().setAxisMaximum(data.getXMax() + 0.5f);
        }

        // Colours are set again on every refresh, so a skin change takes effect on the next bind.
        if (ThemeSettings.defaultSkin)
            set1.setColors(barColors, context);
        else
            set1.setColors(barColorsWhite, context);
        chart.invalidate();
    }

    private void bindSummary(MarketOverview2.ChangeRange summary) {
        // The map is cleared first so that no bucket from an earlier bind survives, including when
        // summary is null.
        barValues.clear();
        if (summary != null) {
            // The outermost keys hold downNum and upNum, keys -10 to -2 and 2 to 10 hold the
            // graded band counts, and key 0 holds the flat count.
            barValues.put(-12, summary.downNum);
            barValues.put(-10, summary.levelMinus810);
            barValues.put(-8, summary.levelMinus68);
            barValues.put(-6, summary.levelMinus46);
            barValues.put(-4, summary.levelMinus24);
            barValues.put(-2, summary.levelMinus02);
            barValues.put(0, summary.flatNum);//平盘
            barValues.put(2, summary.level02);
            barValues.put(4, summary.level24);
            barValues.put(6, summary.level46);
            barValues.put(8, summary.level68);
            barValues.put(10, summary.level810);
            barValues.put(12, summary.upNum);

            // Each side sums all six of its buckets, including the outermost one. The total adds
            // the flat count but not stopSuspension.
            downCount = summary.downNum + summary.levelMinus810 + summary.levelMinus68 + summary.levelMinus46 + summary.levelMinus24 + summary.levelMinus02;
            upCount = summary.upNum + summary.level02 + summary.level24 + summary.level46 + summary.level68 + summary.level810;
            totalCount = downCount + summary.flatNum + upCount;

            // The outer text views show only the outermost bucket counts, while supText and
            // supDownText show the six-bucket totals.
            downText.setText(summary.downNum + "家");
            upText.setText(summary.upNum + "家");
            stopText.setText(summary.stopSuspension + "家");
            plateText.setText(summary.flatNum + "家");
            supDownText.setText(downCount + "家");
            supText.setText(upCount + "家");

            float ff = summary.aveChange;
            // Zero counts as a rise, taking the explicit plus sign and the red colour. A negative
            // value already carries its minus sign from formatting and is coloured green.
            if (ff >= 0) {
                upDownDescText.setText("（涨跌中位数：+" + CommonUtils.formatTwoDecimals(ff) + "%）");
                upDownDescText.setTextColor(CommonUtils.getThemeColor(context,
                        R.color.skin_common_red, R.color.skin_common_red_white));
            } else {
                upDownDescText.setText("（涨跌中位数：" + CommonUtils.formatTwoDecimals(ff) + "%）");
                upDownDescText.setTextColor(CommonUtils.getThemeColor(context,
                        R.color.skin_common_green, R.color.skin_common_green_white));
            }
        }
    }

    /**
     * Builds the page address from the user flag and a skin name matching the current theme, then
     * opens it in WebshellActivity along with a type marker and a title key in the bundle.
     */
    private void openSentimentPage() {
        Bundle bundle = new Bundle();
        String url = "http://emotion.quotes.example/marketEmotion/v1" +
                "?userflag=" + DeviceUtils.getUserFlag(getContext()) +
                "&skin=" + (ThemeSettings.defaultSkin ? "black" : "white");
        bundle.putString("url", url);
        bundle.putString("type_prediction", "type_prediction");
        bundle.putString("title_key", "情绪指数");
        ActivityNavigator.startActivityWithBundle(getContext(), WebshellActivity.class, bundle);
    }
}
