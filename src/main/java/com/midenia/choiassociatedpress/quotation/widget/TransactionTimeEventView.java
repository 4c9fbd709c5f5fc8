/*
 * Renders one entry in a list of chart events, either as a no-data placeholder or as a row with
 * the event's clock time, message and a colored dot. onInflated binds the views that set later
 * toggles and fills, and formatTime turns the event's timestamp text into the displayed time.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.quotation.bean.ChartData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TransactionTimeEventView extends BaseListItemView<ChartData.EventItem> {


    TextView timeText;
    TextView titleText;
    ImageView tagImage;
    TextView noDataText;
    LinearLayout contentLayout;

    public TransactionTimeEventView(Context context) {
        super(context);
    }

    public TransactionTimeEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransactionTimeEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_transaction_time_event;
    }

    @Override
    protected void onInflated() {
        titleText = (TextView) findViewById(R.id.tv_title);
        timeText= (TextView) findViewById(R.id.tv_time);
        tagImage= (ImageView) findViewById(R.id.iv_tag);
        noDataText=(TextView)findViewById(R.id.tv_noData);
        contentLayout=(LinearLayout)findViewById(R.id.layout_content);
    }

    @Override
    public void set(@NonNull ChartData.EventItem eventItem) {
        super.set(eventItem);
        // Hiding contentLayout leaves its child views holding their old values; the else branch
        // overwrites them when the row is reused for a real event.
        if(eventItem.type==1){//没有数据
            contentLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }else {
            contentLayout.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            // formatType 1 asks for the HH:mm part only, so an event at 09:30:00 shows "09:30". A
            // null or unparsable time shows an empty string.
            String timeContent=formatTime(eventItem.time,1);
            timeText.setText(timeContent);
            titleText.setText(eventItem.msg);
            // A checked event gets the red dot; any other event gets the grey one.
            if(eventItem.isChecked){
                tagImage.setImageResource(R.drawable.shape_oval_red);
            }else {
                tagImage.setImageResource(R.drawable.shape_oval_gray);
            }
        }
    }

    /**
     * 返回 "09:30"   "10-11"
     * @param formatType 1 返回时间 其他 返回日期
     */
    private static String formatTime(String date, int formatType){
        // The input must match yyyy-MM-dd HH:mm:ss. For null, empty or unparsable input the method
        // returns an empty string, and a parse failure is only printed.
        SimpleDateFormat inputSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date d1 = null;
        String time1="";
        try{
            if(date!=null && !"".equals(date)){
                d1=inputSimpleDateFormat.parse(date);
                SimpleDateFormat simpleDateFormat1;
                if(formatType==1){
                    simpleDateFormat1 = new SimpleDateFormat("HH:mm", Locale.CHINA);
                    time1 = simpleDateFormat1.format(d1);
                }else {
                    simpleDateFormat1 = new SimpleDateFormat("MM-dd", Locale.CHINA);
                    time1 = simpleDateFormat1.format(d1);
                }
            }
        }catch(ParseException px){
            px.printStackTrace();
        }
        return time1;
    }
}
