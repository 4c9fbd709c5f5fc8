/*
 * Renders one stock row of a plate: name, code, strength icon, limit-up reason, continuity count,
 * and the up time as both a clock time and a date. setItemData picks one stock from the plate's
 * list and shows "--" for any empty text or a zero count. It also sets up two throttled clicks:
 * the name area logs an analytics event and then opens the stock's scheme link, and the reason
 * opens a scrolling dialog with the full text. setScrollable toggles the date column and the title
 * shadow in the same way as the header row.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.model.StockUpItem;
import com.midenia.choiassociatedpress.consult.widget.ScrollTextDialog;
import com.midenia.choiassociatedpress.vip.model.StockPlate;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import platform.util.DateFormatter;

import rx.functions.Action1;

public class DecipherStockItem extends RelativeLayout implements DecipherItem{
    private LimitUpDecipherScrollView scrollTitle;
    public boolean enabled = true;
    private TextView nameView;
    private TextView codeView;
    private TextView dateView;
    private TextView timeView;
    private TextView continuityView;
    private TextView plateView;
    private ImageView strengthIcon;
    private TextView reasonView;
    private View nameLayout;

    private boolean expanded = true;

    public DecipherStockItem(Context context) {
        super(context);
        initView();
    }

    public DecipherStockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DecipherStockItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.decipher_stock_item_view, this);
        scrollTitle = (LimitUpDecipherScrollView) findViewById(R.id.item_scroll_title);
        nameView = (TextView) findViewById(R.id.tv_name);
        codeView = (TextView) findViewById(R.id.tv_name_id);
        timeView = (TextView) findViewById(R.id.tv_time);
        dateView = (TextView) findViewById(R.id.tv_date);
        continuityView = (TextView) findViewById(R.id.tv_continuity);
        plateView = (TextView) findViewById(R.id.tv_plate);
        strengthIcon = (ImageView) findViewById(R.id.iv_strength);
        reasonView = (TextView) findViewById(R.id.tv_reason);
        nameLayout = findViewById(R.id.ll_name);

        // On screens reported as 1 to 480 wide, the name block gets a fixed 92 dp width with no
        // weight. The scrolling title takes the rest with weight 1, and both wrap their height.
        if (DensityUtils.getScreenWidth(getContext()) != 0 && DensityUtils.getScreenWidth(getContext()) <= 480) {
            nameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(getContext(), 92f), LinearLayout.LayoutParams.WRAP_CONTENT,0f)
            );
            scrollTitle.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1)
            );
        }
    }

    @Override
    public void setItemData(@NonNull final StockPlate stockPlate) {
        // The plate's weight field is the index into stockList, so it must lie between 0 and the
        // list size minus one, or get throws.
        final StockUpItem stock = stockPlate.stockList.get(stockPlate.weight);

        scrollTitle.setPlateIndex(stockPlate.level);
        if (TextUtils.isEmpty(stock.stockName)) {
            nameView.setText("--");
        } else {
            nameView.setText(stock.stockName);
        }

        if (TextUtils.isEmpty(stock.stockCode)) {
            codeView.setText("--");
        } else {
            // isEmpty also covers null, so toUpperCase only runs on a non-empty code.
            codeView.setText(stock.stockCode.toUpperCase());
        }

        // Strengths 1, 2 and 3 map to the weak, medium and strong icons; any other value, 0
        // included, falls back to medium. Each pair holds a normal icon and a white-theme icon.
        if (stock.weight == 1) {
            setStrengthIcon(strengthIcon, R.drawable.stock_weak, R.drawable.stock_weak_white);
        } else if (stock.weight == 2) {
            setStrengthIcon(strengthIcon, R.drawable.stock_medium, R.drawable.stock_medium_white);
        } else if (stock.weight == 3) {
            setStrengthIcon(strengthIcon, R.drawable.stock_strong, R.drawable.stock_strong_white);
        } else {
            setStrengthIcon(strengthIcon, R.drawable.stock_medium, R.drawable.stock_medium_white);
        }

        if (TextUtils.isEmpty(stock.upReason)) {
            reasonView.setText("--");
        } else {
            reasonView.setText(stock.upReason);
        }

        // A count of 0 shows "--" instead of "0"; other counts become text by concatenation with
        // an empty string.
        if (stock.upFreq == 0) {
            continuityView.setText("--");
        } else {
            continuityView.setText(stock.upFreq + "");
        }

        // upTime is in seconds and is turned into milliseconds for Date. Both views format the
        // same instant, one as hour:minute and one as year.month.day.
        timeView.setText(DateFormatter.format(new Date(stock.upTime*1000L), "HH:mm"));
        dateView.setText(DateFormatter.format(new Date(stock.upTime*1000L), "yyyy.MM.dd"));

        // Throttled to one click per second, so a double tap opens the stock page only once; the
        // analytics event is sent before the link is opened.
        RxView.clicks(nameLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Map<String, Object> params = new HashMap<>();
                params.put("path", "涨停复盘");
                AnalyticsTracker.trackEventWithParams(getContext(), "stock_details", params);

                SchemeRouter.openUrl(stock.stockSchema, getContext());
            }
        });

        RxView.clicks(reasonView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Checked again at click time because an empty reason is shown as "--" and there
                // is no full text to open.
                if (!TextUtils.isEmpty(stock.upReason)) {
                    ScrollTextDialog scrollTextDialog = new ScrollTextDialog(getContext(), "涨停原因", stock.upReason);
                    scrollTextDialog.show();
                }
            }
        });
    }

    /**
     * selectByThemeInt picks one of the two ids by the current theme. The choice is made at bind
     * time, so a theme switch shows on the next setItemData.
     */
    private void setStrengthIcon(ImageView strengthIcon, int defaultIconId, int whiteIconId) {
        strengthIcon.setImageResource(CommonUtils.selectByThemeInt(defaultIconId, whiteIconId));
    }

    @Override
    public LimitUpDecipherScrollView getItemScrollTitle() {
        return scrollTitle;
    }

    @Override
    public void setScrollable(@NonNull boolean isScrollable) {
        // The same switch as in the header row, which keeps the date columns lined up when both
        // rows get the same flag.
        if (isScrollable){
            dateView.setVisibility(View.VISIBLE);
            scrollTitle.setBackgroundResource(R.drawable.limit_decipher_shadow);
        }else{
            dateView.setVisibility(View.GONE);
            scrollTitle.setBackgroundDrawable(null);
        }
    }

}
