/*
 * Shows one stock as a name, a change percentage and a trend icon, with colours and icon chosen
 * from the stock's status and the sign of its rise range. setContent and setTopicContent are two
 * styling variants. Both install a click handler that opens the stock's schema through
 * SchemeRouter and then notifies an optional OnStockClickListener. setContentWithStyle adjusts the
 * text size before delegating to setContent. onTouchEvent switches the texts to pressed colours on
 * press and restores them on release or cancel, using the colour saved in currentColor.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.model.StockInfo;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

/**
 * Row showing a stock's name and rise range with a trend icon. Colours follow the theme and the
 * trading status, and a tap opens the stock's schema through SchemeRouter.
 */
public class HotEventItemStockView extends RelativeLayout {
    private LinearLayout stockLayout;
    private TextView nameText;
    private TextView ratioText;
    private ImageView trendIcon;
    private String stockId;
    /**
     * The constructor's context, used for colour lookups; inflation and routing use getContext().
     */
    private Context context;

    /**
     * HistoryExpression shrinks both texts to 10 sp; Common leaves the current size as it is.
     */
    public enum StockItemStyle {
        Common,//默认样式
        HistoryExpression,
    }

    public HotEventItemStockView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HotEventItemStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HotEventItemStockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setImageVisibility(int visibility) {
        trendIcon.setVisibility(visibility);
    }

    /**
     * Sizes are in sp, so they scale with the user's font setting.
     */
    public void setStockTextSize(float size) {
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        ratioText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }


    private void initViews() {
        // Every constructor inflates the layout into this view itself, so the child fields are
        // ready before any setter runs.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_hotevent_item_stock_view, this);
        nameText = (TextView) findViewById(R.id.tv_stock_name);
        ratioText = (TextView) findViewById(R.id.tv_stock_ratio);
        stockLayout = (LinearLayout) findViewById(R.id.ll_theme_item_stock);
        trendIcon = (ImageView) findViewById(R.id.tv_stocks_image);
    }

    public void setContentWithStyle(final StockInfo stockInfo, StockItemStyle style) {
        if (style == StockItemStyle.HistoryExpression) {
            // setTextSize(float) uses sp, the same unit as setStockTextSize.
            nameText.setTextSize(10);
            ratioText.setTextSize(10);
        }
        setContent(stockInfo);
    }

