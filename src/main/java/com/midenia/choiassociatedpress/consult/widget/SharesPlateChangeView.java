/*
 * Row for one stock showing its name, its change percentage and an up or down icon. Tapping the
 * row opens the stock's schema and then notifies an optional listener. setContent is the usual
 * entry point: it sets the name and passes the change value to the NullableDouble overload, which
 * picks text, colors and icon by the sign of the value.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.model.StockInfo;

public class SharesPlateChangeView extends RelativeLayout {
    private TextView nameView;
    private TextView scaleView;

    private ImageView iconView;

    private OnStockClickListener listener;

    public SharesPlateChangeView(Context context) {
        super(context);
        initViews();
    }

    public SharesPlateChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SharesPlateChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.shares_plate_change_view,this);
        nameView = (TextView) findViewById(R.id.tv_shares_name);
        scaleView = (TextView) findViewById(R.id.tv_shares_chares_scale);
        iconView = (ImageView) findViewById(R.id.tv_stocks_image);
    }


    public void setTvSharesName(String sharesName){
        nameView.setText(sharesName);
    }

    public void setTvSharesCharesMoney(String sharesMoney){

    }

    public void setTvSharesCharesMoney(double sharesMoney){

    }

    public void setTvSharesCharesScale(String sharesScale){
        scaleView.setText(sharesScale);
    }

    public void setTvSharesCharesScale(NullableDouble sharesScale){
        // String.format adds no plus sign, so positive values get "+" prepended: 1.234 becomes
        // "+1.23%" in red, and -0.5 becomes "-0.50%" in green. String.format uses the default
        // locale, so the decimal separator can differ between devices.
        if(sharesScale.getValue() > 0){
            scaleView.setText("+"+String.format("%.2f",sharesScale.getValue())+"%");
            scaleView.setTextColor(getResources().getColor(R.color.cailianshe_new_red));
            iconView.setBackgroundResource(R.drawable.consult_stocks_gray_up);
            nameView.setTextColor(getResources().getColor(R.color.theme_stock_topic_gray));
        } else if (sharesScale.getValue() < 0){
            scaleView.setText(String.format("%.2f",sharesScale.getValue())+"%");
            scaleView.setTextColor(getResources().getColor(R.color.cailianshe_new_green));
            iconView.setBackgroundResource(R.drawable.consult_stocks_gray_down);
            nameView.setTextColor(getResources().getColor(R.color.theme_stock_topic_gray));
        } else {
            // At exactly zero the text shows zero, with gray color and the down icon.
            scaleView.setText(String.format("%.2f",0.0)+"%");
            // This branch clears scaleView's compound drawables; the positive and negative
            // branches do not touch them.
            scaleView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            scaleView.setTextColor(getResources().getColor(R.color.theme_stock_topic_gray));
            iconView.setBackgroundResource(R.drawable.consult_stocks_gray_down);
            nameView.setTextColor(getResources().getColor(R.color.theme_stock_topic_gray));
        }
    }

    public void setTvSharesNameTextColor(int color){
        nameView.setTextColor(color);
    }

    public void settvSharesCharesMoneyTextColor(int color){

    }

    public void settvSharesCharesScaleTextColor(int color){
        scaleView.setTextColor(color);
    }

    public void setSharesPlateBackground(double sharesRise){

    }

    /**
     * The click is bound to the inner ll_theme_item_stock container, not to this view, and is
     * rebound on each call with the new StockInfo.
     */
    public void setContent(final StockInfo stockInfo){
        setTvSharesName(stockInfo.getName());
        setTvSharesCharesScale(stockInfo.getRiseRange());
        findViewById(R.id.ll_theme_item_stock).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SchemeRouter.openUrl(stockInfo.getSchema(), getContext());
                // The schema is opened first and the listener is called afterwards. The null check
                // at click time lets setTongJI be called before or after setContent.
                if (listener != null) listener.onStockClick();
            }
        });
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so the bounds are fixed at 20 by 20
     * pixels first, and the drawable is placed at the right end of the text.
     */
    private void setDrawableEnd(Context context, TextView tv, int id){
        Drawable drawable = context.getResources().getDrawable(id);
        assert drawable != null;
        drawable.setBounds(0,0,20,20);
        tv.setCompoundDrawables(null,null,drawable,null);
    }

    /**
     * Keeps one listener; a later call replaces the earlier one.
     */
    public void setTongJI(OnStockClickListener listener) {
        this.listener = listener;
    }

    public interface OnStockClickListener {
        void onStockClick();
    }
}
