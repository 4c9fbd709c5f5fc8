/*
 * Shows up to three index quotes side by side in left, center and right slots, each inflated from
 * one layout and hidden at first. setupData hands list entries to bindItem. bindItem fills a
 * slot's name, value, change and percentage, colours them by the sign of the change, and installs
 * a click listener. A click opens StockDetailActivity for a fixed code chosen by the quote's
 * display name, and some names also send an analytics event. The constructor's context is kept for
 * inflating and for starting activities.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 展示左、中、右三个指数行情的控件
 */
public class QuoTopPageItem  extends LinearLayout {

    /**
     * The constructor's context, used both to inflate the layout and to start detail activities
     * from click handlers.
     */
    private Context context;


    /**
     * The container for each slot. bindItem toggles its visibility and sets its click listener.
     */
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;

    //    板块名字
    private TextView leftBankuaiName;
    private TextView rightBankuaiName;
    private TextView centerBankuaiName;

    //指数
    private TextView leftStockIndex;
    private TextView centerStockIndex;
    private TextView rightStockIndex;

    //涨跌额
    private TextView leftTendency;
    private TextView centerTendency;
    private TextView rightTendency;

    //涨跌幅
    private TextView leftRise;
    private TextView centerRise;
    private TextView rightRise;

    //涨跌图片
    private ImageView leftStockIndexImage;
    private ImageView centerStockIndexImage;
    private ImageView rightStockIndexImage;

    private String code;

    public QuoTopPageItem(Context context) {
        this(context,null);
    }

    public QuoTopPageItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public QuoTopPageItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Every slot starts GONE, so a slot appears only after bindItem receives a non-null quote for
     * it.
     */
    private void initViews(){
        View view = LayoutInflater.from(context).inflate(R.layout.widget_quo_top_pager_layout, this, true);
        leftLayout = (LinearLayout) view.findViewById(R.id.quotation_layout_left);
        leftLayout.setVisibility(View.GONE);
        leftBankuaiName = (TextView) view.findViewById(R.id.left_bankuai_name);
        leftStockIndex = (TextView) view.findViewById(R.id.left_stockindex);
        leftTendency = (TextView)view.findViewById(R.id.left_tendency);
        leftRise = (TextView)view.findViewById(R.id.left_rise);
        leftStockIndexImage = (ImageView) view.findViewById(R.id.left_stockindex_image);

        centerLayout = (LinearLayout) view.findViewById(R.id.quotation_center_layout);
        centerLayout.setVisibility(View.GONE);
        centerBankuaiName = (TextView) view.findViewById(R.id.center_bankuai_name);
        centerStockIndex = (TextView) view.findViewById(R.id.center_stockindex);
        centerTendency = (TextView)view.findViewById(R.id.center_tendency);
        centerRise = (TextView)view.findViewById(R.id.center_rise);
        centerStockIndexImage = (ImageView) view.findViewById(R.id.center_stockindex_image);

        rightLayout = (LinearLayout) view.findViewById(R.id.quotation_right_layout);
        rightLayout.setVisibility(View.GONE);
        rightBankuaiName = (TextView) view.findViewById(R.id.right_bankuai_name);
        rightStockIndex = (TextView) view.findViewById(R.id.right_stockindex);
        rightTendency = (TextView)view.findViewById(R.id.right_tendency);
        rightRise= (TextView)view.findViewById(R.id.right_rise);
        rightStockIndexImage = (ImageView) view.findViewById(R.id.right_stockindex_image);


    }

    /**
     * Position 0 fills the left slot and position 1 the center slot. Any later position binds
     * element 2 to the right slot, so only the first three entries are shown. An empty list leaves
     * all slots as they were, hidden after construction.
     */
    public void setupData(ArrayList<ShIndexQuote> indexList) {
        for (int i = 0; i < indexList.size(); i++) {
            if (i == 0) {
                bindItem(indexList.get(0), leftStockIndex, leftBankuaiName, leftTendency, leftRise, leftStockIndexImage, leftLayout);
            }else if(i == 1){
                bindItem(indexList.get(1), centerStockIndex, centerBankuaiName, centerTendency, centerRise, centerStockIndexImage, centerLayout);
            }else{
                bindItem(indexList.get(2), rightStockIndex, rightBankuaiName, rightTendency, rightRise, rightStockIndexImage, rightLayout);
            }
        }
    }