    /**
     * Does nothing for a null stock. The percentage text is set first, then colours. A status
     * other than "L" (case-insensitive) replaces the text with "-.--" and greys everything.
     * Otherwise a non-empty rise range picks the skin_common_red pair for positive values,
     * skin_common_green for negative and grey for zero. An empty range shows "— —%" in grey. Each
     * call replaces the click listener, which keeps this stockInfo.
     */
    public void setContent(final StockInfo stockInfo) {
        if (stockInfo != null) {
            stockId = stockInfo.getStockID();
            nameText.setText(stockInfo.getName());
            // Only positive values get a leading "+"; zero and negative values pass getValue() to
            // the formatter instead of the double.
            if (stockInfo.getRiseRange().getDoubleValue() > 0.0) {
                ratioText.setText("+" + ChartFormatter.format(stockInfo.getRiseRange().getDoubleValue()) + "%");
            } else {
                ratioText.setText(ChartFormatter.format(stockInfo.getRiseRange().getValue()) + "%");
            }
            if (!"L".equalsIgnoreCase(stockInfo.getStatus())) {//停牌
                ratioText.setText("-.--");
                // Each colour is requested as a pair of theme variants, so the result follows the
                // current theme.
                int stopLevelColor = CommonUtils.getThemeColor(context, R.color.theme_stock_gray, R.color.theme_stock_gray_white);
                nameText.setTextColor(stopLevelColor);
                ratioText.setTextColor(stopLevelColor);
                trendIcon.setBackgroundResource(R.drawable.consult_stocks_stop);
            } else if (!stockInfo.getRiseRange().empty) {
                if (stockInfo.getRiseRange().getDoubleValue() > 0.0) {//上涨
                    int upRateColor = CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white);
                    trendIcon.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.consult_stocks_up, R.drawable.consult_stocks_up_white));
                    nameText.setTextColor(upRateColor);
                    ratioText.setTextColor(upRateColor);
                } else if (stockInfo.getRiseRange().getDoubleValue() < 0.0) {//下跌
                    int downRateColor = CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white);
                    trendIcon.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.consult_stocks_down, R.drawable.consult_stocks_down_white));
                    nameText.setTextColor(downRateColor);
                    ratioText.setTextColor(downRateColor);
                } else {//0.0,平盘
                    int flatLevelColor = CommonUtils.getThemeColor(context, R.color.theme_stock_gray, R.color.theme_stock_gray_white);
                    ratioText.setTextColor(flatLevelColor);
                    nameText.setTextColor(flatLevelColor);
                    trendIcon.setBackgroundResource(R.drawable.consult_stocks_stop);
                }
            } else {//空值
                ratioText.setText("— —%");
                int emptyColor = CommonUtils.getThemeColor(context, R.color.theme_stock_gray, R.color.theme_stock_gray_white);
                trendIcon.setBackgroundResource(R.drawable.consult_stocks_stop);
                nameText.setTextColor(emptyColor);
                ratioText.setTextColor(emptyColor);
            }
            // The schema opens before the optional listener is notified; the listener field is
            // read at click time, so setTongJI can be called after binding.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeRouter.openUrl(stockInfo.getSchema(), getContext());
                    if (HotEventItemStockView.this.listener != null) {
                        HotEventItemStockView.this.listener.onStockClick();
                    }
                }
            });
        }
    }

    /**
     * Variant for topic lists: the name stays grey and only the percentage takes the rise or fall
     * colour. style must be non-null because equals is called on it. "topic_head" selects the hot
     * grey resource, and anything else the regular topic grey. ThemeSettings.defaultSkin picks
     * between the plain and the _white resource.
     */
    public void setTopicContent(final StockInfo stockInfo, String style) {
        if (stockInfo != null) {
            stockId = stockInfo.getStockID();
            nameText.setText(stockInfo.getName());
            if (stockInfo.getRiseRange().getDoubleValue() > 0.0) {
                ratioText.setText("+" + ChartFormatter.format(stockInfo.getRiseRange().getDoubleValue()) + "%");
            } else {
                ratioText.setText(ChartFormatter.format(stockInfo.getRiseRange().getValue()) + "%");
            }
            int grayColor;
            if (ThemeSettings.defaultSkin) {
                grayColor = ContextCompat.getColor(context, style.equals("topic_head") ? R.color.theme_stock_topic_hot_gray : R.color.theme_stock_topic_gray);
            } else {
                grayColor = ContextCompat.getColor(context, style.equals("topic_head") ? R.color.theme_stock_topic_hot_gray_white : R.color.theme_stock_topic_gray_white);
            }
            // The grey down icon serves the suspended, falling, flat and empty cases; only a
            // positive range gets the grey up icon.
            int graydown = CommonUtils.selectByThemeInt(R.drawable.consult_stocks_gray_down, R.drawable.consult_stocks_gray_down_white);
            if (!"L".equalsIgnoreCase(stockInfo.getStatus())) {//停牌
                ratioText.setText("-.--");
                nameText.setTextColor(grayColor);
                ratioText.setTextColor(grayColor);
                trendIcon.setBackgroundResource(graydown);
            } else if (!stockInfo.getRiseRange().empty) {
                if (stockInfo.getRiseRange().getDoubleValue() > 0.0) {//上涨
                    trendIcon.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.consult_stocks_gray_up, R.drawable.consult_stocks_gray_up_white));
                    nameText.setTextColor(grayColor);
                    ratioText.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white));
                } else if (stockInfo.getRiseRange().getDoubleValue() < 0.0) {//下跌
                    trendIcon.setBackgroundResource(graydown);
                    nameText.setTextColor(grayColor);
                    ratioText.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white));
                } else {//0.0,平盘
                    ratioText.setTextColor(grayColor);
                    nameText.setTextColor(grayColor);
                    trendIcon.setBackgroundResource(graydown);
                }
            } else {//空值
                ratioText.setText("— —%");
                trendIcon.setBackgroundResource(graydown);
                nameText.setTextColor(grayColor);
                ratioText.setTextColor(grayColor);
            }
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps for which CommonUtils.isFastClick returns true are ignored;
                    // setContent's handler has no such check.
                    if (!CommonUtils.isFastClick()) {
                        SchemeRouter.openUrl(stockInfo.getSchema(), getContext());
                        if (HotEventItemStockView.this.listener != null) {
                            HotEventItemStockView.this.listener.onStockClick();
                        }
                    }
                }
            });
            trendIcon.invalidate();
            ratioText.invalidate();
        }
    }

    /**
     * Name colour captured on press. restoreColors chooses by this saved value because by release
     * time the text already shows the pressed colour.
     */
    int currentColor;

    /**
     * super runs first, so the click set by the content binders still fires. Returning true keeps
     * this view receiving the rest of the gesture, so the up or cancel event arrives here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                applyPressedColors();
                break;
            case MotionEvent.ACTION_UP:
                restoreColors();
                break;
            case MotionEvent.ACTION_CANCEL:
                restoreColors();
                break;
        }
        return true;
    }

    private void applyPressedColors() {
        // Only an exact match with one of four fixed ARGB values changes the colours; any other
        // colour leaves the text as it is.
        currentColor = nameText.getCurrentTextColor();
        if (currentColor == 0xffff3c5e) {//红色
            nameText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_red_white));
            ratioText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_red_white));
        } else if (currentColor == 0xffeb3d2b) {
            nameText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_red_black));
            ratioText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_red_black));
        } else if (currentColor == 0xff63c482) {//绿色
            nameText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_green_white));
            ratioText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_green_white));
        } else if (currentColor == 0xff4fcb77) {
            nameText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_green_black));
            ratioText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_green_black));
        }

    }

    private void restoreColors() {
        // Two separate if chains each match at most one saved value, so at most one restore
        // applies; a colour that matched nothing on press is left alone here too.
        if (currentColor == 0xffeb3d2b) {
            nameText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_red_white_org));
            ratioText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_red_white_org));
        } else if (currentColor == 0xffff3c5e) {
            nameText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_red_black_org));
            ratioText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_red_black_org));
        }
        if (currentColor == 0xff63c482) {
            nameText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_green_black_org));
            ratioText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_green_black_org));
        } else if (currentColor == 0xff4fcb77) {
            nameText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_green_white_org));
            ratioText.setTextColor(ContextCompat.getColor(context, R.color.theme_stock_green_white_org));
        }
    }

    /**
     * 统计相关 设置事件
     */
    public interface OnStockClickListener {
        void onStockClick();
    }

    /**
     * Optional; while it is null, clicks only route the schema.
     */
    private OnStockClickListener listener;

    /**
     * Registers the callback read by the click handlers of both setContent and setTopicContent.
     */
    public void setTongJI(OnStockClickListener onStockClickListener) {
        this.listener = onStockClickListener;
    }
}
