/*
 * Shows a plate card: its name, a percentage change coloured by sign, up to two stocks, and a
 * looping Lottie animation. There are two ways to fill it. setPlatData takes a
 * SubjectDetail.PlateInfo and uses the links it carries. setplateData takes a TopMasterBean and
 * builds plate and stock links from the symbols. Clicks on the card or on either stock half open a
 * link through SchemeRouter. The animation starts when the view is inflated, plays again on each
 * attach and is cancelled on detach.
 */
package com.midenia.choiassociatedpress.talk.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DecimalMath;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.StockTextView;
import com.midenia.choiassociatedpress.quotation.bean.TopMasterBean;
import com.midenia.choiassociatedpress.talk.model.SubjectDetail;

import java.util.ArrayList;

/**
 * Describe:专题相关板块控件
 */

public class SubjectQuoView extends RelativeLayout {

    private TextView nameView;
    private TextView radioView;
    private StockTextView stockView1;
    private StockTextView stockView2;
    private ConstraintLayout leftStockLayout;
    private ConstraintLayout rightStockLayout;
    /**
     * Last plate link from setPlatData; the card's click listener reads it when the click happens.
     */
    private String schema;
    private Context context;
    private LottieAnimationView animationView;
    /**
     * Read on every playAnimation, so a new value takes effect on the next play, such as the next
     * attach.
     */
    public String animationFile = "sub_quo_ae.json";
    private OnCountClickListener countClickListener;

    public SubjectQuoView(Context context) {
        this(context, null);
    }

