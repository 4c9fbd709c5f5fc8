/*
 * Draws one bar of a plate ranking histogram: the plate's name, its signed percent change with a
 * theme-aware color and arrow, and its stock count as both a vertical bar and a number. Every
 * constructor inflates the layout and looks up the children. The owner sets the bar's maximum with
 * setHistogramMax, binds with setData and can blank the bar with reset. A tap on the name reports
 * the name text to the registered OnPlateClickListener.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.consult.model.PlateRanking;

import java.text.DecimalFormat;

/**
 * 大盘异动具体概念板块涨跌幅
 */
public class AnalysisHistogramView extends RelativeLayout {

    private VerticalProgressBar progressBar;
    private TextView numberView;
    private TextView riseFallView;
    private TextView nameView;
    private ImageView riseIcon;
    private OnPlateClickListener histogramClickListener;

    public AnalysisHistogramView(Context context) {
        super(context);
        initViews();
    }

    public AnalysisHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AnalysisHistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    //加载布局并获取控件
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.analysis_histogram_view, this);
        progressBar = (VerticalProgressBar) findViewById(R.id.progressbar);
        numberView = (TextView) findViewById(R.id.tv_number);
        riseFallView = (TextView) findViewById(R.id.tv_rise_fall_number);
        riseIcon = (ImageView) findViewById(R.id.iv_rise);
        nameView = (TextView) findViewById(R.id.tv_name);
    }

    public void setData(final PlateRanking.PlateItem data) {
        // The icon is made visible first because reset hides it; only the zero branch below hides
        // it again.
        riseIcon.setVisibility(View.VISIBLE);
        nameView.setText(data.plateName);
        // The value is formatted with at least one integer digit and exactly two decimals, then
        // "%" is appended without scaling: 3.456 gives "3.46%", 0.5 gives "0.50%" and -1.2 gives
        // "-1.20%".
        riseFallView.setText(new DecimalFormat("##0.00").format(data.upPercent) + "%");
        // Positive values use the red rise color and arrow, negative values the green fall ones,
        // and exactly zero the gray color with no arrow.
        if (data.upPercent > 0) {
            riseFallView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.limit_analysis_data_red,
                    R.color.limit_analysis_data_red_white));
            riseIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.rise_arrow, R.drawable.rise_arrow_white));
        } else if (data.upPercent < 0) {
            riseFallView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.limit_analysis_data_green,
                    R.color.limit_analysis_data_green_white));
            riseIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.fall_arrow, R.drawable.fall_arrow_white));
        } else {
            riseFallView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.text_gray_color,
                    R.color.text_gray_color_white));
            riseIcon.setVisibility(View.GONE);
        }

        // The same stockNum value drives both the bar and the number label.
        progressBar.setProgress(data.stockNum);

        numberView.setText(String.valueOf(data.stockNum));

        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (histogramClickListener != null) {
                    // The listener receives the name view's current text, which is plateName after
                    // setData and an empty string after reset.
                    histogramClickListener.onPlateClick(nameView.getText().toString());
                }
            }
        });

    }

    public void setHistogranClick(OnPlateClickListener listener) {
        histogramClickListener = listener;
    }


    public void setAnimated(boolean animated) {
    }

    public void setHistogramMax(int max) {
        progressBar.setMax(max);
    }


    /**
     * Clears every text, hides the arrow and sets the progress to 0; the name click listener stays
     * attached.
     */
    public void reset() {
        nameView.setText("");
        riseFallView.setText("");
        riseIcon.setVisibility(View.GONE);
        progressBar.setProgress(0);
        numberView.setText("");
        setAnimated(false);
    }


    public interface OnPlateClickListener {
        void onPlateClick(String name);
    }
}
