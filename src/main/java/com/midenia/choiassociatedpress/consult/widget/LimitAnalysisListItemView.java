/*
 * Draws one limit-up stock row: name, code, plate, reason, upFreq, a strength word from weight,
 * and the time and date of upTime, plus a horizontal strip that the list keeps in step with the
 * header. setData fills every text, showing "--" when a field is empty or zero. It also rebinds
 * every click handler to the item passed in, so a recycled row opens that item's links. Name, code
 * and plate open schema links through SchemeRouter with debounced clicks, and the reason opens a
 * scrolling dialog.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.model.StockUpItem;

import java.util.Date;

import platform.util.DateFormatter;

public class LimitAnalysisListItemView extends RelativeLayout {

    private final String TAG = "LimitAnalysisItemView";

    private TextView nameView;
    private TextView codeView;
    private TextView plateView;
    private TextView reasonView;
    private TextView continuityView;
    private TextView strengthView;
    private TextView timeView;
    private TextView dateView;

    private LimitAnalysisScrollView scrollTitle;

    public boolean enabled = true;
    private boolean highlighted = true;

    public LimitAnalysisListItemView(Context context) {
        super(context);
        initViews();
    }

    public LimitAnalysisListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LimitAnalysisListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.limit_analysis_list_item_view,this);

        // The row's scrolling column strip, returned by getItemScrollTitle so its columns can be
        // moved together with the header's.
        scrollTitle = (LimitAnalysisScrollView) findViewById(R.id.item_scroll_title);

        nameView = (TextView) findViewById(R.id.tv_name);
        codeView = (TextView) findViewById(R.id.tv_name_id);
        timeView = (TextView) findViewById(R.id.tv_time);
        dateView = (TextView) findViewById(R.id.tv_date);
        continuityView = (TextView) findViewById(R.id.tv_continuity);
        plateView = (TextView) findViewById(R.id.tv_plate);
        strengthView = (TextView) findViewById(R.id.tv_strength);
        reasonView = (TextView) findViewById(R.id.tv_reason);
    }

    public void setData(final StockUpItem stockUpItem){

        // TextUtils.isEmpty is true for both null and "", so either shows "--".
        if (TextUtils.isEmpty(stockUpItem.stockName)){
            nameView.setText("--");
        } else {
            nameView.setText(stockUpItem.stockName);
        }

        if (TextUtils.isEmpty(stockUpItem.stockCode)){
            codeView.setText("--");
        } else {
            codeView.setText(stockUpItem.stockCode);
        }

        if(TextUtils.isEmpty(stockUpItem.plateName)){
            plateView.setText("--");
        } else {
            plateView.setText(stockUpItem.plateName);
        }

        if (TextUtils.isEmpty(stockUpItem.upReason)){
            reasonView.setText("--");
        } else {
            reasonView.setText(stockUpItem.upReason);
        }

        // A value of 0 is shown as "--" rather than "0"; any other value, such as 3, is printed as
        // "3".
        if(stockUpItem.upFreq == 0){
            continuityView.setText("--");
        } else {
            continuityView.setText(stockUpItem.upFreq+"");
        }

        // upTime is in seconds while Date takes milliseconds, so it is multiplied by 1000L. The
        // long literal keeps the product from overflowing if upTime is an int; for example, 1000
        // becomes 1,000,000 ms.
        timeView.setText(DateFormatter.format(new Date(stockUpItem.upTime * 1000L),"HH:mm"));
        dateView.setText(DateFormatter.format(new Date(stockUpItem.upTime * 1000L),"yyyy.MM.dd"));

        // The listeners capture the final stockUpItem parameter and are replaced on every bind, so
        // a reused row never keeps the previous item's schema.
        plateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SchemeRouter.openUrl(stockUpItem.plateSchema, getContext());
            }
        });
        nameView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SchemeRouter.openUrl(stockUpItem.stockSchema, getContext());
            }
        });
        codeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SchemeRouter.openUrl(stockUpItem.stockSchema, getContext());
            }
        });

        // This listener is not debounced. The dialog opens only when there is reason text, since
        // an empty reason already shows "--".
        reasonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(stockUpItem.upReason)) {
                    new ScrollTextDialog(getContext(), "涨停原因", stockUpItem.upReason).show();
                }
            }
        });

        // A weight of 1, 2 or 3 maps to 弱, 中 or 强; any other value, including 0, shows "--".
        if (stockUpItem.weight == 1){
            strengthView.setText("弱");
        } else if (stockUpItem.weight == 2){
            strengthView.setText("中");
        } else if (stockUpItem.weight == 3){
            strengthView.setText("强");
        } else {
            strengthView.setText("--");
        }


    }

    public LimitAnalysisScrollView getItemScrollTitle() {
        return scrollTitle;
    }

    /**
     * Takes a color resource id, not a Drawable, and applies it as a solid background color.
     */
    public void setBackground(int id){
        this.setBackgroundColor(getResources().getColor(id));
    }

    public void setDateVisible(boolean isVisible){
        // GONE rather than INVISIBLE, so the hidden date column gives its width back to the row.
        if (isVisible){
            dateView.setVisibility(VISIBLE);
        } else {
            dateView.setVisibility(GONE);
        }
    }
}