    public SubjectQuoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectQuoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.widget_sub_quo_layout, this, true);
        nameView = (TextView) findViewById(R.id.tv_plate_arrive_name);
        // TextView runs its filters on setText too, so plate names are cut to their first 8
        // characters.
        nameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        radioView = (TextView) findViewById(R.id.tv_plate_radio);
        stockView1 = (StockTextView) findViewById(R.id.stock_detail1);
        stockView2 = (StockTextView) findViewById(R.id.stock_detail2);
        leftStockLayout = (ConstraintLayout) findViewById(R.id.lv_left_stock_layout);
        rightStockLayout = (ConstraintLayout) findViewById(R.id.lv_right_stock_layout);
        animationView = (LottieAnimationView) findViewById(R.id.palte_animation_view);
        /*显示动画*/
        playAnimation();
    }



    public void setCountOnClickListener(OnCountClickListener countClickListener) {
        this.countClickListener = countClickListener;
    }


    public interface OnCountClickListener {
        /**
         * Called only from the setPlatData card click, after a non-blank plate link has been
         * opened; setplateData never calls it.
         */
        void onClick2(View view);
    }

    /*开始播放动画*/
    public void playAnimation() {
        // Does nothing if the layout had no view with this id.
        if (animationView != null) {
            animationView.setAnimation(animationFile);
            // Loops until stopAnimation cancels it.
            animationView.loop(true);
            animationView.playAnimation();
        }
    }

    /*停止播放动画*/
    public void stopAnimation() {
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }

    public void setPlatData(final SubjectDetail.PlateInfo plateInfo) {
        schema = plateInfo.schema;
        nameView.setText(plateInfo.plateName);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    // A blank link makes the click do nothing, and the count listener is not told.
                    if (StringUtils2.isNotBlank(schema)) {
                        SchemeRouter.openUrl(schema, context);
                        if(countClickListener!=null){
                            countClickListener.onClick2(v);
                        }
                    }
                }
            }
        });
        setPlateRadio(plateInfo.plateChange);
        ArrayList<SubjectDetail.StockRef> stocks = plateInfo.stocks;
        // stocks must not be null. With fewer than two stocks, the side that is not filled keeps
        // whatever contents and listener it already had, because this method neither clears nor
        // resets it.
        if (stocks.size() > 0) {
            final SubjectDetail.StockRef stock = stocks.get(0);
            bindStock(stock, stockView1);
            // Each listener captures its own StockRef, so later binds do not change what an old
            // listener opens.
            leftStockLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (!TextUtils.isEmpty(stock.schema)) {
                        SchemeRouter.openUrl(stock.schema, getContext());

                    }
                }
            });
            if (stocks.size() > 1) {
                final SubjectDetail.StockRef stock2 = stocks.get(1);
                bindStock(stock2, stockView2);
                rightStockLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (!TextUtils.isEmpty(stock2.schema)) {
                            SchemeRouter.openUrl(stock2.schema, getContext());

                        }
                    }
                });
            }
        }
    }

    private void bindPlateStock(TopMasterBean.MasterStock topMaster, StockTextView stockTextView, String schema) {
        // Binds without a change listener, so updates are not written back into the TopMasterBean
        // stock.
        stockTextView.bindWithoutListener(topMaster.symbol, topMaster.name, topMaster.change, schema, topMaster.status);
    }

    private void bindStock(final SubjectDetail.StockRef stock, StockTextView stockView) {
        // The listener writes each reported change and status back into the StockRef, so the model
        // holds the latest values StockTextView reports.
        stockView.bind(stock.stockID, stock.name, stock.change, stock.schema,
                stock.status, new StockTextView.StockTextChangeListener() {
                    @Override
                    public void onChange(double change, String status) {
                        stock.change = (float) change;
                        stock.status = status;
                        Logger2.logError(" stock.change=" + stock.change);
                    }
                });
    }

    public LottieAnimationView getLottieAnimationView() {
        return animationView;
    }

    public void setplateData(TopMasterBean topMasterBean) {
        final String symbol = topMasterBean.symbol;
        // The symbol is appended as plate_id; a null symbol would give the text "null", but the
        // click check below stops that link from opening.
        final String plateUrl = "cailianshe://plate_detail?plate_id=" + symbol;
        this.nameView.setText(topMasterBean.name);
        setPlateRadio(topMasterBean.change);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                if (StringUtils2.isNotBlank(symbol)) {
                    SchemeRouter.openUrl(plateUrl, context);
                }

            }
        });
        ArrayList<TopMasterBean.MasterStock> topMasterStocks = topMasterBean.topMasterStocks;
        if (topMasterStocks.size() > 0) {
            TopMasterBean.MasterStock topMasterStock = topMasterStocks.get(0);
            bindStockWithLink(topMasterStock, stockView1, leftStockLayout);

            if (topMasterStocks.size() > 1) {
                TopMasterBean.MasterStock topMasterStock2 = topMasterStocks.get(1);
                bindStockWithLink(topMasterStock2, stockView2, rightStockLayout);
            }
        }
    }

    /**
     * Positive values get red and a leading "+", zero gets the same red with no sign, and negative
     * values get green with no added sign, so any minus comes from the formatted number. E.g. 1.5
     * shows as "+" + formatTwoDecimals(1.5) + "%".
     */
    private void setPlateRadio(double change) {
        int colorId;
        String symbol = "";
        if (change > 0) {
            colorId = CommonUtils.getThemeColor(context, R.color.skin_common_red,
                    R.color.skin_common_red_white);
            symbol = "+";
        } else if (change == 0.0) {
            colorId = CommonUtils.getThemeColor(context, R.color.skin_common_red,
                    R.color.skin_common_red_white);
        } else {
            colorId = CommonUtils.getThemeColor(context, R.color.skin_common_green,
                    R.color.skin_common_green_white);
        }
        radioView.setTextColor(colorId);
        String realPlateChange = symbol + DecimalMath.formatTwoDecimals(change);
        radioView.setText(realPlateChange + "%");
    }

    private void bindStockWithLink(TopMasterBean.MasterStock topMasterStock, StockTextView stockView, ConstraintLayout stockLayout) {
        // Built from a non-empty prefix, so the isEmpty check below never blocks the click.
        final String schema = "cailianshe://stock_detail?stock_id=" + topMasterStock.symbol;
        bindPlateStock(topMasterStock, stockView, schema);
        stockLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(schema)) {
                    SchemeRouter.openUrl(schema, getContext());

                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach cancels the animation, so it is started again each time the view is attached.
        playAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
