/*
 * Shows a list of banners in a ViewPager that loops without end, with a row of dots at the bottom
 * right and a TickCounter that moves one page forward per tick. setData stores the list, resizes
 * the dot row, installs the adapter and jumps to LOOP_OFFSET plus the remembered index. The
 * adapter maps its huge virtual positions back to list indices with toRealPosition and reuses item
 * views from a queue, each tagged with its BannerItemHolder. The page listener recolours the dots
 * and stops the timer while the user drags, and attach and detach start and stop it.
 */
package com.midenia.choiassociatedpress.rolling.widget;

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

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.TickCounter;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.percent.HeightRatioRelativeLayout;
import com.midenia.choiassociatedpress.AdKeys;
import com.midenia.choiassociatedpress.consult.widget.bannerview.viewpager.BannerScroller;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.rolling.bean.Banner;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * 深度banner
 */
public class DepthBannerLayout extends HeightRatioRelativeLayout {

    private static final String TYPE_ARTICLE = "1";//type = 1,文章详情页面，relationId 对应着id
    private static final String TYPE_TOPIC = "2";//type = 2,专栏详情页面，relationId 对应着专栏的id
    private static final String TYPE_URL = "3";//type = 3,url，则需要打开它的url字段
    private static final String TYPE_ALBUM = "6";//type = 6,系列专栏

    /**
     * 无限轮播的偏移距离
     */
    private static final int LOOP_OFFSET = 100;
    //轮播
    private ViewPager viewPager;
    //轮播指示器
    private LinearLayout indicatorLayout;
    //数据源
    private List<Banner> bannerList;
    /**
     * Real list index (0 to size-1) of the selected page, set in onPageSelected; setData reuses it
     * so a refresh keeps showing the same slot while it is still in range.
     */
    private int currentPosition;
    //自动播放的计时器
    private TickCounter autoScrollTimer;
    private LinearLayout.LayoutParams indicatorParams;//小圆点的布局参数
    private PagerAdapter pagerAdapter;
    private String assembled;
    //banner类型
    private int bannerType;

    //用队列缓存获得的图片view
    private LinkedList<View> recycledViews = new LinkedList<>();
    /**
     * Read only in the BannerItemHolder constructor, so it must be set before setData creates item
     * views; views already built keep the title layout they were made with.
     */
    private boolean marginEnabled;
    /**
     * Set to 15dp and 24dp in initViews; new item holders use them as the title's left and bottom
     * margins when marginEnabled is on.
     */
    private int rightMarginPx;
    private int bottomMarginPx;

    public DepthBannerLayout(Context context) {
        this(context, null);
    }

