/*
 * Renders one VIP message in a list: tagged title, brief, a date line with unlock info, the column
 * tag, and a divider when the next row is also a message. The tag tap is wired once in the
 * constructor and fetches the item through getData. The row tap is rewired on every bind and
 * captures that bind's item. The row tap marks the item read, recolours it and opens the article;
 * it posts VipReadEvent on the default EventBus only the first time. Taps that
 * CommonUtils.isFastClick flags as repeats are ignored.
 */
package com.midenia.choiassociatedpress.vip.adapter;

import android.content.Context;
import android.os.Bundle;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@ItemLayout(layoutRes = R.layout.widget_vip_message_layout)
public class VipMessageHolder extends BaseViewHolder<VipMessage> {

    private VipEllipsizingView titleView;
    private TextView titlePaddingView;
    private TextView contentView;
    private TextView timeLockView;
    private TextView tagView;
    private View dividerLine;

    public VipMessageHolder(View itemView) {
        super(itemView);
        titleView = (VipEllipsizingView) findView(R.id.vip_message_item_title);
        titlePaddingView = (TextView) findView(R.id.vip_message_item_title_padding);
        contentView = (TextView) findView(R.id.vip_message_item_content);
        timeLockView = (TextView) findView(R.id.tv_vip_time_lock);
        tagView = (TextView) findView(R.id.vip_message_item_tag);
        // Wired once here; it uses getData, so it acts on the message currently bound to this row.
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    openColumn(getData());
                }
            }
        });
        dividerLine = findView(R.id.divider_line);
    }

    @Override
    public void bind(final VipMessage data, int position) {
        VipTextSpans.setTagsTitleBoth(getContext(), data.labels, data.title, titleView, titlePaddingView);
        contentView.setText(data.brief);
        applyReadColors(data);

        // createTime is in seconds and is multiplied by 1000 to get the milliseconds that Date
        // expects.
        long time = data.createTime * 1000l;
        Date date = new Date(time);
        // The pattern gives month-day, 24-hour time and the full weekday name in the device
        // locale. A new formatter is built on each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm EEEE", Locale.getDefault());
        String timeStr = sdf.format(date);

        String lockHint;
        // An unlockType of 1 shows "免费"; any other value shows the unlock count followed by "人解锁",
        // so unlockNum 12 gives "12人解锁". The date and hint are joined with " · ".
        if (data.unlockType == 1) {
            lockHint = "免费";
        } else {
            lockHint = data.unlockNum + "人解锁";
        }
        timeLockView.setText(timeStr + " · " + lockHint);

        String topicTypeStr = data.typeName;
        // A blank typeName clears the tag text.
        if (StringUtils2.isNotBlank(topicTypeStr)) {
            tagView.setText(topicTypeStr);
        } else {
            tagView.setText("");
        }

        // The listener is recreated on each bind because it captures data; a recycled row would
        // otherwise open its previous item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    // Only the first tap flips read and posts the event, so reopening a read
                    // message posts nothing more.
                    if (!data.read) {
                        data.read = true;
                        EventBus.getDefault().post(new VipReadEvent(data.id));
                    }
                    applyReadColors(data);
                    openArticle(data);
                }
            }
        });
        // The divider shows only when a row exists below and that row is also a VipMessage.
        if (getAdapter().getItemCount() > (position + 1) && getAdapter().getItem(position + 1) instanceof VipMessage) {
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses title and content colours by read state, resolves each for the current theme and
     * applies them; used by bind and by the row tap.
     */
    private void applyReadColors(VipMessage data) {
        final Context context = getContext();
        int titleColor;
        int contentColor;
        if (data.read) {
            titleColor = CommonUtils.getThemeColor(context, R.color.vip_column_title_read, R.color.vip_column_title_read_white);
            contentColor = CommonUtils.getThemeColor(context, R.color.vip_column_content_read, R.color.vip_column_content_read_white);
        } else {
            titleColor = CommonUtils.getThemeColor(context, R.color.c_D6D6E0_000000, R.color.c_D6D6E0_000000_white);
            contentColor = CommonUtils.getThemeColor(context, R.color.c_798398_333333, R.color.c_798398_333333_white);
        }
        titleView.setTextColor(titleColor);
        contentView.setTextColor(contentColor);
    }

    /**
     * Type 20020 opens the interact platforms page with no tracking. Other types send a
     * "vip_article_details" event with the column name and path, then open the article browser.
     */
    private void openArticle(VipMessage data) {
        Context context = getContext();
        if (20020 != data.type) {
            Map<String, Object> map = new HashMap<>();
            map.put("column", data.typeName);
            map.put("path", "VIP首页");
            AnalyticsTracker.trackEventWithParams(context, "vip_article_details", map);
            ActivityNavigator.openBrowserForArticleColumn(context, data.id, data.typeName);
        } else {
            ActivityNavigator.openInteractPlatformsPage(context);
        }
    }

    /**
     * 打开文章列表
     */
    private void openColumn(VipMessage data) {
        // For types other than 20020, the column page gets its id, title and path through a
        // Bundle. For 20020, the platforms page gets the subscription flag as a string.
        Context context = getContext();
        if (20020 != data.type) {
            Bundle bundle = new Bundle();
            bundle.putString("column_id", "" + data.type);
            bundle.putString("column_title", data.title);
            bundle.putString("path_key", "文章列表");
            ActivityNavigator.openColumnDetailWithExtras(context, bundle);
        } else {
            ActivityNavigator.openInteractPlatformsWithStatus(context, "" + data.subscribed, data.title);
        }
    }
}
