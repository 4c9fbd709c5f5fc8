/*
 * Summary card for rising and falling stocks: a date heading, four counts from MoveCounts, and a
 * row of exactly five bars built from a PlateRanking's limitup list. The five
 * AnalysisHistogramView bars are created once in initViews and reused on every bind. Each bar
 * forwards plate clicks to a single OnHistogramClickListener. That listener is read at click time,
 * so it can be set before or after data arrives. The type string is only stored for callers.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.model.MoveCounts;
import com.midenia.choiassociatedpress.consult.model.PlateRanking;

import java.util.ArrayList;
import java.util.Date;

import platform.util.DateFormatter;

public class RiseFallAnalysisHistogramView extends RelativeLayout {

    private TextView sumRiseView;
    private TextView sumFallView;
    private TextView riseView;
    private TextView fallView;
    private TextView timeView;
    private TextView titleView;

    /**
     * Stored and returned for callers; nothing in this class reads it.
     */
    private String type;
    private static final String DECIPHER_TAG = "Decipher";
    private static final String ANALYSIS_TAG = "Analysis";


    private LinearLayout histogramContainer;
    private ArrayList<AnalysisHistogramView> histograms = new ArrayList<>();
    private OnHistogramClickListener histogramListener;


    public RiseFallAnalysisHistogramView(Context context) {
        super(context);
        initViews();
    }

    public RiseFallAnalysisHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RiseFallAnalysisHistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.rise_fall_analysis_histogram_view,this);
        timeView = (TextView) findViewById(R.id.tv_mian_time);
        sumRiseView = (TextView) findViewById(R.id.tv_sum_rise_number);
        riseView = (TextView) findViewById(R.id.tv_rise_number);
        sumFallView = (TextView) findViewById(R.id.tv_sum_fall_number);
        fallView = (TextView) findViewById(R.id.tv_fall_number);
        titleView = (TextView) findViewById(R.id.tv_title);

        histogramContainer = (LinearLayout) findViewById(R.id.ll_histogram);
        // Each bar has weight 1, so the five share the row's spare width equally. They are only
        // added to the container later, in setHistogramData.
        for (int i = 0;i < 5;i++){
            AnalysisHistogramView histogramView = new AnalysisHistogramView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            histogramView.setLayoutParams(params);
            histogramView.setHistogranClick(new AnalysisHistogramView.OnPlateClickListener() {
                @Override
                public void onPlateClick(String plate) {
                    // The field is read when the click happens, not when the bar is created, so a
                    // listener set after initViews still receives clicks.
                    if (histogramListener != null){
                        histogramListener.onHistogramClick(plate);
                    }
                }
            });
            histograms.add(histogramView);
        }
    }

    public void setHistogranClick(OnHistogramClickListener li){
        this.histogramListener = li;
    }


    public void bindStatistics(PlateRanking plateRanking,MoveCounts moveCounts){
        // time is in seconds and multiplied by 1000L for Date. The pattern prints year, month and
        // day followed by the full weekday name.
        timeView.setText(DateFormatter.format(new Date(moveCounts.time * 1000L), "yyyy年MM月dd日 EEEE"));
        sumRiseView.setText(moveCounts.lu+"");
        riseView.setText(moveCounts.u5+"");
        sumFallView.setText(moveCounts.ld+"");
        fallView.setText(moveCounts.d5+"");
        // Binding from statistics never animates the bars; only callers that pass true to
        // setHistogramData get animation.
        setHistogramData(plateRanking.limitup,false);
    }

    // Always shows five bars, scaled to the largest stock count; missing entries are reset.
    public void setHistogramData(ArrayList<PlateRanking.PlateItem> plateItems,boolean isAnim){
        // The same five views are removed and re-added, so repeated calls never stack extra bars.
        // Removing them first also matters because addView rejects a view that already has a
        // parent.
        histogramContainer.removeAllViews();
        int max = 0;
        // The maximum is taken over every item, not only the first five. For stockNum values 12,
        // 30 and 7, max is 30; for an empty list it stays 0. plateItems must not be null.
        for (PlateRanking.PlateItem item : plateItems){
            max = max < item.stockNum ? item.stockNum : max;
        }

        for (int i = 0;i < 5;i++){
            // Every bar, including ones that are reset, gets the same max, so bar heights are
            // comparable across the row.
            histograms.get(i).setHistogramMax(max);
            if (plateItems.size() > i){
                histograms.get(i).setData(plateItems.get(i));

            }else {
                histograms.get(i).reset();

            }
            histograms.get(i).setAnimated(isAnim);
            histogramContainer.addView(histograms.get(i));
        }
    }

    public void setType(String type){
        this.type = type;
    }

    public String getType(){
        return type;
    }

    public interface OnHistogramClickListener{
        public void onHistogramClick(String plate);
    }

}
