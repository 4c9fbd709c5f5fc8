/*
 * Renders the header row of a stock ranking list with a sort-direction icon. set shows the down
 * icon for true and the up icon for false, and makes the icon tappable to pass this view to
 * sortClickAction. set relies on sortIconView having been found in onInflated.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;

import rx.functions.Action1;

public class StockRankItemTopView extends BaseListItemView<Boolean> {

    TextView sortIconView;

    /**
     * Read at click time, so it may be assigned after set. When it is null, taps are ignored.
     */
    public Action1<StockRankItemTopView> sortClickAction;

    public StockRankItemTopView(Context context) {
        super(context);
    }

    public StockRankItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockRankItemTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInflated() {
        sortIconView = (TextView) findViewById(R.id.quotation_option_increaseaccount);
    }

    @Override
    public int getLayoutId() {
        return R.layout.section_quotation_rank_detail;
    }

    @Override
    public void set(@NonNull Boolean data) {
        // data is unboxed at the if, so it must be non-null, as annotated.
        super.set(data);
        Drawable drawable;
        if (data) {
            drawable = getResources().getDrawable(R.drawable.content_button_sort_down);
        } else {
            drawable = getResources().getDrawable(R.drawable.content_button_sort_up);
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sortIconView.setCompoundDrawables(drawable, null, null, null);
        // Each call to set installs a new listener that replaces the previous one.
        sortIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortClickAction != null) {
                    sortClickAction.call(StockRankItemTopView.this);
                }
            }
        });
    }

}