    /**
     * A null quote hides the slot and returns, so a list may contain null holes. Otherwise the
     * slot is made visible before its views are filled.
     */
    private void bindItem(final ShIndexQuote stockIndex, TextView stockIndexText, TextView bankuaiName, TextView tendency, TextView rise , ImageView stockIndexImage,LinearLayout layout){

        if(stockIndex == null){
            layout.setVisibility(View.GONE);
            return;
        }else{
            layout.setVisibility(View.VISIBLE);
        }

        // last is formatted with formatInteger, from its value rather than its double value.
        stockIndexText.setText(CommonUtils.formatInteger(stockIndex.last.getValue()));
        double tendencyData = stockIndex.diff.getDoubleValue();
        bankuaiName.setText(stockIndex.name);
        String title;
        String desc;
        int colorId;
        int imageId;

        // The sign of diff drives three branches. A positive diff gets an explicit "+" on both the
        // change and the percentage, plus the red colours and the up icon. For example, diff 12.3
        // and change 0.4 give "+" followed by formatTwoDecimals of 12.3, and "+" followed by
        // formatTwoDecimals of 0.4 and "%".
        if (tendencyData > 0) {
            title = "+" + CommonUtils.formatTwoDecimals(stockIndex.diff.getDoubleValue());
            desc = "+"+CommonUtils.formatTwoDecimals(stockIndex.change.getDoubleValue())+"%";
            colorId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
            imageId = CommonUtils.selectByThemeInt(R.drawable.quo_stock_up_icon, R.drawable.quo_stock_up_icon_white);
        } else if (tendencyData == 0) {
            title = CommonUtils.formatInteger(stockIndex.diff.getValue());
            desc = CommonUtils.formatInteger(stockIndex.change.getValue())+"%";
            colorId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
            imageId = CommonUtils.selectByThemeInt(R.drawable.quo_stock_up_icon, R.drawable.quo_stock_up_icon_white);
        } else {
            title = CommonUtils.formatTwoDecimals(stockIndex.diff.getDoubleValue());
            desc = CommonUtils.formatTwoDecimals(stockIndex.change.getDoubleValue())+"%";
            colorId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
            imageId = CommonUtils.selectByThemeInt(R.drawable.quo_stock_down_icon, R.drawable.quo_stock_down_icon_white);
        }
        // One colour is applied to the value, change and percentage texts, so all three always
        // match the branch chosen above.
        stockIndexText.setTextColor(colorId);
        stockIndexImage.setImageResource(imageId);
        tendency.setTextColor(colorId);
        rise.setTextColor(colorId);
        tendency.setText(title);
        rise.setText(desc);

        // Each bind replaces the slot's listener, so a click always acts on the quote from the
        // most recent bind. The click goes through only when CommonUtils.isFastClick returns
        // false.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtils.isFastClick()) {
                    onItemClicked(stockIndex);
                }
            }
        });
    }

    /**
     * The target is chosen by exact match on the display name. A name with no matching case does
     * nothing. Only three names send an analytics event, each tagged with the same position value.
     * For the first name the activity starts before the event is sent; for the other two the event
     * is sent first.
     */
    private void onItemClicked(ShIndexQuote quote) {
        switch (quote.name){
            case "上证指数":
                //埋点
                Intent intentSh = StockDetailActivity.newIntent(context, "sh000001");
                context.startActivity(intentSh);
                Map<String, Object> sendStatsMap1 = new HashMap<>();
                sendStatsMap1.put("position", "行情");
                AnalyticsTracker.trackEventWithParams(context, "shanghai_index", sendStatsMap1);
                break;
            case "深证成指":
                //埋点
                Map<String, Object> sendStatsMap2 = new HashMap<>();
                sendStatsMap2.put("position", "行情");
                AnalyticsTracker.trackEventWithParams(context, "shenzhen_index", sendStatsMap2);
                Intent intentSz = StockDetailActivity.newIntent(context, "sz399001");
                context.startActivity(intentSz);
                break;
            case "中小板指":
                Intent intentSz100 = StockDetailActivity.newIntent(context, "sz399005");
                context.startActivity(intentSz100);
                break;
            case "创业板指":
                //埋点
                Map<String, Object> sendStatsMap3 = new HashMap<>();
                sendStatsMap3.put("position", "行情");
                AnalyticsTracker.trackEventWithParams(context, "pioneer_index", sendStatsMap3);
                Intent intentSzCn = StockDetailActivity.newIntent(context, "sz399006");
                context.startActivity(intentSzCn);
                break;
            case "上证50":
                Intent intentSh50 = StockDetailActivity.newIntent(context, "sh000016");
                context.startActivity(intentSh50);
                break;
            case "沪深300":
                Intent intentSz300 = StockDetailActivity.newIntent(context, "sz399300");
                context.startActivity(intentSz300);
                break;
        }
    }
}
