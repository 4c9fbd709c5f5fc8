/*
 * Binds one followed-topic article row whose root view is a SwipeMenuLayout, filling its swipe
 * menus, title, time, push icon and cover image. The constructor hands this holder to each
 * SwipeMenuView child. bindData then asks the MultiTypeAdapter's swipe helper to fill a left and a
 * right menu for the row's view type and position, and binds only the menus that have items. The
 * adapter must be a MultiTypeAdapter and the root must be a SwipeMenuLayout, or the casts throw
 * ClassCastException. Tapping the row records an analytics event and opens the topic detail screen
 * by id.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeMenu;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeMenuLayout;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeMenuView;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.rolling.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.model.ArticleListItem;

import platform.social.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FreeTalkViewHolder extends BaseViewHolder<ArticleListItem> {
    private final String tag = "FreeTalkViewHolder";
    /**
     * Cached from the item view in the constructor, then used in bindData for string formatting
     * and image loading.
     */
    private Context context;

    public FreeTalkViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        // Only the direct children of the root are scanned, so a SwipeMenuView nested deeper would
        // not receive this holder.
        int childCount = ((SwipeMenuLayout)itemView).getChildCount();
        for (int ii = 0; ii < childCount; ii ++) {
            //找到SwipeMenuView, 将当前ViewHolder传入SwipeMenuView中.
            View childAt = ((SwipeMenuLayout)itemView).getChildAt(ii);
            if (childAt instanceof SwipeMenuView) {
                ((SwipeMenuView)childAt).setViewHolder(this);
            }
        }
    }

    @Override
    public void bindData(ArticleListItem data, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        //滑动菜单相关
        MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) adapter;
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_menu_layout);
        // Both menus are built fresh on every bind and keyed by the row's view type, so items from
        // an earlier row never carry over. The swipe helper decides which side gets items for this
        // position.
        SwipeMenu swipeLeftMenu = new SwipeMenu(swipeMenuLayout, adapter.getItemViewType(position));
        SwipeMenu swipeRightMenu = new SwipeMenu(swipeMenuLayout, adapter.getItemViewType(position));
        //对每个view的swipe menu进行初始化
        multiTypeAdapter.getSwipeHelper().onCreateMenu(swipeLeftMenu, swipeRightMenu, adapter.getItemViewType(position), position);
        //如果该viewholder对应的type的menu包含了该position的menu item那么就将menu layout内容进行填充
        if (swipeLeftMenu.getMenuItems().size() > 0) {
            // The left menu view is bound with direction 1 and the right one with -1. Each gets
            // the adapter's shared swipe callback.
            SwipeMenuView swipeMenuView = (SwipeMenuView) swipeMenuLayout.findViewById(R.id.swipe_left);
            //设置菜单view的方向
            swipeMenuView.setOrientation(swipeLeftMenu.getOrientation());
            swipeMenuView.bindMenu(swipeLeftMenu, swipeMenuLayout, multiTypeAdapter.getSwipeCallback(), 1);
        }
        if (swipeRightMenu.getMenuItems().size() > 0) {
            SwipeMenuView swipeMenuView = (SwipeMenuView) swipeMenuLayout.findViewById(R.id.swipe_right);
            swipeMenuView.setOrientation(swipeRightMenu.getOrientation());
            swipeMenuView.bindMenu(swipeRightMenu, swipeMenuLayout, multiTypeAdapter.getSwipeCallback(), -1);
        }

        TextView titleText = (TextView) getView(R.id.free_title);
        TextView timeText = (TextView) getView(R.id.free_time);
        TextView contentText = (TextView) getView(R.id.free_content);
        titleText.setText(data.name);
        contentText.setText(data.articleTitle);
        // articleTime is in seconds. Multiplying by 1000L uses long arithmetic, so 1500000000
        // becomes 1500000000000 ms with no int overflow.
        long lastRefreshTime = data.articleTime * 1000L;
        // Items from today show only the hour and minute, such as 09:05. Older items show year,
        // month and day. Both formats use the default locale.
        SimpleDateFormat format = DateTimeUtils.isToday(lastRefreshTime) ? new
                SimpleDateFormat("HH:mm", Locale.getDefault()) : new
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String refreshText = DateTimeUtils.format(lastRefreshTime, format);
        // The formatted time is passed as the argument of the last_refresh string resource.
        timeText.setText(context.getString(R.string.last_refresh, refreshText));
        ImageView iconView = (ImageView) getView(R.id.free_push_image);
        // The push flag picks the open or the closed message drawable, which is set as the
        // background rather than the image source.
        iconView.setBackgroundResource(data.isPush ? R.drawable.subject_talk_open_message : R.drawable.subject_talk_close_message);

        ImageView image = (ImageView) getView(R.id.free_image);
        CardView cardView = (CardView) getView(R.id.free_card_view);
        //添加图片
        cardView.setVisibility(View.VISIBLE);
        // The placeholder and error drawables follow the current theme. dontAnimate skips the
        // fade-in, and RESOURCE caches the decoded, transformed image on disk.
        GlideHelper.requestManagerOf(context).load(data.img)
                .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white)).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white)).into(image);

        // A new listener is set on each bind, so a tap always uses the item bound most recently to
        // this holder.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.openTopicDetail(itemView.getContext(), "我的关注页");
                SubjectDetailActivity.showActivity(itemView.getContext(), data.id + "");
            }
        });
    }
}
