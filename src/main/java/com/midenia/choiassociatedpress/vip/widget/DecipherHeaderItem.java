/*
 * Renders a plate's title row with its name, its level and two sort toggles, and reorders the
 * plate's stock list in place when a toggle is clicked. A click on the time column flips sortIndex
 * and sorts by date or by up time, depending on showDate. A click on the continuity column flips
 * hits and sorts by up frequency. Each click resets the other column's state and icon, then posts
 * a VipRefreshEvent on the default EventBus. The sort state is kept in the StockPlate, not in this
 * view, so it carries over when the view is rebound.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.consult.StockSorter;
import com.midenia.choiassociatedpress.consult.model.StockUpItem;
import com.midenia.choiassociatedpress.vip.event.VipRefreshEvent;
import com.midenia.choiassociatedpress.vip.model.StockPlate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class DecipherHeaderItem extends RelativeLayout implements DecipherItem{
    private LimitUpDecipherScrollView scrollTitle;
    private TextView stockView;
    private TextView plateNameView;
    private TextView dateView;
    private TextView timeView;
    private TextView continuityView;

    private ImageView dateSequenceIcon;
    private ImageView continuitySequenceIcon;

    /**
     * Chooses which sorter the time column uses; it is set through setIsShowDate and read on each
     * click, not at bind time.
     */
    private boolean showDate;

    public DecipherHeaderItem(Context context) {
        super(context);
        initView();
    }

    public DecipherHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DecipherHeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.decipher_header_item_view, this);
        scrollTitle = (LimitUpDecipherScrollView) findViewById(R.id.item_scroll_title);
        stockView = (TextView) findViewById(R.id.tv_stock);
        plateNameView = (TextView) findViewById(R.id.tv_plate_name);
        dateView = (TextView) findViewById(R.id.tv_date);
        timeView = (TextView) findViewById(R.id.tv_time);
        continuityView = (TextView) findViewById(R.id.tv_continuity);

        // On screens reported as 480 wide or narrower (a width of 0 is skipped), the stock column
        // gets a fixed 92 by 40 dp. The scrolling title takes the remaining width with weight 1.
        if (DensityUtils.getScreenWidth(getContext()) != 0 && DensityUtils.getScreenWidth(getContext()) <= 480) {
            stockView.setLayoutParams(new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(getContext(), 92f), DensityUtils.dip2px(getContext(), 40f),0f)
            );
            scrollTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dip2px(getContext(), 40f),1));
        }

        dateSequenceIcon = (ImageView) findViewById(R.id.iv_date);
        continuitySequenceIcon = (ImageView) findViewById(R.id.iv_continuity);
    }

    @Override
    public void setItemData(@NonNull final StockPlate stockPlate) {
        scrollTitle.setPlateIndex(stockPlate.level);
        plateNameView.setText(stockPlate.plateName);
        // sortIndex and hits hold 1, -1 or 0, which setSequenceIcon draws as rise, fall or
        // default.
        setSequenceIcon(dateSequenceIcon, stockPlate.sortIndex);
        setSequenceIcon(continuitySequenceIcon, stockPlate.hits);

        // throttleFirst drops further clicks within one second of the first, so a quick double tap
        // flips the order only once.
        RxView.clicks(timeView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Cycles 0 or -1 to 1 and 1 to -1, so the first tap sorts with 1 and each later
                // tap reverses the order; any other value is left unchanged.
                switch (stockPlate.sortIndex) {
                    case -1:
                    case 0:
                        stockPlate.sortIndex = 1;
                        break;
                    case 1:
                        stockPlate.sortIndex = -1;
                        break;
                }
                sortList(stockPlate.stockList, stockPlate.sortIndex);

                // Only one column holds a direction at a time, so clearing hits and its icon stops
                // the continuity arrow from showing beside the new time order.
                stockPlate.hits = 0;
                continuitySequenceIcon.setImageResource(R.drawable.default_sequence);
                setSequenceIcon(dateSequenceIcon, stockPlate.sortIndex);
                EventBus.getDefault().post(new VipRefreshEvent());
            }
        });

        RxView.clicks(continuityView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                switch (stockPlate.hits) {
                    case -1:
                    case 0:
                        stockPlate.hits = 1;
                        break;
                    case 1:
                        stockPlate.hits = -1;
                        break;
                }
                // Resets the time column so that only the continuity arrow is shown.
                stockPlate.sortIndex = 0;
                // The list is first sorted by the time column with direction 1, then by up
                // frequency; the second sort sets the final order.
                sortList(stockPlate.stockList, 1);
                StockSorter.sortByUpFreq(stockPlate.stockList, stockPlate.hits);
                dateSequenceIcon.setImageResource(R.drawable.default_sequence);
                setSequenceIcon(continuitySequenceIcon, stockPlate.hits);
                EventBus.getDefault().post(new VipRefreshEvent());
            }
        });
    }

    @Override
    public LimitUpDecipherScrollView getItemScrollTitle() {
        return scrollTitle;
    }

    @Override
    public void setScrollable(@NonNull boolean isScrollable) {
        // Shows the date column and a shadow behind the scrolling title; the other branch hides
        // the date and clears the background.
        if (isScrollable){
            dateView.setVisibility(View.VISIBLE);
            scrollTitle.setBackgroundResource(R.drawable.limit_decipher_shadow);
        }else{
            dateView.setVisibility(View.GONE);
            scrollTitle.setBackgroundDrawable(null);
        }
    }

    /**
     * Maps a direction to an icon: 1 gives rise, -1 gives fall and any other value the default.
     * The first parameter is whichever icon is passed, not only the date icon.
     */
    private void setSequenceIcon(ImageView dateSequenceIcon, int sortIndex) {
        if (sortIndex == 1) {
            dateSequenceIcon.setImageResource(R.drawable.rise_sequence);
        } else if (sortIndex == -1) {
            dateSequenceIcon.setImageResource(R.drawable.fall_sequence);
        } else {
            dateSequenceIcon.setImageResource(R.drawable.default_sequence);
        }
    }

    public void setIsShowDate(boolean isShowDate) {
        showDate = isShowDate;
    }

    /**
     * The same direction value goes to either sorter; showDate picks which field the list is
     * ordered by.
     */
    private void sortList(ArrayList<StockUpItem> stockList, int sortIndex) {
        if (showDate) {
            StockSorter.sortByDate(stockList, sortIndex);
        } else {
            StockSorter.sortByUpTime(stockList, sortIndex);
        }
    }
}
