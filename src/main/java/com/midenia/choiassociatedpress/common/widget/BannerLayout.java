/*
 * An endlessly looping banner carousel built on a ViewPager. setData stores the list, pads a
 * two-item list to four and sets an adapter whose count is huge. It starts at LOOP_OFFSET plus the
 * last selected index, and wrapIndex maps pager positions back to list indexes. A TickCounter
 * moves one page forward on each tick. Paging stops while the user drags or after detach, and
 * starts again when the pager is idle or attached. Page views removed by the pager are queued and
 * reused, each with its BannerItemHolder in the view tag. Selecting a page reports exposure for it
 * and both of its neighbours.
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
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.TickCounter;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.common.util.BannerTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.rolling.bean.Banner;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class BannerLayout extends BannerRatioViewPager {
  /**
   * The pager position that maps to list index 0: position 100 gives 0 and position 101 gives 1.
   */
  private static final int LOOP_OFFSET = 100;

  private PagerAdapter adapter;
  private List<Banner> banners;
  private LinkedList<View> recycledViews = new LinkedList<>();
  private TickCounter autoScroller;
  /**
   * The list index, not the pager position, of the selected page; setData and the click handler
   * read it.
   */
  private int currentPosition;
  /**
   * Example: a screen 1080 px wide and pages of 360 px give -720 and 720; exposure is reported
   * only when the view's left edge on screen lies strictly between them.
   */
  private int minScrollX;
  private int maxScrollX;
  /**
   * Count of distinct banners, taken before any padding, so the page counter shows the real total.
   */
  int realCount;
  private int bannerType;
  private String channelTitle;
  private String assembled;

  public void setBannerType(int bannerType) {
    this.bannerType = bannerType;
  }

  public void setAssembled(String assembled) {
    this.assembled = assembled;
  }

  public void setChannelTitle(String channelTitle) {
    this.channelTitle = channelTitle;
  }

  public BannerLayout(Context context) {
    this(context, null);
  }

  public BannerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    int width = DensityUtils.getScreenWidth(context);
    int pageWidth = DensityUtils.getScreenWidth(context) / 3;

    minScrollX = -(width - pageWidth);
    maxScrollX = width - pageWidth;

    // onTick always moves to the next pager position, and onFinish resets and restarts the counter
    // so paging keeps going.
    autoScroller = new TickCounter(5000L, Integer.MAX_VALUE) {
      @Override
      public void onTick(int tick) {
        setCurrentItem(getCurrentItem() + 1);
      }

      @Override
      public void onFinish() {
        autoScroller.reset();
        autoScroller.start();
      }
    };

    addOnPageChangeListener(new OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        currentPosition = wrapIndex(position);
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (location[0] > minScrollX && location[0] < maxScrollX) {
          reportAdExposure(banners.get(currentPosition));
          // Both neighbours are reported as well, and wrapIndex maps position - 1 correctly below
          // LOOP_OFFSET too.
          reportAdExposure(banners.get(wrapIndex(position - 1)));
          reportAdExposure(banners.get(wrapIndex(position + 1)));
        }
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {}

      @Override
      public void onPageScrollStateChanged(int state) {
        // Idle with more than one banner restarts the delayed paging; any other state stops it.
        if (state == ViewPager.SCROLL_STATE_IDLE && banners.size() > 1) {
          autoScroller.startDelayed();
        } else {
          autoScroller.stop();
        }
      }
    });

    adapter = new PagerAdapter() {

      @Override
      public int getCount() {
        if (banners == null || banners.size() == 0) {
          return 0;
        }
        // A single banner gets one page and no looping; otherwise Integer.MAX_VALUE / 10 pages
        // allow scrolling that is endless in practice.
        return banners.size() == 1 ? 1 : Integer.MAX_VALUE / 10;
      }

      @Override
      public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
      }

      @NonNull
      @Override
      public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // poll gives null when the queue is empty, and then a new holder inflates a fresh view.
        View rootView = recycledViews.poll();
        BannerItemHolder itemHolder;
        if (rootView == null) {
          itemHolder = new BannerItemHolder();
          rootView = itemHolder.rootView;
        } else {
          itemHolder = (BannerItemHolder) rootView.getTag();
        }

        position = wrapIndex(position);
        itemHolder.bind(banners.get(position), position);

        container.addView(rootView);
        return rootView;
      }

      @Override
      public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View rootView = (View) object;
        container.removeView(rootView);
        // The removed view is queued so instantiateItem can reuse it.
        recycledViews.add(rootView);
      }
    };
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (banners != null && banners.size() > 1) {
      autoScroller.startDelayed();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    autoScroller.stop();
  }

  public void setData(List<Banner> banners) {
    // Paging stops first so no tick runs while the data is being replaced.
    autoScroller.stop();

    if (banners == null || banners.size() == 0) {
      setAdapter(null);
      setVisibility(GONE);
    } else {
      realCount = new HashSet<>(banners).size();
      // A two-item list is padded to A, B, A, B; this changes the list the caller passed in.
      if (banners.size() == 2) {
        banners.add(banners.get(0));
        banners.add(banners.get(1));
      }
      setVisibility(VISIBLE);
      BannerLayout.this.banners = banners;
      setAdapter(adapter);

      if (BannerLayout.this.banners.size() > 1) {
        // The previous index is kept if the new list is long enough; otherwise paging starts at
        // the first banner.
        if (currentPosition < banners.size()) {
          setCurrentItem(currentPosition + LOOP_OFFSET);
        } else {
          setCurrentItem(LOOP_OFFSET);
        }
        autoScroller.startDelayed();
      } else {
        // With one banner there is no looping, so its exposure is reported here directly.
        reportAdExposure(banners.get(0));
      }
    }
  }

  private int wrapIndex(int position) {
    if (banners.size() != 1) {
      // Example: size 4 and position 99 give -1 % 4 = -1, and adding 4 gives index 3.
      position = (position - LOOP_OFFSET) % banners.size();
      if (position < 0) {
        position += banners.size();
      }
    }
    return position;
  }

  private void reportAdExposure(Banner item) {
    // Only ad items that carry ad data are reported.
    if (item.isAd > AppConstants.AdKeys.adTypeZero && item.ad != null) {
      AdShowReporter.reportShow("" + item.ad.id, item.ad.monitorUrl);
    }
  }

  /**
   * 包含banner点击事件的自定义Viewholder
   */
  private class BannerItemHolder {

    private View rootView;
    private ImageView imageView;
    private View coverView;
    private TextView titleView;
    private TextView adTagView;
    private TextView adCountView;

    private Banner item;
    private int index;

    {
      rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_common_banner, null, false);
      imageView = (ImageView) rootView.findViewById(R.id.iv_banner_image);
      coverView = rootView.findViewById(R.id.banner_cover);
      titleView = (TextView) rootView.findViewById(R.id.tv_banner_title);
      adTagView = (TextView) rootView.findViewById(R.id.tv_ad_tag);
      adCountView = (TextView) rootView.findViewById(R.id.tv_ad_conut);
      rootView.setTag(this);
      imageView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // isFastClick filters repeated taps.
          if (!CommonUtils.isFastClick()) {
            // The banner type, current index and channel are copied into the item before
            // BannerTracker handles it.
            item.bannerType = bannerType;
            item.position = currentPosition;
            item.channel = channelTitle;
            BannerTracker.handleBanner(getContext(), item);
          }
        }
      });
    }

    private void bind(Banner item, int position) {
      // Binding is skipped when the same item is shown again at the same index.
      if (this.item != item || this.index != position) {
        this.item = item;
        this.index = position;

        adCountView.setVisibility(banners != null && banners.size() > 1 ? VISIBLE : GONE);
        // Example: two banners padded to four give realCount 2, so index 3 shows 3 % 2 + 1 = 2,
        // that is "2/2".
        adCountView.setText((position % realCount + 1) + "/" + realCount);

        // An ad item without ad data leaves the views as they were last bound.
        if (item.isAd > AppConstants.AdKeys.adTypeZero) {
          if (item.ad != null) {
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
