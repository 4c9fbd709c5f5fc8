/*
 * Renders one free-column article in a list: bind fills the avatar, column name, tagged title and
 * brief, colours the text by read state and shows a divider only before another free item.
 * Listeners are set once in the constructor and fetch the item through getData, so they act on
 * whatever item was last bound. Tapping the avatar or column name opens the column. Tapping the
 * row marks the item read, recolours it, posts a VipReadEvent on the default EventBus and opens
 * the article. Both taps are ignored when CommonUtils.isFastClick reports a repeat.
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
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;
import com.midenia.choiassociatedpress.vip.event.VipReadEvent;
import com.midenia.choiassociatedpress.vip.model.VipFreeItem;
import com.midenia.choiassociatedpress.vip.vipchange.VipEllipsizingView;
import com.midenia.choiassociatedpress.vip.vipchange.VipTextSpans;

import de.greenrobot.event.EventBus;

import platform.util.ImageLoader;

/**
 * 免费专栏里面的Holder
 */
@ItemLayout(layoutRes = R.layout.widget_vip_message_free)
public class VipFreeMessageHolder extends BaseViewHolder<VipFreeItem> {

    /**
     * Cached from the item view and used for theme colours and navigation.
     */
    private Context context;
    private CircleImageView headView;
    private TextView typeNameView;
    private VipEllipsizingView titleView;
    private TextView titlePaddingView;
    private TextView briefView;
    private View dividerLine;

    public VipFreeMessageHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        headView = (CircleImageView) findView(R.id.vip_message_item_freeHead);
        typeNameView = (TextView) findView(R.id.vip_message_item_typeName);
        titleView = (VipEllipsizingView) findView(R.id.vip_message_item_content);
        titlePaddingView = (TextView) findView(R.id.vip_message_item_title_padding);
        briefView = (TextView) findView(R.id.vip_free_message_item_brief);

        // The avatar and the column name share one listener, so both lead to the same column page.
        View.OnClickListener columnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    openColumn(getData());
                }
            }
        };
        headView.setOnClickListener(columnListener);
        typeNameView.setOnClickListener(columnListener);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    final VipFreeItem data = getData();
                    // The flag is set on the model, so a later rebind keeps the read colours;
                    // applyReadColors repaints the row at once instead of waiting for a rebind.
                    // The flag is set and the event posted on every tap, even when the item was
                    // already read.
                    data.read = true;
                    applyReadColors(data);
                    EventBus.getDefault().post(new VipReadEvent(data.id));
                    openArticle(data);
                }
            }
        });
        dividerLine = findView(R.id.divider_line);
    }

    @Override
    public void bind(final VipFreeItem data, int position) {
        // The placeholder drawable is chosen by the current theme, one for each of the two themes.
        ImageLoader.loadAndShow(headView, data.image
                , CommonUtils.selectByThemeInt(R.drawable.default_news_square, R.drawable.default_news_square_white));
        typeNameView.setText(data.typeName);
        // Labels and title are laid out together across the title view and its padding view.
        VipTextSpans.setTagsTitleBoth(context, data.labels, data.title, titleView, titlePaddingView);
        briefView.setText(data.brief);
        applyReadColors(data);

        // The divider shows only when a row exists below and that row is also a VipFreeItem; for
        // example, with 5 items the row at position 4 has no next row, so its divider is hidden.
        if (getAdapter().getItemCount() > (position + 1) && getAdapter().getItem(position + 1) instanceof VipFreeItem) {
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a title and brief colour pair by read state, resolves each for the current theme and
     * applies them; called from bind and from the row tap.
     */
    private void applyReadColors(VipFreeItem data) {
        int titleColor;
        int contentColor;
        if (data.read) {
            titleColor = CommonUtils.getThemeColor(context, R.color.skin_roll_read_color, R.color.skin_roll_read_color_white);
            contentColor = CommonUtils.getThemeColor(context, R.color.vip_column_content_read, R.color.vip_column_content_read_white);
        } else {
            titleColor = CommonUtils.getThemeColor(context, R.color.vip_column_sub_title, R.color.vip_column_sub_title_white);
            contentColor = CommonUtils.getThemeColor(context, R.color.vip_column_message_content, R.color.vip_column_message_content_white);
        }
        titleView.setTextColor(titleColor);
        briefView.setTextColor(contentColor);
    }

    /**
     * 打开文章
     */
    private void openArticle(VipFreeItem data) {
        // Type 20020 goes to the interact platforms page. Any other type logs an article-open
        // event, then opens the article browser with the item id and column name.
        if (20020 != data.type) {
            AnalyticsTracker.openArticleDetail(context);
            ActivityNavigator.openBrowserForArticleColumn(context, data.id, data.typeName);
        } else {
            ActivityNavigator.openInteractPlatformsPage(context);
        }
    }

    /**
     * 打开文章列表
     */
    private void openColumn(VipFreeItem data) {
        // Uses the same 20020 split as openArticle. Other types open the column detail with the
        // type as a string id; 20020 opens the platforms page with the subscription flag as a
        // string.
        if (20020 != data.type) {
            ActivityNavigator.openColumnDetail(context, "" + data.type, data.title);
        } else {
            ActivityNavigator.openInteractPlatformsWithStatus(context, "" + data.subscribed, data.title);
        }
    }
}
