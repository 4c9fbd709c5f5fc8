/*
 * Binds one saved-article row in a swipe-to-delete list. The title is HTML-decoded and
 * face-parsed; the creation time shows date and minutes, and the save time shows the date only.
 * Rows with isDel 1 show just a deleted hint, and only type 90 rows that are not deleted show a
 * thumbnail. Tapping opens the item's schema link, logging an analytics event first for
 * article-detail links. Each bind rebuilds a right swipe menu with one delete button, which calls
 * the collection API and, on success, drops the item from the adapter's list.
 */
package com.midenia.choiassociatedpress.rolling.holder2;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.recycle.swipe.OnMenuItemClickListener;
import com.midenia.choiassociatedpress.common.recycle.swipe.OnSwipeMenuCreateListener;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeAdapterHelper;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeMenu;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeMenuItem;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeMenuLayout;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeMenuView;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.more.bean.ArticleListResponse;

import platform.face.FaceParser;
import platform.util.DateFormatter2;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import platform.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@ItemLayout(layoutRes = R.layout.view_holder_user_collector)
public class UserCollectHolder extends BaseViewHolder<ArticleListResponse.ArticleItem> {
    private TextView titleView;
    private ImageView favImageView;
    private TextView createTimeView;
    private TextView collectTimeView;
    private TextView deletedHintView;
    private Context context;

