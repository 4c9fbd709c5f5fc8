/*
 * Floating quote panel that inflates layout_stock_suspension into itself and shows a
 * StockSnapshot's last price and change. setQuote ignores null, stores the snapshot and calls
 * updateViews, which picks colors and the arrow icon from the sign of the change. For quotes whose
 * status is "L" it may also flash the container background when the change differs from the
 * previous quote's. previousChange links successive calls, so the order of updates matters.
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
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;

/**
 * 指数报价悬浮布局
 */

public class IndexSuspensionLayout extends FrameLayout {

    //股票报价
    private TextView priceView;
    //涨跌图标控件
    private ImageView arrowView;
    //涨跌幅控件
    private TextView changeView;
    //布局填充器
    private LayoutInflater inflater;
    //报价
    private StockSnapshot quote;
    //背景闪烁的布局
    private LinearLayout containerLayout;
    private String stockNameText;
    //背景闪烁动画
    private ObjectAnimator flashAnimator;
    //上一个涨跌幅
    private float previousChange = 1000;
    //股票是否限价
    private boolean isLimit;

    public IndexSuspensionLayout(@NonNull Context context) {
        this(context, null);
    }

    public IndexSuspensionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexSuspensionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        //绑定ui以及初始化view
        initViews();
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.layout_stock_suspension, this);
        containerLayout = (LinearLayout) view.findViewById(R.id.ll_layout);
        priceView = (TextView) view.findViewById(R.id.tv_stock_price);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        changeView = (TextView) view.findViewById(R.id.tv_num_change);

        // Runs while quote is still null during construction, so the inflated layout keeps its
        // initial content.
        updateViews();
    }

    /**
     * 更新view
     */
    private void updateViews() {
        if (quote != null) {
            // isLimit comes from the current quote before flashBackground reads it, and
            // previousChange is updated only afterwards, so the flash compares the new change with
            // the old one.
            isLimit = "L".equals(quote.status);
            flashBackground(containerLayout, quote.change);
            previousChange = quote.change;
            String changeText;// 涨跌幅
            int textColor;// 文本颜色
            int arrowImageRes;// 涨跌图标
            // Positive change uses the red set with an up arrow and stock_num_chg_up; negative
            // uses green with a down arrow; zero uses the up styling when the status is "L" and
            // grey with no arrow otherwise.
            if (quote.change > 0) {
                textColor = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
                changeText = getContext().getString(R.string.stock_num_chg_up, quote.diff, quote.change);
                arrowImageRes = CommonUtils.selectByThemeInt(R.drawable.quo_stock_up_icon, R.drawable.quo_stock_up_icon_white);
            } else if (quote.change < 0) {
                textColor = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
                arrowImageRes = CommonUtils.selectByThemeInt(R.drawable.quo_stock_down_icon, R.drawable.quo_stock_down_icon_white);
                changeText = getContext().getString(R.string.stock_num_chg, quote.diff, quote.change);
            } else {
                if (isLimit) {
                    textColor = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
                    arrowImageRes = CommonUtils.selectByThemeInt(R.drawable.quo_stock_up_icon, R.drawable.quo_stock_up_icon_white);
                    changeText = getContext().getString(R.string.stock_num_chg_up, quote.diff, quote.change);
                } else {
                    textColor = CommonUtils.getThemeColor(getContext(), R.color.skin_common_grey, R.color.skin_common_grey_white);
                    changeText = getContext().getString(R.string.stock_num_chg, quote.diff, quote.change);
                    arrowImageRes = 0;
                }
            }

            // INVISIBLE rather than GONE keeps the arrow's space, so the text does not shift when
            // the change becomes zero.
            if (arrowImageRes == 0) {
                arrowView.setVisibility(INVISIBLE);
            } else {
                arrowView.setVisibility(VISIBLE);
                arrowView.setImageResource(arrowImageRes);
            }

            priceView.setTextColor(textColor);
            // The price is shown by plain string concatenation, with no formatting.
            priceView.setText(quote.last + "");
            changeView.setTextColor(textColor);
            changeView.setText(changeText);
        }
    }


    /**
     * 设置背景动画
     *
     * @param view   view
     * @param change 涨跌幅
     */
    private void flashBackground(View view, float change) {
        // 1000 is the start value of previousChange and means no earlier quote, so the first quote
        // never flashes. Example: previous 1.2 and new 1.5 differ by 0.3 and pick common_14DE0723;
        // a difference of 0 returns with no flash.
        if (isLimit && previousChange != 1000) {
            int targetColor;
            float changeDiff = change - previousChange;
            if (changeDiff < 0) {
                targetColor = getResources().getColor(R.color.common_1463A965);
            } else if (changeDiff > 0) {
                targetColor = getResources().getColor(R.color.common_14DE0723);
            } else {
                return;
            }
            view.clearAnimation();
            // The animator is created once, bound to the first view passed in; later calls only
            // replace its values.
            if (flashAnimator == null) {
                flashAnimator = ObjectAnimator.ofInt(view, "backgroundColor",
                        0, targetColor, targetColor, 0);
            } else {
                flashAnimator.setIntValues(0, targetColor, targetColor, 0);
            }
            // Four evenly spaced keyframes over 2000 ms: about 667 ms from transparent 0 to the
            // target, 667 ms holding, then 667 ms back. ArgbEvaluator blends each channel instead
            // of interpolating the raw int.
            flashAnimator.setDuration(2000);
            flashAnimator.setEvaluator(new ArgbEvaluator());
            flashAnimator.start();
        }
    }

    /**
     * Null quotes are ignored, so the panel keeps showing the last valid snapshot.
     */
    public void setQuote(StockSnapshot quote) {
        if (quote != null) {
            this.quote = quote;
            updateViews();
        }
    }
}
