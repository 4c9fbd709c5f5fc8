/*
 * Popup shown over a highlighted bar. refreshContent picks a left, centre or right background from
 * the sign of the entry's x. It fills the text from the supplied axis formatter plus the entry's
 * data count, and stores x in currentX. getOffset then reads currentX to decide which side of the
 * touch point the popup hangs on, so each highlight must be refreshed before its offset is asked
 * for.
 */
package com.midenia.choiassociatedpress.quotation.barchar;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

import java.text.DecimalFormat;

/**
 * Custom implementation of the MarkerView.
 */
public class XYMarkerView extends MarkerView {

    private TextView contentText;
    private DecimalFormat decimalFormat;
    private IAxisValueFormatter valueFormatter;
    /**
     * x of the most recently refreshed entry; it stays 0 before the first refresh, which getOffset
     * handles like any non-positive x.
     */
    private float currentX;
    private RelativeLayout rootView;


    public XYMarkerView(Context context, IAxisValueFormatter valueFormatter) {
        super(context, R.layout.custom_marker_view);
        this.valueFormatter = valueFormatter;
        contentText = (TextView) findViewById(R.id.tvContent);
        // Both ids must exist in custom_marker_view, or findViewById returns null and
        // refreshContent fails on first use.
        rootView = (RelativeLayout) findViewById(R.id.market_rootView);
        // The pattern has no fraction digits, so a count of 12.0 prints as 12.
        decimalFormat = new DecimalFormat("####");
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float x = e.getX();
        currentX = x;
        Log.d("DayAxisValueFormatter ", "XYMarkerView x=" + x);
        // The background follows the same three-way sign split as PercentAxisValueFormatter, and
        // each case has a second drawable for the other theme.
        if (x > 0)
            rootView.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.char_bar_marker_right_bg, R.drawable.char_bar_marker_right_bg_white));
        else if (x == 0)
            rootView.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.char_bar_marker_center_bg, R.drawable.char_bar_marker_center_bg_white));
        else
            rootView.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.char_bar_marker_left_bg, R.drawable.char_bar_marker_left_bg_white));
        // The axis argument is null, so the formatter must not depend on it. DecimalFormat.format
        // throws IllegalArgumentException unless the entry's data is a Number. With x=4 and data
        // 12 the text reads 涨幅2.0% ~ 4.0% 共12家.
        contentText.setText(valueFormatter.getFormattedValue(e.getX(), null) + " 共" + decimalFormat.format(e.getData()) + "家");
        // The base class measures and lays out the view here, so the text is set first to size the
        // popup for the new content.
        super.refreshContent(e, highlight);

    }

    @Override
    public MPPointF getOffset() {

        Log.e("DayAxisValueFormatter", "getOffset getWidth() / 2=" + getWidth() / 2 + ",getHeight()=" + getHeight() + ",currentX=" + currentX);
        // getWidth and getHeight are ints, so the divisions truncate. With width 160 and height
        // 70, positive x shifts by (-140, -80) so the popup sits mostly left of the point;
        // otherwise it shifts by (-22, -80) and extends right.
        if (currentX > 0)
            return new MPPointF(-getWidth() + getWidth() / 8, -getHeight() - getHeight() / 7);
        else
            return new MPPointF(-(getWidth() / 7), -getHeight() - getHeight() / 7);
    }
}
