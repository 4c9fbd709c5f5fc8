/*
 * An auto-playing banner carousel with dot indicators, built on HeightRatioRelativeLayout. setData
 * stores the list, rebuilds the dots and attaches a PagerAdapter. For two or more banners that
 * adapter reports a very large page count, so paging can keep going forward, and toRealPosition
 * maps each pager position around LOOP_OFFSET back to a list index. A TickCounter moves to the
 * next page while the view is attached, idle and holding more than one banner. Selecting a page
 * updates the dots and reports an ad impression. Item views are recycled through a queue, and each
 * one carries its BannerHolder in its tag.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.TickCounter;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.common.util.BannerTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.widget.percent.HeightRatioRelativeLayout;
import com.midenia.choiassociatedpress.consult.widget.bannerview.viewpager.BannerScroller;
import com.midenia.choiassociatedpress.rolling.bean.Banner;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class VipBannerLayout extends HeightRatioRelativeLayout {
    /**
     * The pager position that maps to index 0; starting here leaves 100 pages to swipe back before
     * position 0.
     */
    private static final int LOOP_OFFSET = 100;

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private LinearLayout indicatorLayout;
    private LinearLayout.LayoutParams indicatorParams;
    private TickCounter autoPlayTimer;

    /**
     * The list index of the selected page; it survives setData, so a new list resumes at the same
     * index while that index is in range.
     */
    private int currentIndex;

    private List<Banner> dataList;
    /**
     * Views that destroyItem removes wait here until instantiateItem reuses them.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();

    public VipBannerLayout(Context context) {
        this(context, null);
    }

    public VipBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The pager is added before the indicator row, so the dots draw on top of it.
        initViewPager();
        initLayout();
    }

    private void initLayout() {
        indicatorLayout = new LinearLayout(getContext());
        // The same 15 dp is used for both the right and the bottom margin of the dot row.
        int rightMargin = DensityUtils.dp2px(getContext(), 15.0f);
        RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        indicatorLayoutParams.rightMargin = rightMargin;
        indicatorLayoutParams.bottomMargin = rightMargin;
        indicatorLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        indicatorLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicatorLayout, indicatorLayoutParams);

        // Each dot is 6 by 4 dp with a 2 dp left gap; all dots share this one params object.
        indicatorParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 6.0f), DensityUtils.dp2px(getContext(), 4.0f));
        indicatorParams.leftMargin = DensityUtils.dp2px(getContext(), 2.0f);

        // onTick moves forward one page; onFinish resets and begins the counter again so playback
        // goes on.
        autoPlayTimer = new TickCounter(5000, Integer.MAX_VALUE) {
            @Override
            public void onTick(int tickCount) {
                // One position forward maps to the next index and wraps from the last banner back
                // to the first.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }

            @Override
            public void onFinish() {
                autoPlayTimer.reset();
                autoPlayTimer.begin();
            }
        };
    }

    private void initViewPager() {
        viewPager = new ViewPager(getContext());

        // Swaps the pager's private scroller for a BannerScroller by reflection; if that fails,
        // the stack trace is printed and the default scroller stays.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            BannerScroller scroller = new BannerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = toRealPosition(position);
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    ImageView child = (ImageView) indicatorLayout.getChildAt(i);
                    if (i == currentIndex)
                        child.setImageResource(R.drawable.shape_banner_indicator_selected);
                    else
                        child.setImageResource(R.drawable.shape_banner_indicator_default);
                }
                // Reports an impression every time a page is selected, so a banner that comes
                // round again is reported again.
                Banner banner = dataList.get(currentIndex);
                reportAdShow(banner);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Auto-play stops while the user drags or a page settles, and starts again only
                // once idle with more than one banner.
                if (state == ViewPager.SCROLL_STATE_IDLE && dataList.size() > 1) {
                    autoPlayTimer.start();
                } else {
                    autoPlayTimer.stop();
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(viewPager, params);

        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // 0 for no data, 1 for a single banner, and otherwise a large fixed count that
                // lets paging run on.
                if (dataList == null || dataList.size() == 0)
                    return 0;
                else if (dataList.size() == 1)
                    return 1;
                else
                    return 214748364;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Takes a recycled view when one exists; bind then either refreshes it or skips
                // work if its contents already match.
                View view = recycledViews.poll();
                BannerHolder bannerHolder;
                if (view == null) {
                    bannerHolder = new BannerHolder();
                    view = bannerHolder.itemView;
                } else {
                    bannerHolder = (BannerHolder) view.getTag();
                }
                int realPosition = toRealPosition(position);
                bannerHolder.bind(dataList.get(realPosition), realPosition);
                container.addView(view);
                return view;
            }

            // The removed view goes back into the queue for the next instantiateItem.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                View view = (View) object;
                container.removeView(view);
                recycledViews.add(view);
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto-play on re-attachment, but only when there is more than one banner.
        if (dataList != null && dataList.size() > 1) autoPlayTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        autoPlayTimer.stop();
    }

    public void setData(List<Banner> data) {
        // Stops the timer first, so no tick moves the pager while the data and adapter are being
        // swapped.
        autoPlayTimer.stop();

        // A null or empty list detaches the adapter and hides the view; dataList keeps the
        // previous list.
        if (data == null || data.size() == 0) {
            viewPager.setAdapter(null);
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        dataList = data;

        updateIndicators();

        viewPager.setAdapter(pagerAdapter);
        if (dataList.size() > 1) {
            // Example: currentIndex 3 with 5 new banners opens page 103; with only 3 banners it
            // falls back to 100, which is index 0.
            if (currentIndex < data.size()) {
                viewPager.setCurrentItem(currentIndex + LOOP_OFFSET);
            } else {
                viewPager.setCurrentItem(LOOP_OFFSET);
            }
            autoPlayTimer.start();
        } else {
            // With one banner, setCurrentItem is not called here, so the impression is reported
            // directly.
            Banner banner = dataList.get(0);
            reportAdShow(banner);
        }
    }

    private void updateIndicators() {
        // A single banner shows no dots; otherwise extra dots are trimmed or missing ones added,
        // e.g. 5 dots for 3 banners removes 2 starting at index 3.
        if (dataList.size() == 1) {
            indicatorLayout.removeAllViews();
        } else {
            int remove = indicatorLayout.getChildCount() - dataList.size();
            if (remove > 0) {
                indicatorLayout.removeViews(dataList.size(), remove);
            } else {
                for (int i = indicatorLayout.getChildCount(); i < dataList.size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    // New dots start unselected; onPageSelected switches the current one to the
                    // selected image.
                    imageView.setImageResource(R.drawable.shape_banner_indicator_default);
                    indicatorLayout.addView(imageView, indicatorParams);
                }
            }
        }
    }

    private int toRealPosition(int position) {
        // For one banner, the position is used as it is. Otherwise (position - 100) % size is
        // taken, and size is added when Java's remainder is negative. With size 3, 100 maps to 0,
        // 104 to 1, and 98 gives -2, then 3 - 2 = 1.
        return (dataList.size() == 1) ? position : (position - LOOP_OFFSET) % dataList.size() < 0 ? dataList.size() + (position - LOOP_OFFSET) % dataList.size() : (position - LOOP_OFFSET) % dataList.size();
    }

    private void reportAdShow(Banner banner) {
        // Only banners whose isAd is above adTypeZero and that carry an ad payload are reported,
        // with the id sent as a string.
        if (banner.isAd > AppConstants.AdKeys.adTypeZero && banner.ad != null)
            AdShowReporter.reportShow(banner.ad.id + "", banner.ad.monitorUrl);
    }

    /**
     * Inflates one item view, stores itself as that view's tag and keeps its child views, so a
     * recycled view gives back its holder.
     */
    private class BannerHolder {
        private View itemView;
        private ImageView imageView;
        private View coverView;
        private TextView titleView;
        private TextView adTagView;

        private Banner item;
        private int position;

        private BannerHolder() {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_common_banner, null, false);
            itemView.setTag(this);
            imageView = (ImageView) itemView.findViewById(R.id.iv_banner_image);
            coverView = itemView.findViewById(R.id.banner_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_banner_title);
            adTagView = (TextView) itemView.findViewById(R.id.tv_ad_tag);
            // The listener reads item and position when the click happens, so it follows the
            // latest bind. Fast repeat clicks are ignored; otherwise the banner object is marked
            // with type 1 and its position before being handed to BannerTracker.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastClick()) {
                        item.bannerType = 1;
                        item.position = position;
                        BannerTracker.handleBanner(getContext(), item);
                    }
                }
            });
        }

        private void bind(Banner item, int position) {
            // Skips rebinding when the same banner object sits at the same position, which avoids
            // loading the image again.
            if (this.item != item || this.position != position) {
                this.item = item;
                this.position = position;
                if (item.isAd > AppConstants.AdKeys.adTypeZero) {
                    // An ad banner without an ad payload leaves the views as the previous binding
                    // set them.
                    if (item.ad != null) {
                        // The title cover is shown only when there is a title to show.
                        coverView.setVisibility(TextUtils.isEmpty(item.ad.title) ? GONE : VISIBLE);
                        titleView.setText(item.ad.title);
                        ImageLoader.loadImage(item.ad.img, imageView);
                        if (!TextUtils.isEmpty(item.ad.adTag)) {
                            adTagView.setText(item.ad.adTag);
                            adTagView.setVisibility(VISIBLE);
                        } else {
                            adTagView.setVisibility(GONE);
                        }
                    }
                } else {
                    coverView.setVisibility(TextUtils.isEmpty(item.title) ? GONE : VISIBLE);
                    titleView.setText(item.title);
                    adTagView.setVisibility(GONE);
                    ImageLoader.loadImage(item.img, imageView);
                }
            }
        }
    }
}
