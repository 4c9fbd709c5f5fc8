/*
 * Shows an auto-advancing, looping image carousel for the banner entries of a ConsultItem, with
 * one dot indicator per entry. The inner adapter is both the ViewPager's PagerAdapter and its
 * page-change listener, so it tracks the selected page, turns pager positions into list indexes
 * and redraws the dots. With two or more entries it adds a copy of the last entry before the first
 * and a copy of the first after the last. When scrolling stops on one of those copies it jumps to
 * the matching real page without animation. While the view is attached, the adapter is registered
 * with EventBus, and each RefreshTask event it receives advances the carousel by one page.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessFragment;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout implements NewsItemView {

    ViewPager viewPager;

    LinearLayout iconsLayout;

    /**
     * Timestamp of the last accepted page click, kept on the outer view so all pages share one
     * debounce window.
     */
    private long lastClickTime;

    /**
     * Starts as ConsultItem.EMPTY so getNewsItem has a non-null value before setNewsItem is
     * called.
     */
    @NonNull
    ConsultItem newsItem = ConsultItem.EMPTY;

    BannerPagerAdapter pagerAdapter = new BannerPagerAdapter();

    View.OnClickListener itemClickListener = null;

    public BannerView(Context context) {
        super(context);
        initView();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus
        // 这里如果register了,在detach前将其unregister. 在再次attach的时候就需要重新register.
        // 所以此处放在onAttachedToWindow,onDetachedFromWindow中来处理
        EventBus.getDefault().register(pagerAdapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(pagerAdapter);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_banner_view, this);
        viewPager = (ViewPager) findViewById(R.id.vp);
        // The same adapter object is set as the page-change listener so that currentPosition and
        // scrollState stay in step with the pager.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pagerAdapter);
        iconsLayout = (LinearLayout) findViewById(R.id.ll_icons);
    }

    @Override
    public void setNewsItem(@NonNull ConsultItem newsItem) {
        this.newsItem = newsItem;
        // An empty banner list hides the pager; the dot row is emptied by setItems below either
        // way.
        if (newsItem.bannerContent.size() == 0){
            viewPager.setVisibility(GONE);
        } else {
            viewPager.setVisibility(VISIBLE);
        }
        pagerAdapter.setItems(newsItem.bannerContent);
        // Because getItemPosition returns POSITION_NONE, this drops every cached page and builds
        // them again from the new list.
        pagerAdapter.notifyDataSetChanged();
        // 显示第一个图
        viewPager.setCurrentItem(1, false);
    }

    @Override
    @NonNull
    public ConsultItem getNewsItem() {
        return newsItem;
    }

    @NonNull
    @Override
    public String getJumpUrl() {
        // Reads the entry at the last selected page and gives an empty string when there is none,
        // e.g. before any page has been selected with an empty list.
        ConsultItem.BannerItem bannerItem = pagerAdapter.getCurrentItemData();
        return bannerItem != null ? bannerItem.jump : "";
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Below this count no wrap-around copies and no dots are made, and auto-advance is off.
         */
        private static final int MIN_PAGE_COUNT = 2;
        /**
         * Raw pager position from the last onPageSelected, copy pages included; getCurrentItemData
         * maps it to a list index.
         */
        private int currentPosition = 0;
        /**
         * Updated in onPageScrollStateChanged; auto-advance runs only while this is idle, so it
         * never interrupts a drag or a settle.
         */
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @NonNull
        private List<ConsultItem.BannerItem> items = new ArrayList<>();

        @NonNull
        private List<ImageView> indicators = new ArrayList<>();

        /**
         * Page views keyed by raw pager position; the key is also the page's tag and the object
         * returned to the pager.
         */
        @NonNull
        private SparseArray<BannerItemView> pageViews = new SparseArray<>();

        /**
         * Set when BannerView is built, so the view's context must be an Activity or construction
         * fails with a ClassCastException.
         */
        private final Activity activity = (Activity) getContext();

        /**
         * Copies the list instead of keeping the caller's reference, then rebuilds the dot row:
         * one dot per entry, with the first marked as selected. The screen density is read so that
         * the dot margins are in dp.
         */
        public void setItems(@NonNull List<ConsultItem.BannerItem> items) {

            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            final float density = metric.density;

            this.items.clear();
            this.items.addAll(items);
            indicators.clear();
            iconsLayout.removeAllViews();

            if (this.items.size() >= MIN_PAGE_COUNT) {
                for (int i = 0; i < this.items.size(); i++) {
                    ImageView indicator = new ImageView(activity);
                    iconsLayout.addView(indicator);

                    LinearLayout.LayoutParams iconLayoutParam = (LinearLayout.LayoutParams)indicator.getLayoutParams();
                    // Margins of 3dp left and right and 6dp below; at density 2.0 that is 6px, 6px
                    // and 12px, cast down to int.
                    iconLayoutParam.setMargins((int)(3 * density),0,(int)(3 * density),(int)(6 * density));
                    indicator.setLayoutParams(iconLayoutParam);

                    indicator.setImageResource(i == 0 ? R.drawable.pager_icon_sel : R.drawable.pager_icon);
                    indicators.add(indicator);
                }
            }
        }

        /**
         * Called by EventBus on the main thread for each posted RefreshTask. Moving to current+1
         * may land on the trailing copy page, which the idle handler then swaps for page 1.
         */
        public void onEventMainThread(ConsultDeepnessFragment.RefreshTask task) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE
                    && items.size() >= MIN_PAGE_COUNT) {


                int nextPosition = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(nextPosition, true);
            }
        }

        /**
         * Builds the view for a raw position, tagging it with that position so isViewFromObject
         * can match it. The image and title come from the mapped list entry.
         */
        private BannerItemView createPageView(int position) {
            BannerItemView pageView = new BannerItemView(activity);
            pageView.setTag(position);
            int realPosition = toRealPosition(position);

            ConsultItem.BannerItem data = items.get(realPosition);
            ImageLoadHelper.loadImage(pageView.getImageView(), data.img);
            pageView.getTextView().setText(data.title);
            // 点击事件
            pageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDoubleClick()) return; //fast click so ignore
                    if (BannerView.this.itemClickListener != null)
                        BannerView.this.itemClickListener.onClick(v);
                }
            });
            return pageView;
        }

        /**
         * Ignores clicks that come less than 500 ms after the last accepted one, and an ignored
         * click does not move the window. Example: accepted at 1000 ms, a click at 1300 ms
         * (interval 300) is dropped, and one at 1600 ms (interval 600) is accepted. An interval of
         * zero or less is accepted.
         */
        final boolean isDoubleClick(){
            boolean result = false;
            final long timeClick = System.currentTimeMillis();
            final long timeInterval = timeClick - lastClickTime;
            if (0 < timeInterval && (timeInterval < 500)) {
                result = true;
            } else {
                lastClickTime = timeClick;
            }
            return result;
        }

        /**
         * Maps a raw pager position to a list index. With 3 entries, positions 0..4 map to 2, 0,
         * 1, 2, 0. With fewer than two entries every position maps to 0, and outside 0..size+1 it
         * throws.
         */
        private int toRealPosition(int position) {
            int realPosition = 0;
            int size = items.size();
            if (size < MIN_PAGE_COUNT) {
                return 0;
            }

            if (position == 0) {
                //第一页,显示最后一张图
                realPosition = size - 1;
            } else if (position == size + 1) {
                //第n+2页，显示第一张图
                realPosition = 0;
            } else if (position > 0 && position < size + 1) {
                realPosition = position - 1;
            } else {
                throw new RuntimeException("out of range: " + position + ", size " + size);
            }
            return realPosition;
        }

        //添加首尾两页,只有在数据>=2张时才添加，否则就不需要
        @Override
        public int getCount() {
            // Example: 3 entries give 5 pages (copy, three real pages, copy); 1 entry gives 1 page
            // and 0 entries give 0 pages.
            int size = items.size();
            if (size >= MIN_PAGE_COUNT) {
                size += 2;
            }
            return size;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page view already cached for this position is reused. The Integer position is
            // returned as the key object, not the view.
            BannerItemView pageView = pageViews.get(position);
            if (pageView == null) {
                pageView = createPageView(position);
                pageViews.put(position, pageView);
                container.addView(pageView);
            }
            return position;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem返回的值，便为object
            Object tag = view.getTag();
            // Every page view made in createPageView has its position as its tag, and tag.equals
            // does an Integer comparison against the key from instantiateItem.
            if (tag == null) {
                throw new RuntimeException("tag of view cant be null");
            }
            return tag.equals(object); // 即直接返回
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view and its cache entry by position, so a later instantiateItem for
            // that position builds a new view.
            BannerItemView pageView = pageViews.get(position);
            if (pageView != null) {
                container.removeView(pageView);
                pageViews.remove(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as gone on each data change, so the pager destroys and recreates
            // all pages instead of keeping views of the old list.
            return POSITION_NONE;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // scroll -1 to last
            // selected last = 0 + 1
            // addItem -> notify -> setCurrentItem(1) ->  -1(0?) to last , so selected will match last
            // VP@setCurrentItem -> destroy, create, selected
            this.currentPosition = position;
            position = toRealPosition(position); // 真实有效位置
            // Highlights only the dot at the mapped index; the copy page at position 0 with 3
            // entries lights dot 2, the same as position 3.
            for (int i = 0; i < items.size(); i++) {
                int resId = i == position ? R.drawable.pager_icon_sel : R.drawable.pager_icon;
                // With a single entry no dots exist, so this check prevents an index error.
                if (i < indicators.size()) {
                    indicators.get(i).setImageResource(resId);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // 防止过度滚动,到两边,需要跳转
                int position = viewPager.getCurrentItem();
                int size = items.size();
                if (size >= MIN_PAGE_COUNT) {
                    if (position == 0) { // 虚拟的第一个
                        // -1, i.e, to last
                        viewPager.setCurrentItem(size, false);
                    } else if (position == size + 1) { // 虚拟的最后一个,到达第一个
                        // 需要滚动,定位跳转不会滚动
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
            // Saved after the jump check, so auto-advance sees the new state on the next event.
            this.scrollState = state;
        }

        @Nullable
        public ConsultItem.BannerItem getCurrentItemData() {
            // toRealPosition never returns a negative number, so the range check here mainly
            // catches an empty list, where it returns 0 but there is no entry.
            int position = toRealPosition(currentPosition);
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }
    }
}
