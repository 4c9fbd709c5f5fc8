/*
 * Binds one VIP message row: an optional day header, the tagged title, the brief, a time and
 * unlock line, and a type tag, with text colors that reflect read state. The day header appears
 * only when this message's formatted day differs from that of the previous adapter item. Tapping
 * the row marks the message read, posts a VipReadEvent only the first time, and opens the article
 * or the interact platforms page. Tapping the tag logs an analytics path event and opens the
 * column detail or the interact platforms page with status. Both click paths are filtered through
 * CommonUtils.isFastClick.
 */
package com.midenia.choiassociatedpress.vip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.vip.event.VipReadEvent;
import com.midenia.choiassociatedpress.vip.model.VipMessage;
import com.midenia.choiassociatedpress.vip.vipchange.VipEllipsizingView;
import com.midenia.choiassociatedpress.vip.vipchange.VipTextSpans;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@ItemLayout(layoutRes = R.layout.item_vip_message_all)
public class VipMessageViewHolder extends BaseViewHolder<VipMessage> {
    private TextView timeView;
    private View timeDivider;
    private VipEllipsizingView titleView;
    private TextView titlePaddingView;
    private TextView contentView;
    private TextView lockTimeView;
    private TextView tagView;
    /**
     * The day string includes the weekday and is the unit that header grouping compares; both
     * formatters are static and shared by every holder, and SimpleDateFormat is not thread-safe,
     * so they belong on the UI thread only.
     */
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault());
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm EEEE", Locale.getDefault());

    public VipMessageViewHolder(View itemView) {
        super(itemView);
        timeView = findView(R.id.tv_item_time);
        timeDivider = findView(R.id.time_divider_line);
        titleView = findView(R.id.vip_message_item_title);
        titlePaddingView = findView(R.id.vip_message_item_title_padding);
        contentView = findView(R.id.vip_message_item_content);
        lockTimeView = findView(R.id.tv_vip_time_lock);
        tagView = findView(R.id.vip_message_item_tag);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    trackAndOpen(getData());
                }
            }
        });
        View lineView = findView(R.id.divider_line);
        lineView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(final VipMessage message, int position) {
        // createTime is in seconds; multiplying by the long 1000L keeps the product from
        // overflowing int, for example 1700000000 becomes 1700000000000 ms.
        Date date = new Date(message.createTime * 1000L);
        // Row 0 never shows a header, and every later row reads the item before it and casts it to
        // VipMessage, so the preceding adapter item must be a VipMessage.
        if (position >= 1) {
            Date datePre = new Date(((VipMessage) getAdapter().getItem(position - 1)).createTime * 1000L);
            String dayDetail = dayFormat.format(datePre);
            String dayCurrent = dayFormat.format(date);
            // Messages at 23:59 and 00:01 format to different day strings, so the later one gets a
            // header that shows its own date.
            if (!dayDetail.equals(dayCurrent)) {
                timeView.setText(dayCurrent);
                timeView.setVisibility(View.VISIBLE);
                timeDivider.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
                timeDivider.setVisibility(View.GONE);
            }
        } else {
            timeView.setVisibility(View.GONE);
            timeDivider.setVisibility(View.GONE);
        }
        VipTextSpans.setTagsTitleBoth(getContext(), message.labels, message.title, titleView, titlePaddingView);
        contentView.setText(message.brief);
        applyReadState(message);
        String timeDetail = timeFormat.format(date);
        // An unlockType of 1 shows "免费"; any other value shows the unlock count followed by "人解锁",
        // so 12 gives "12人解锁".
        String free = message.unlockType == 1 ? "免费" : message.unlockNum + "人解锁";
        String lockDetail = timeDetail + " · " + free;
        lockTimeView.setText(lockDetail);
        String tagDetail = message.typeName;
        // A blank type name clears the tag explicitly so a recycled row does not keep the previous
        // message's tag text.
        if (StringUtils2.isNotBlank(tagDetail)) {
            tagView.setText(tagDetail);
        } else {
            tagView.setText("");
        }
        // A new listener on each bind captures this message; the read flag and the event happen
        // only on the first tap, while the colors are reapplied and navigation runs on every tap.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    if (!message.read) {
                        message.read = true;
                        EventBus.getDefault().post(new VipReadEvent(message.id));
                    }
                    applyReadState(message);
                    openTarget(message);
                }
            }
        });
    }

    /**
     * Each state picks its colors through CommonUtils.getThemeColor from a pair of resources, one
     * per theme, and the returned value goes straight to setTextColor.
     */
    private void applyReadState(VipMessage message) {
        Context context = getContext();
        int titleColorId;
        int contentColorId;
        if (message.read) {
            titleColorId = CommonUtils.getThemeColor(context, R.color.vip_column_title_read, R.color.vip_column_title_read_white);
            contentColorId = CommonUtils.getThemeColor(context, R.color.vip_column_content_read, R.color.vip_column_content_read_white);
        } else {
            titleColorId = CommonUtils.getThemeColor(context, R.color.c_D6D6E0_000000, R.color.c_D6D6E0_000000_white);
            contentColorId = CommonUtils.getThemeColor(context, R.color.c_798398_333333, R.color.c_798398_333333_white);
        }

        titleView.setTextColor(titleColorId);
        contentView.setTextColor(contentColorId);
    }

    private void openTarget(VipMessage message) {
        Context context = getContext();
        // Type 20020 opens the interact platforms page. Every other type opens the article by
        // message id.
        if (20020 != message.type) {
            AnalyticsTracker.openArticleDetail(context);
            ActivityNavigator.openBrowserForArticleColumn(context, message.id, message.typeName);
        } else {
            ActivityNavigator.openInteractPlatformsPage(context);
        }
    }

    /**
     * The analytics event is logged before navigating, whichever branch follows.
     */
    private void trackAndOpen(VipMessage message) {
        Context context = getContext();
        AnalyticsTracker.trackPathEvent(context, message.typeName, message.extra);
        // This uses the same 20020 split as openTarget, but the branches lead to the column detail
        // or the platforms page with subscribed status; type and subscribed are turned into
        // strings by concatenating them with "".
        if (20020 != message.type) {
            ActivityNavigator.openColumnDetail(context, "" + message.type, message.title);
        } else {
            ActivityNavigator.openInteractPlatformsWithStatus(context, "" + message.subscribed, message.title);
        }
    }

}
