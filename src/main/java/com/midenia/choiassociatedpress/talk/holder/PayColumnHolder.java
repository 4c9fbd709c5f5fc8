/*
 * Fills one paid-column row of a MultiTypeAdapter list from a RollColumnProduct: title, brief,
 * last-article time, subscription period, expiry marker and cover. Every view lookup and every
 * click listener is redone on each bindData call, so nothing carries over from a recycled item.
 * The order button opens the pay page, the follow area passes the item back to the adapter's
 * itemClickListener, and the row itself opens the column detail.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.rolling.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;
import com.midenia.choiassociatedpress.vip.model.RollColumnProduct;

import java.text.SimpleDateFormat;
import java.util.Locale;

import platform.social.util.DateTimeUtils;

public class PayColumnHolder extends BaseViewHolder<RollColumnProduct> {
    private Context context;
    private View rootView;

    public PayColumnHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        rootView = itemView;

    }


    @Override
    public void bindData(final RollColumnProduct data, final int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        // The adapter must be a MultiTypeAdapter, or this cast throws ClassCastException. Its
        // itemClickListener is used by the follow-area click below.
        final MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) adapter;
        TextView columnTitle = getView(R.id.pay_column_no_concern_title);
        TextView columnContent = getView(R.id.pay_content);
        TextView columnTime = getView(R.id.pay_time);
        TextView column_no_concernAdd = getView(R.id.pay_column_no_concern_add);
        TextView columnNoConcernOrder = getView(R.id.pay_column_no_concern_order);
        RelativeLayout columnConcernLayout = getView(R.id.pay_column_concern_layout);
        ImageView columnCoverView = getView(R.id.pay_column_no_concern_image);
        CardView columnCoverCardView = getView(R.id.pay_column_no_concern_card_view);
        TextView columnTimeDuring = getView(R.id.pay_column_time_no_concern_during);
        TextView payExpire = getView(R.id.pay_expire);
        columnTitle.setText(data.title);
        columnContent.setText(data.brief);
        // The follow area shows only when isFollow is not 1. The isSubscribe branch can hide it
        // again, so it is visible only for a column that is neither followed nor subscribed.
        if (data.isFollow == 1) {
            columnConcernLayout.setVisibility(View.GONE);
        } else {
            columnConcernLayout.setVisibility(View.VISIBLE);
        }
        String articleTime;
        // ctime 以秒为单位
        long timestamp = 1000L * data.articleList.ctime;
        boolean isToday = DateTimeUtils.isToday(timestamp);
        // Today's articles show only hour:minute, and older ones show year-month-day.
        SimpleDateFormat sdf = isToday ? new SimpleDateFormat("HH:mm", Locale.getDefault()) : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        articleTime = DateTimeUtils.format(timestamp, sdf);
        columnTime.setText(context.getString(R.string.last_refresh, articleTime));

        // Starting texts are no_buy for the period and renew for the button. Unsubscribed columns
        // switch the button to topic_subscribe, and subscribed ones with a null endTime keep
        // no_buy.
        String timeStartEnd = context.getString(R.string.no_buy);
        String subMsg = context.getString(R.string.renew);
        if (data.isSubscribe == 1) {
            columnConcernLayout.setVisibility(View.GONE);
            if (data.endTime != null) {
                // The regex drops the first whitespace character and everything after it, so a
                // date followed by a space and a clock time keeps only the date.
                timeStartEnd = data.endTime.replaceAll("[\\s].*", "");
                timeStartEnd = context.getString(R.string.validity_period, timeStartEnd);
            }
        } else {
            subMsg = context.getString(R.string.topic_subscribe);
        }
        // Any expiryDate of zero or more clears the marker; only a negative value shows the expire
        // text.
        payExpire.setText(data.expiryDate >= 0 ? "" : context.getString(R.string.expire));
        columnTimeDuring.setText(timeStartEnd);

        columnNoConcernOrder.setText(subMsg);

        // Only a non-null empty img hides the cover card. Any other value, null included, shows
        // the card and hands data.img to Glide.
        if (data.img != null && data.img.isEmpty()) {
            columnCoverCardView.setVisibility(View.GONE);
        } else {
            columnCoverCardView.setVisibility(View.VISIBLE);
            GlideHelper.requestManagerOf(context)
                    .load(data.img)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white))
                    .into(columnCoverView);
        }
        columnNoConcernOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openColumnPayPage(v.getContext(), data.productId, data.id + "", data.title);
            }
        });
        columnConcernLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one captured when this row was bound.
                multiTypeAdapter.itemClickListener.onItemClick(data, position, 1000);
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail page opens only when CommonUtils.isFastClick() returns false; the
                // column id is sent as a string.
                if (!CommonUtils.isFastClick()) {
                    ActivityNavigator.openColumnDetail(context, data.id + "", data.title);
                }
            }
        });


    }


}