    public UserCollectHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        titleView = (TextView) findView(R.id.collect_title);
        favImageView = (ImageView) findView(R.id.iv_userfav_image);
        createTimeView = (TextView) findView(R.id.tv_create_time);
        collectTimeView = (TextView) findView(R.id.tv_collector_time);
        deletedHintView = (TextView) findView(R.id.tv_has_del);
        // The item view itself must be a SwipeMenuLayout, or the cast throws. Each direct
        // SwipeMenuView child is handed this holder.
        SwipeMenuLayout swipemenu = (SwipeMenuLayout) itemView;
        int cCount = swipemenu.getChildCount();
        for (int ia = 0; ia < cCount; ia++) {
            View view = swipemenu.getChildAt(ia);
            if (view instanceof SwipeMenuView) {
                ((SwipeMenuView) view).setViewHolder(this);
            }
        }
    }

    @Override
    public void bind(final ArticleListResponse.ArticleItem item, final int position) {
        bindSwipeMenu(position, item);
        // A deleted item hides the title, both times and the image, and shows only the deleted
        // hint; the other branch restores everything except the image, which is decided below.
        if (item.isDel == 1) {
            titleView.setVisibility(View.GONE);
            createTimeView.setVisibility(View.GONE);
            collectTimeView.setVisibility(View.GONE);
            favImageView.setVisibility(View.GONE);
            deletedHintView.setVisibility(View.VISIBLE);
        } else {
            createTimeView.setVisibility(View.VISIBLE);
            collectTimeView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            // Clears any compound drawables on the title, so a recycled view starts with none.
            titleView.setCompoundDrawables(null, null, null, null);
            deletedHintView.setVisibility(View.GONE);
        }
        // Only type 90 shows a thumbnail, and only when not deleted; every other type hides the
        // image view.
        if (item.type == 90) {
            if (item.isDel == 1) {
                favImageView.setVisibility(View.GONE);
            } else {
                favImageView.setVisibility(View.VISIBLE);
                // The placeholder image is chosen by the current theme.
                ImageLoader.load(favImageView, item.img, CommonUtils.selectByThemeInt(
                        R.drawable.default_news, R.drawable.default_news_white));
            }

        } else {
            favImageView.setVisibility(View.GONE);
        }
        // Html.fromHtml decodes tags and entities before FaceParser turns face codes into images.
        SpannableString sp = new SpannableString(Html.fromHtml(item.title));
        CharSequence charSequence = FaceParser.getInstance().parse(context, sp);
        titleView.setText(charSequence);
        // ctime is read as seconds; multiplying by 1000L forces long arithmetic, so a value like
        // 1600000000 becomes 1600000000000 without int overflow.
        String createdate = DateUtils2.format(item.ctime * 1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
        createTimeView.setText(createdate);
        // The save time goes through formatDate and shows only yyyy-MM-dd.
        collectTimeView.setText(formatDate(item.time));
        itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // An empty schema makes the tap do nothing.
                if (TextUtils.isEmpty(item.schema)) {
                    return;
                }
                // Only links containing "article_detail" log the telegram_details event, with path
                // set to the favorites label.
                if (item.schema.contains("article_detail")) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("path", "我的收藏");
                    AnalyticsTracker.trackEventWithParams(context, "telegram_details", params);
                }
                SchemeRouter.openUrl(item.schema, getContext());
            }
        });
    }

    /**
     * Scales seconds to milliseconds and formats them as yyyy-MM-dd.
     */
    private String formatDate(long date) {
        DateFormatter2 dateFormatter2 = new DateFormatter2(date * 1000);
        dateFormatter2.setPattern("yyyy-MM-dd");
        return dateFormatter2.format(false);
    }

    /**
     * Adds a single delete item to the right menu, with the del_collector width and color, white
     * 15-size text and full row height; the left menu is left empty.
     */
    private OnSwipeMenuCreateListener swipeMenuCreator = new OnSwipeMenuCreateListener() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu,
                                 int viewType, int position) {
            int width = context.getResources().getDimensionPixelSize(R.dimen.del_collector);
            SwipeMenuItem delColector = new SwipeMenuItem(context)
                    .setText("删除").setBackgroundColor(context.getResources().getColor(R.color.del_collector)).setTextColor(Color.WHITE).setWidth(width)
                    .setTextSize(15).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(delColector);
        }
    };
    /**
     * The article id and position are captured here at bind time, and the delete button uses them
     * later.
     */
    private void bindSwipeMenu(final int position, ArticleListResponse.ArticleItem item) {
        // 读取滑动的MenuView
        SwipeMenuLayout swipMenuLayout = (SwipeMenuLayout) itemView
                .findViewById(R.id.swipe_menu_layout);
        // 创建左右滑动菜单
        SwipeMenu leftSwipeMenu = new SwipeMenu(swipMenuLayout, getAdapter().getItemViewType(position));
        SwipeMenu rightSwipeMenu = new SwipeMenu(swipMenuLayout, getAdapter().getItemViewType(position));
        // Both menus are rebuilt on every bind from the adapter's view type at this position, but
        // only the right one gets items.
        swipeMenuCreator.onCreateMenu(leftSwipeMenu, rightSwipeMenu, getAdapter().getItemViewType(position), position);
        // 右侧菜单有菜单项时绑定到右侧的MenuView
        if (rightSwipeMenu.getMenuItems().size() > 0) {
            SwipeMenuView rightMenuView = (SwipeMenuView) swipMenuLayout
                    .findViewById(R.id.swipe_right);
            rightMenuView.setOrientation(rightSwipeMenu.getOrientation());

            rightMenuView.bindMenu(rightSwipeMenu, swipMenuLayout, null, -1);

    /*
     * 点击滑动菜单菜单项事件
     */
            rightMenuView.setItemClickListener(new OnMenuItemClickListener() {
                @Override
                public void onItemClick(final SwipeAdapterHelper helper) {
                    Logger2.logError("articleid=" + item.articleId);
                    // Passes the helper on so the menu can be closed once the server confirms the
                    // delete.
                    deleteFavorite(item.articleId, position, helper);
                }
            });
        }

    }

    /**
     * On a successful server delete, this closes the menu, removes the item at the position
     * captured at bind time from the adapter's list, and shows the del_fav toast.
     */
    private void deleteFavorite(final String articleId, final int position, final SwipeAdapterHelper helper) {
        ConsultApi.removeCollection(articleId, false, new ActionCallback() {
            @Override
            public void onSuccess() {
                helper.closeMenu();
                getAdapter().getItems().remove(position);
                // A full data-set refresh rebinds every row, which rebuilds each swipe menu with
                // its new position after the removal shifts later items up.
                getAdapter().notifyDataSetChanged();
                ToastUtils.showToast(getContext(), getContext().getString(R.string.del_fav));
            }
        });
    }

}
