/*
 * Shows an industry's details in a full-width popup: a scrollable description, a ring chart of the
 * up, flat and down shares, the member counts, a signed fund-flow figure, and the week, month,
 * quarter and year change rates. The constructor inflates the layout and fills every view from one
 * IndustryDetail, and refreshContent refills the same views from a new model. toggle shows the
 * window and slides the content in. dismiss slides the content out first and only then closes the
 * window through hide, using the animating flag to ignore further dismiss calls once a slide-out
 * has started.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnimationHelper;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DecimalMath;
import com.midenia.choiassociatedpress.quotation.bean.IndustryInfoBean;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QuotationDescWindow extends PopupWindow {

    private View rootView;
    private LinearLayout descRoot;
    private Context context;
    private int mode;
    private TextView descContent;
    private CircularStatisticsView chartView;
    private TextView upCount;
    private TextView downCount;
    private TextView flatCount;
    private TextView moneyEnterCount;
    private TextView moneyEnterFont;
    private TextView weekRadio;
    private TextView monthRadio;
    private TextView seasonRadio;
    private TextView yearRadio;
    /**
     * True from the start to the end of the slide-out animation. dismiss checks it so a second
     * call does not start another animation on top of the running one.
     */
    private boolean animating=false;
    private final static String TAG="QuotationDescWindow";

    /**
     * params is only stored in mode. The model must be non-null with non-null quoupDown and
     * quoStatistics, because bindViews reads their fields directly.
     */
    public QuotationDescWindow(Context context, int params,
                               IndustryInfoBean.IndustryDetail model) {
        super(context);
        this.context = context;
        this.mode = params;
        bindViews(model);
    }

    /**
     * 绑定视图
     * */
    private void bindViews(IndustryInfoBean.IndustryDetail model) {
        // The width fills the parent and the height wraps the inflated layout.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView = LayoutInflater.from(context).inflate(
                R.layout.pop_quo_desc_layout, null);
        setContentView(rootView);
        // A fully transparent background (alpha 0), so only the inflated layout's own drawing is
        // visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        descContent = (TextView) rootView
                .findViewById(R.id.pop_desc_content);
        // ScrollingMovementMethod lets a long description scroll inside the TextView instead of
        // being clipped at its bounds.
        descContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        descContent.setText(model.desc);
        descRoot = (LinearLayout) rootView
                .findViewById(R.id.pop_desc_root);
        chartView=(CircularStatisticsView)rootView.findViewById(R.id.cs_view);
        upCount=(TextView)rootView.findViewById( R.id.picChart_up_count);
        downCount=(TextView)rootView.findViewById( R.id.picChart_down_count);
        flatCount=(TextView)rootView.findViewById( R.id.picChart_flat_count);
        moneyEnterCount=(TextView)rootView.findViewById( R.id.picChart_money_enter_count);
        moneyEnterFont=(TextView)rootView.findViewById( R.id.picChart_money_enter_font);
        weekRadio=(TextView)rootView.findViewById( R.id.quo_dialog_week_radio);
        monthRadio=(TextView)rootView.findViewById( R.id.quo_dialog_month_radio);
        seasonRadio=(TextView)rootView.findViewById( R.id.quo_dialog_season_radio);
        yearRadio=(TextView)rootView.findViewById( R.id.quo_dialog_year_radio);
        // Binding runs only after every view reference has been looked up, because the three bind
        // methods write into these fields.
        setCircularData(chartView,model);
        bindFundFlow(model);
        bindStatistics(model);
        // These let a tap outside the popup or the back key close it. Both go through the
        // overridden dismiss, so they also animate out.
        setOutsideTouchable(true);
        setFocusable(true);
        // 监听点击事件
        rootView.findViewById(R.id.pop_desc_cover).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cover tap uses the animated dismiss, not hide.
                        dismiss();
                    }
                });

    }

    /**
     * A null model is ignored and the previous content stays. Unlike construction,
     * chartView.refresh() is called after setData, on a chart that has already been built.
     */
    public void refreshContent(IndustryInfoBean.IndustryDetail model){
        if(model!=null){
            descContent.setText(model.desc);
            setCircularData(chartView,model);
            chartView.refresh();
            bindFundFlow(model);
            bindStatistics(model);
        }
    }

    /**
     * Builds two parallel lists for the ring chart, both ordered up, flat, down: color resources
     * and percentages out of 100. Up and down are each count divided by total, rounded half-up
     * with the scale 2. Flat is the remainder 1 - up - down, rounded again, so the three add to
     * about 100. Example: up=3, fair=1, down=1 gives total 5, then 0.6 and 0.2, flat 0.2, sent as
     * 60, 20, 20.
     */
    private void setCircularData(CircularStatisticsView roundChart,IndustryInfoBean.IndustryDetail model){
        float upPecent=0f,downPecent=0f;
        List<Integer> colorList=new ArrayList<>();
        colorList.add(R.color.skin_quo_up);
        colorList.add(R.color.skin_quo_fair);
        colorList.add(R.color.skin_quo_down);
        int total=model.quoupDown.up+model.quoupDown.down+model.quoupDown.fair;
        // With no members the total is 0 and the division is skipped. Up and down stay 0 and flat
        // becomes 1, so the chart shows 100 percent flat. If the division throws, the same zeros
        // are used.
        if(total!=0){
            try {
                //涨跌平
                upPecent=(float)DecimalMath.divideRoundHalfUp(model.quoupDown.up,total,2);
                downPecent=(float)DecimalMath.divideRoundHalfUp(model.quoupDown.down,total,2);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Float subtraction can leave a small binary error, so the BigDecimal step rounds the
        // remainder back to two decimals.
        float fairPecentResult = 1 - upPecent - downPecent;
        float fairPecent = new BigDecimal(fairPecentResult).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
        Log.d(TAG, "setCircularData upPecent="+upPecent+",fairPercent="+fairPecent+",downPercent="+downPecent+",fairPercentResult="+fairPecentResult);
        List<Float> pecentList=new ArrayList<>();
        pecentList.add(upPecent*100f);
        pecentList.add(fairPecent*100f);
        pecentList.add(downPecent*100f);
        roundChart.setData(colorList,pecentList,true,false);
    }

    private void bindFundFlow(IndustryInfoBean.IndustryDetail model){
        // The counts are written as plain integers. The fund flow gets '+' and the red pair when
        // positive, the grey pair and no sign when zero, and '-' and the green pair when negative.
        // The magnitude is always formatted from Math.abs, so -1500 shows as '-' followed by
        // ChartFormatter's output for 1500. The label beside it takes the same color.
        upCount.setText("" + model.quoupDown.up);
        downCount.setText("" + model.quoupDown.down);
        flatCount.setText(""+model.quoupDown.fair);
        int stringId ;
        String fPrefix="";
        double fCount=model.fundflow;
        if(fCount>0){
            stringId = CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white);
            fPrefix="+";
        } else if(fCount==0){
            stringId = CommonUtils.getThemeColor(context, R.color.skin_common_grey, R.color.skin_common_grey_white);
        }else {
            stringId = CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white);
            fPrefix = "-";
        }
        moneyEnterCount.setTextColor(stringId);
        moneyEnterCount.setText(fPrefix + ChartFormatter.format(Math.abs(fCount)));
        moneyEnterFont.setTextColor(stringId);
    }

    private void bindStatistics(IndustryInfoBean.IndustryDetail model){
        setRateText(weekRadio,model.quoStatistics.week);
        setRateText(monthRadio,model.quoStatistics.month);
        setRateText(seasonRadio,model.quoStatistics.quater);
        setRateText(yearRadio,model.quoStatistics.year);
    }

    /**
     * Formats a rate as two decimals plus '%'. For example, 1.5 becomes '+1.50%' in red, 0 becomes
     * '0.00%' in grey, and -2.3 becomes '-2.30%' in green. Negatives need no explicit prefix
     * because DecimalFormat writes the minus sign itself.
     */
    private void setRateText(TextView textView,double rate){
        String fPrefix="";
        int stringId;
        if(rate>0){
            stringId = CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white);
            fPrefix="+";
            textView.setText(fPrefix+new DecimalFormat("0.00").format(rate)+"%");
        } else if(rate==0){
            stringId = CommonUtils.getThemeColor(context, R.color.skin_common_grey, R.color.skin_common_grey_white);
            textView.setText(new DecimalFormat("0.00").format(rate)+"%");
        }else {
            stringId = CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white);
            textView.setText(new DecimalFormat("0.00").format(rate)+"%");
        }
        textView.setTextColor(stringId);
    }

    /** 切换显示状态 **/
    public void toggle(final View anchor,int width, int height) {

        // When hidden, the popup is shown and descRoot slides in. When showing, it closes at once
        // through hide, skipping the slide-out animation.
        if(!isShowing()){
            // On API 24 and 25 the popup is placed with showAtLocation at x=0 and y equal to the
            // anchor's window top plus its height, directly under the anchor; width and height are
            // ignored there. Other versions use showAsDropDown with width and height as the x and
            // y offsets.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N||Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
                //7.0/7.1 上按锚点在窗口中的坐标显示
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                showAtLocation(anchor,Gravity.NO_GRAVITY,0, location[1]+anchor.getHeight());
            }else{
                showAsDropDown(anchor,width, height);
            }
            AnimationHelper.slideViewVertically(
                    true,
                    rootView,
                    descRoot,
                    null);
        }else{
            hide();
        }
    }

    /**
     * Closes immediately through PopupWindow.dismiss, bypassing the animated override. toggle uses
     * it, and so does the end of the slide-out.
     */
    public void hide(){
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // While a slide-out runs, further calls do nothing. onEnd clears the flag and then calls
        // hide, which is what actually removes the window.
        if(!animating){
            AnimationHelper.slideViewVertically(
                    false
                    , rootView, descRoot,
                    new AnimationHelper.AnimationCallback() {
                        @Override
                        public void onStart() {
                            animating = true;
                        }

                        @Override
                        public void onEnd() {
                            animating = false;
                            hide();
                        }
                    });
        }
    }

}
