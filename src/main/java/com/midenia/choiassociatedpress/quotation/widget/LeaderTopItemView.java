/*
 * Top row of the buyer and seller section. It shows a message and a time taken from the entry, and
 * passes taps on the time area to the owner through onCalendarClick.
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
import com.midenia.choiassociatedpress.quotation.bean.BuyerSellerBean;

import rx.functions.Action1;

public class LeaderTopItemView extends BaseListItemView<BuyerSellerBean.TraderEntry> {

    /**
     * Read at click time, so it may be assigned after set(). A null value ignores the tap.
     */
    public Action1<LeaderTopItemView> onCalendarClick;

    TextView msgView;
    TextView timeView;
    ImageView calendarIcon;
    LinearLayout timeLayout;

    public LeaderTopItemView(Context context) {
        super(context);
    }

    public LeaderTopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaderTopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_leader_top;
    }

    @Override
    protected void onInflated() {
        msgView = (TextView) findViewById(R.id.tv_msg);
        timeView = (TextView) findViewById(R.id.tv_time);
        calendarIcon = (ImageView) findViewById(R.id.iv_calendar);
        timeLayout = (LinearLayout) findViewById(R.id.tv_time_layout);
    }

    @Override
    public void set(@NonNull BuyerSellerBean.TraderEntry traderEntry) {
        super.set(traderEntry);
        msgView.setText(traderEntry.name);
        timeView.setText(traderEntry.time);
        // The listener is on the whole time layout, not only the icon, so a tap on either the time
        // text or the icon triggers it. It is replaced on every bind.
        timeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCalendarClick != null) {
                    onCalendarClick.call(LeaderTopItemView.this);
                }
            }
        });
    }
}