    public DepthBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepthBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPager();
        initViews();
    }

    private void initViews() {
        indicatorLayout = new LinearLayout(getContext());
        rightMarginPx = DensityUtils.dp2px(getContext(), 15);
        bottomMarginPx = DensityUtils.dp2px(getContext(), 24);
        RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorLayoutParams.rightMargin = rightMarginPx;
        indicatorLayoutParams.bottomMargin = rightMarginPx;
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(indicatorLayout, indicatorLayoutParams);
        //小圆点的布局参数
        indicatorParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 6), DensityUtils.dp2px(getContext(), 4));
        indicatorParams.leftMargin = DensityUtils.dp2px(getContext(), 2);
        //自动轮播timer
        autoScrollTimer = new TickCounter(5L * 1000, Integer.MAX_VALUE) {
            @Override
            public void onTick(int tick) {
                // A plain +1 is enough because the adapter exposes about 214 million pages;
                // toRealPosition folds the new index back into the list.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }

            @Override
            public void onFinish() {
                autoScrollTimer.reset();
                autoScrollTimer.start();
            }
        };
    }

    /**
     * 刷新圆点指示器布局位置
     */
    public void updateIndicatorParams() {
        // These locals shadow the fields of the same names, so only the dot row moves to 24dp from
        // the right and bottom; item title margins keep the values set in initViews.
        int rightMarginPx = DensityUtils.dp2px(getContext(), 24);
        int bottomMarginPx = DensityUtils.dp2px(getContext(), 24);
        RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorLayoutParams.rightMargin = rightMarginPx;
        indicatorLayoutParams.bottomMargin = bottomMarginPx;
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorLayout.setLayoutParams(indicatorLayoutParams);
    }

    public void setMarginEnabled(boolean marginEnabled) {
        this.marginEnabled = marginEnabled;
    }

    /**
     * Runs before initViews, so the pager is added first and the dot row is drawn on top of it.
     */
    private void initPager() {
        //轮播
        viewPager = new ViewPager(getContext());
        try {
            // Reflection on ViewPager's private scroller field swaps in BannerScroller for the
            // slide animation; if the field cannot be found or set, the exception is printed and
            // the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            //可在此处修改轮播滑动效果
            BannerScroller customScroller = new BannerScroller(viewPager.getContext());
            mScroller.set(viewPager, customScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example with 3 banners: virtual page 104 gives (104-100)%3 = 1, so the second
                // dot gets the selected image and every other dot the default one.
                currentPosition = toRealPosition(position);
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
                    if (i == currentPosition) {
                        imageView.setImageResource(R.drawable.shape_banner_indicator_selected);
                    } else {
                        imageView.setImageResource(R.drawable.shape_banner_indicator_default);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging or settling stops the timer so it does not fight the user; once the
                // pager is idle with more than one banner, the timer starts again after its delay.
                if (state == ViewPager.SCROLL_STATE_IDLE && bannerList.size() > 1) {
                    autoScrollTimer.startDelayed();
                } else {
                    autoScrollTimer.stop();
                }
            }
        });
        addView(viewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty list gives 0 pages, one banner gives 1 page with no looping, and more
                // give Integer.MAX_VALUE / 10 = 214748364 virtual pages to swipe through in either
                // direction.
                return bannerList == null || bannerList.size() == 0 ? 0 : bannerList.size() == 1 ? 1 : Integer.MAX_VALUE / 10;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = recycledViews.poll();
                BannerItemHolder holder;
                if (view == null) {
                    holder = new BannerItemHolder();
                    view = holder.itemView;
                } else {
                    holder = (BannerItemHolder) view.getTag();
                }
                int realPosition = toRealPosition(position);
                Banner banner = bannerList.get(realPosition);
                holder.bind(banner, realPosition);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                View view = (View) object;
                container.removeView(view);
                // destroyItem has already removed the view from the container, so the next
                // instantiateItem can add it again without it still having a parent.
                recycledViews.add(view);
            }
        };
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //判断是否多条数据，决定是否运行自动轮播动画
        if (null != bannerList && bannerList.size() > 1) {
            // Restarts auto-scroll on reattach; onDetachedFromWindow stops it so ticks do not fire
            // while the view is off screen.
            autoScrollTimer.startDelayed();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        autoScrollTimer.stop();
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }


    public void setData(List<Banner> banners) {
        // Stopped first so a tick cannot move the pager while the list and adapter are being
        // swapped.
        autoScrollTimer.stop();
        if (null == banners || banners.size() == 0) {
            // A null or empty list hides the whole layout and clears the adapter; bannerList keeps
            // its previous value.
            viewPager.setAdapter(null);
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        bannerList = banners;
        // The dots are built before the adapter and setCurrentItem, because onPageSelected expects
        // one dot per banner.
        updateIndicators();
        viewPager.setAdapter(pagerAdapter);
        //多banner才设置到中间，并启动定时切换
        if (bannerList.size() > 1) {
            // Example: with currentPosition 2 and a new list of 4, virtual page 102 shows index 2
            // again; with a new list of 2, index 2 is out of range and page 100 (index 0) is used.
            if (currentPosition < bannerList.size()) {
                viewPager.setCurrentItem(currentPosition + LOOP_OFFSET);
            } else {
                //delete side effect,set it default
                viewPager.setCurrentItem(LOOP_OFFSET);
            }
            autoScrollTimer.startDelayed();
        }
    }

    public void setAssembled(String assembled) {
        this.assembled = assembled;
    }

    /**
     * Keeps the existing dots and only adds or removes the difference: 5 dots for 3 banners drops
     * the last 2, and 2 dots for 4 banners appends two default dots. A single banner shows no
     * dots.
     */
    private void updateIndicators() {
        if (bannerList.size() == 1) {
            indicatorLayout.removeAllViews();
            return;
        }
        //增减指示器
        int difference = indicatorLayout.getChildCount() - bannerList.size();
        if (difference > 0) {
            indicatorLayout.removeViews(bannerList.size(), difference);
        } else {
            for (int i = indicatorLayout.getChildCount(); i < bannerList.size(); i++) {
                ImageView indicatorImageView = new ImageView(getContext());
                indicatorImageView.setImageResource(R.drawable.shape_banner_indicator_default);
                indicatorLayout.addView(indicatorImageView, indicatorParams);
            }
        }
    }

    /**
     * 将适配器给的位置进行处理
     */
    private int toRealPosition(int position) {
        if (bannerList.size() == 1) {
            return position;
        }
        // Example with 3 banners: page 98 gives (98-100)%3 = -2, because Java's remainder keeps
        // the sign, and adding 3 gives index 1.
        int realPosition = (position - LOOP_OFFSET) % bannerList.size();
        if (realPosition < 0) {
            realPosition += bannerList.size();
        }
        return realPosition;
    }


    /**
     * Stays attached to its inflated view as the tag, so a recycled page is rebound rather than
     * inflated again; item and position are fields so the click listener acts on the latest
     * binding.
     */
    private class BannerItemHolder {
        private View itemView;
        private ImageView imageView;
        private View coverView;
        private LinearLayout titleLayout;
        private TextView titleView;
        private TextView adTagView;
        private Banner item;
        private int position;

        private BannerItemHolder() {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.depth_top_banner_item, null, false);
            imageView = (ImageView) itemView.findViewById(R.id.iv_banner_image);
            coverView = itemView.findViewById(R.id.banner_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_banner_title);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_title);
            adTagView = (TextView) itemView.findViewById(R.id.tv_ad_tag);
            if (marginEnabled) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = rightMarginPx;
                layoutParams.bottomMargin = bottomMarginPx;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleLayout.setLayoutParams(layoutParams);
            }
            itemView.setTag(this);
            // Set once per view; it reads item and position at tap time, so after a rebind it
            // routes to the new banner.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    // Runs on every tap that passes the fast-click check, before routing; it logs
                    // only for bannerType 4 when an ad is present.
                    reportAdClick(item, position);
                    // isAd equal to adTypeZero marks a content banner routed by its type; any
                    // other value is treated as an ad, which opens only when it has a non-empty
                    // URL.
                    if (item.isAd == AdKeys.adTypeZero) {
                        if (TYPE_URL.equals(item.type)) {
                            SchemeRouter.openUrl(item.activeUrl, getContext());
                        } else if (TYPE_TOPIC.equals(item.type)) {
                            //20020 interactive platform ,专栏id
                            if (20020 == item.relationId) {
                                ActivityNavigator.openInteractPlatformsPage(getContext());
                            } else {
                                ActivityNavigator.openColumnDetail(getContext(), item.relationId + "", item.title);
                            }
                        } else if (TYPE_ARTICLE.equals(item.type)) {
                            //文章详情
                            ActivityNavigator.openBrowserForArticle(getContext(), item.relationId);
                        } else if (TYPE_ALBUM.equals(item.type)) {
                            //系列专栏
                            ActivityNavigator.openConsultDeepness(getContext(), item.relationId + "");
                        }
                    } else if (item.ad != null && !TextUtils.isEmpty(item.ad.url)) {
                        AdClickReporter.reportClick(item.ad.id + "");
                        SchemeRouter.openUrl(item.ad.url, getContext());
                    }
                }
            });
        }

        private void bind(Banner banner, int position) {
            // The same banner object at the same index means the view already shows it, so the
            // image reload and text updates are skipped; an equal but different object is still
            // rebound.
            if (this.item == banner && this.position == position) {
                return;
            }
            this.item = banner;
            this.position = position;
            // Ad banners take title, image and tag from banner.ad; content banners use their own
            // title and image and always hide the tag.
            if (item.isAd > AdKeys.adTypeZero) {
                //广告
                if (null != banner.ad) {
                    titleView.setText(banner.ad.title);
                    coverView.setVisibility(TextUtils.isEmpty(banner.ad.title) ? View.GONE : View.VISIBLE);
                    ImageLoader.loadImage(banner.ad.img, imageView);
                    if (!TextUtils.isEmpty(banner.ad.adTag)) {
                        adTagView.setText(banner.ad.adTag);
                        adTagView.setVisibility(View.VISIBLE);
                    } else {
                        adTagView.setVisibility(View.GONE);
                    }
                }
            } else {
                //非广告
                coverView.setVisibility(TextUtils.isEmpty(banner.title) ? View.GONE : View.VISIBLE);
                titleView.setText(banner.title);
                adTagView.setVisibility(View.GONE);
                ImageLoader.loadImage(banner.img, imageView);
            }
        }

        private void reportAdClick(Banner banner, int position) {
            // The ad id is sent as a string, only for bannerType 4.
            if (bannerType == 4 && banner.ad != null) {
                AnalyticsTracker.trackEvent2(getContext(), banner.ad.id + "");
            }
        }
    }

}
