/*
 * Shows the live price, a direction arrow and the change text for one stock on the detail page,
 * redrawing whenever a new StockSnapshot arrives. setStock stores the stock id and an optional
 * first snapshot, draws it, and adds this view as a listener of the StockInfoPoller singleton.
 * onQuoteUpdate then replaces the stored snapshot and calls updateView. The view registers again
 * when attached or made visible, and removes itself when detached or hidden. previousChange
 * survives between updateView calls so that flashBackground can compare each new change with the
 * last one.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.poller.StockInfoPoller;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;

/**
 * 个股详情页停牌布局
 */
public class StockSuspensionLayout extends FrameLayout implements StockInfoPoller.InfoListener{
    private LayoutInflater inflater;

    private LinearLayout contentLayout;
    private TextView priceText;
    private ImageView arrowImage;
    private TextView changeNumText;
    private String stockId;

    private boolean isHalted;
    private StockSnapshot stockQuote;
    private float previousChange = 1000.0F;       // 用于上次数据的涨跌值显示动画，1000 表示尚无数据
    private ObjectAnimator flashAnimator;

    public StockSuspensionLayout(@NonNull Context context) {
        this(context, null);
    }

    public StockSuspensionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockSuspensionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflater must exist before initViews, which uses it to inflate the layout directly
        // into this FrameLayout.
        inflater = LayoutInflater.from(context);
        initViews();
    }


    private void initViews() {
        View view = inflater.inflate(R.layout.layout_stock_suspension,this);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_layout);
        priceText = (TextView) view.findViewById(R.id.tv_stock_price);
        arrowImage = (ImageView) view.findViewById(R.id.iv_arrow);
        changeNumText = (TextView) view.findViewById(R.id.tv_num_change);
    }

    /**
     * 更新涨跌文本后显示动画效果
     */
    private void flashBackground(View view, float change) {
        // A flash happens only when isHalted is set and a previous value exists. A rise from 1.20
        // to 1.50 gives chgDiff 0.30 and the common_14DE0723 color, a drop uses common_1463A965,
        // and an unchanged value returns without animating.
        if (isHalted && previousChange != 1000.0F) {
            float chgDiff = change - previousChange;
            int color;
            if (chgDiff < 0) {
                color = getResources().getColor(R.color.common_1463A965);
            } else if (chgDiff > 0) {
                color = getResources().getColor(R.color.common_14DE0723);
            } else {
                return;
            }

            view.clearAnimation();
            // One animator is created lazily and reused; later calls only swap its keyframes, and
            // the callers pass the same contentLayout each time.
            if (flashAnimator == null) {
                flashAnimator = ObjectAnimator.ofInt(view, "backgroundColor", 0, color, color, 0);
            } else {
                flashAnimator.setIntValues(0, color, color, 0);
            }
            // The background goes from transparent to the color, holds it, and returns to
            // transparent over 2000 ms. ArgbEvaluator blends each channel separately instead of
            // interpolating the packed int.
            flashAnimator.setDuration(2000);
            flashAnimator.setEvaluator(new ArgbEvaluator());
            flashAnimator.start();
        }
    }

    private void updateView() {
        if (stockQuote == null) {
            return;
        }
        // isHalted must be set before flashBackground, which reads it, and previousChange is
        // updated only after the flash, so the comparison uses the prior snapshot.
        isHalted = "L".equals(stockQuote.status);

        flashBackground(contentLayout, stockQuote.change);
        previousChange = stockQuote.change;

        int textColor;
        int arrowResId;
        String diff;
        // A positive change gets red text, the up arrow and stock_num_chg_up; a negative change
        // gets green, the down arrow and stock_num_chg. Both strings take diff and then change as
        // format arguments.
        if (stockQuote.change > 0.0f) {
            /**文字颜色*/
            textColor = CommonUtils.getThemeColor(getContext(),R.color.skin_common_red,R.color.skin_common_red_white);
            //设置涨额和涨幅
            diff = getContext().getString(R.string.stock_num_chg_up, stockQuote.diff, stockQuote.change);
            arrowResId = CommonUtils.selectByThemeInt(R.drawable.quo_stock_up_icon, R.drawable.quo_stock_up_icon_white);
        } else if (stockQuote.change < 0.0f) {
            textColor = CommonUtils.getThemeColor(getContext(),R.color.skin_common_green,R.color.skin_common_green_white);
                /*设置箭头图片*/
            arrowResId = CommonUtils.selectByThemeInt(R.drawable.quo_stock_down_icon, R.drawable.quo_stock_down_icon_white);
            diff = getContext().getString(R.string.stock_num_chg, stockQuote.diff, stockQuote.change);
        } else {
            // For a zero change, isHalted selects the red up styling; otherwise the text is grey
            // and arrowResId 0 hides the arrow below.
            if (isHalted) {
                textColor = CommonUtils.getThemeColor(getContext(),R.color.skin_common_red,R.color.skin_common_red_white);
                arrowResId = CommonUtils.selectByThemeInt(R.drawable.quo_stock_up_icon, R.drawable.quo_stock_up_icon_white);
                diff = getContext().getString(R.string.stock_num_chg_up, stockQuote.diff, stockQuote.change);
            } else {
                textColor = CommonUtils.getThemeColor(getContext(),R.color.skin_common_grey,R.color.skin_common_grey_white);
                arrowResId = 0;
                diff = getContext().getString(R.string.stock_num_chg, stockQuote.diff, stockQuote.change);
            }
        }

        if (arrowResId == 0) {
            // INVISIBLE rather than GONE keeps the arrow's space, so the neighbouring text does
            // not move between updates.
            arrowImage.setVisibility(View.INVISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(arrowResId);
        }

        priceText.setTextColor(textColor);
        // The price is concatenated as a raw float, so it shows Float.toString output such as
        // "12.5" rather than a fixed number of decimals.
        priceText.setText(stockQuote.last + "");

        changeNumText.setTextColor(textColor);
        changeNumText.setText(diff);
    }

    /**
     * The id is stored before registering, so getStockId returns it once the view is a listener. A
     * null snapshot skips drawing but the view still registers.
     */
    public void setStock(StockSnapshot snapshot, String stockId) {
        this.stockId = stockId;
        if (snapshot != null) {
            this.stockQuote = snapshot;
            updateView();
        }
        register();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, including INVISIBLE and GONE, removes the listener, so a
        // hidden view stops receiving quotes.
        if (visibility == View.VISIBLE) {
            register();
        } else {
            unregister();
        }
    }

    private void unregister() {
        StockInfoPoller.getInstance().removeListener(this);
    }

    private void register() {
        StockInfoPoller.getInstance().addListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregister();
    }

    @Override
    public void onQuoteUpdate(StockSnapshot snapshot) {
        // A null snapshot is ignored and the last drawn quote stays on screen.
        if (snapshot != null) {
            this.stockQuote = snapshot;
            updateView();
        }
    }

    @Override
    public String getStockId() {
        return stockId;
    }

}
