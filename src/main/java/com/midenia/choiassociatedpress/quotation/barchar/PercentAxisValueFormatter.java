/*
 * Turns a bar's x value into a percentage-band label for the chart axis. A positive value labels
 * the band that ends at it, a negative value labels the band that starts at it, and zero labels a
 * single flat point.
 */
package com.midenia.choiassociatedpress.quotation.barchar;

import android.util.Log;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class PercentAxisValueFormatter implements IAxisValueFormatter {


    private BarLineChartBase<?> chart;

    public PercentAxisValueFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        Log.d("DayAxisValueFormatter", "getFormattedValue value=" + value);
        // The float is joined as text, so it keeps one decimal: value 4 gives 涨幅2.0% ~ 4.0%, value
        // -4 gives 跌幅-4.0% ~ -2.0%, and 0 gives 平盘0.0%.
        if (value > 0)
            return "涨幅" + (value - 2) + "% ~ " + (value) + "%";
        else if (value == 0)
            return "平盘" + (value) + "%";
        else
            return "跌幅" + (value) + "% ~ " + (value + 2) + "%";
    }
}
