/*
 * createView must run before setData, because setData draws into the chart that createView stores.
 * setData turns each minute's price into a point whose x is its position in the list, and finds
 * the highest and lowest price in the same pass. It then replaces the chart's data with a single
 * blue line without dots or value labels, and writes the high and the low through ChartFormatter
 * into the two labels. A null or empty list returns early, leaving the chart and the labels as
 * they were.
 */
package com.midenia.choiassociatedpress.common.widget.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.midenia.choiassociatedpress.quotation.model.QuotationMinuteResult;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A stock's minute line: createView gives the chart, setData draws the prices in time order and
 * writes the day's highest and lowest price into the two labels beside it.
 */
public class ChartBuilder {

    private LineChart chart;

    public View createView(Context context) {
        chart = new LineChart(context);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        // With touch off, the chart does not react to taps or drags.
        chart.setTouchEnabled(false);
        return chart;
    }

    public void setData(List<QuotationMinuteResult> minutes, TextView topView, TextView bottomView) {
        if (minutes == null || minutes.isEmpty()) {
            return;
        }
        List<Entry> entries = new ArrayList<Entry>();
        // The extremes are seeded from the first price: prices 10.2, 10.5 and 9.8 give a high of
        // 10.5 and a low of 9.8.
        double high = minutes.get(0).price;
        double low = high;
        for (int i = 0; i < minutes.size(); i++) {
            double price = minutes.get(i).price;
            // x is the list position, not the minute's time, so points are evenly spaced whatever
            // the gaps between minutes; each price is narrowed to float.
            entries.add(new Entry(i, (float) price));
            high = Math.max(high, price);
            low = Math.min(low, price);
        }
        LineDataSet line = new LineDataSet(entries, "");
        line.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        line.setDrawCircles(false);
        line.setDrawValues(false);
        List<ILineDataSet> lines = new ArrayList<ILineDataSet>();
        lines.add(line);
        // Each call replaces the whole previous data set.
        chart.setData(new LineData(lines));
        chart.invalidate();
        topView.setText(ChartFormatter.format(high));
        bottomView.setText(ChartFormatter.format(low));
    }
}
