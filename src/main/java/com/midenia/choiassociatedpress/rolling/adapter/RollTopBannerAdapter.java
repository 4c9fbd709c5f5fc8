/*
 * Feeds pages to a BannerIndicatorView2 banner. Each page shows one Banner's image and title and
 * reuses a holder kept in the page view's tag, while tab views are blank views. Ad banners take
 * their image, tag label and link from banner.ad. Other banners use their own image, and on a tap
 * their type string picks where to navigate. The banner list is held by reference and can be
 * swapped with setItems, and both binding and the click handler check it for null or empty before
 * indexing. sourceType, set by the longer constructors, decides whether a tap is reported to
 * analytics.
 */
package com.midenia.choiassociatedpress.rolling.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.BannerIndicatorView2;
import com.midenia.choiassociatedpress.rolling.bean.Banner;

import java.util.ArrayList;
import java.util.List;

public class RollTopBannerAdapter extends BannerIndicatorView2.BannerPagerAdapter {

    private final String tag = "RollTopBannerAdapter";
    private Context context;
    private List<Banner> items;
    private LayoutInflater inflater;
    private String typeFive = "5";
    private String typeFour = "4";
    private String typeOne = "1";
    private String typeTwo = "2";
    private String typeThree = "3";
    private String typeSix = "6";
    private String source;
    /**
     * Stays 0 when the two-argument constructor is used, so trackBannerClick then never reports a
     * tap.
     */
    private int sourceType;

    public RollTopBannerAdapter(Context context, List<Banner> items) {
        this.items = new ArrayList<>();
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public RollTopBannerAdapter(Context context, List<Banner> items, int sourceType) {
        this(context, items);
        this.sourceType = sourceType;
    }

    public RollTopBannerAdapter(Context context, List<Banner> items, int sourceType, String source) {
        this(context, items);
        this.source = source;
        this.sourceType = sourceType;
    }

    @Override
    public View getTabView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // Tabs are a plain empty View with no banner content; a recycled tab view is returned
            // as it is.
            convertView = new View(container.getContext());
        }
        return convertView;
    }

    @Override
    public View getPageView(final int position, View convertView, ViewGroup container) {
        BannerViewHolder holder;
        // Views are inflated and looked up once, then found again through the tag when a page view
        // is reused.
        if (convertView == null) {
            holder = new BannerViewHolder();
            convertView = inflater.inflate(R.layout.consult_hoteven_banner_item, container, false);
            holder.bannerImage = (ImageView) convertView.findViewById(R.id.hotEven_banner_image);
            holder.titleText = (TextView) convertView.findViewById(R.id.hotEven_banner_title);
            holder.adTagText = (TextView) convertView.findViewById(R.id.ad_tag_tv);
            holder.coverView = convertView.findViewById(R.id.banner_cover);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }
        // Binds only when position has a banner. Otherwise the banner placeholder drawable is
        // loaded into the image as both the placeholder and the error image.
        if (null != items && items.size() > 0 && items.size() > position) {
            holder.coverView.setBackgroundResource(R.drawable.shape_vip_banner_cover);
            // The cover is aligned to the bottom, and its height is screen width / 2 * 7 / 16 in
            // integer math. For example, a 1080 px wide screen gives 540 * 7 / 16 = 236 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (DensityUtils.getScreenWidth(context) / 2) * 7 / 16);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.coverView.setLayoutParams(params);
            // The cover is hidden when the banner has no title, so untitled banners show the bare
            // image.
            if (TextUtils.isEmpty(items.get(position).title)) {
                holder.coverView.setVisibility(View.GONE);
            } else {
                holder.coverView.setVisibility(View.VISIBLE);
            }
            holder.titleText.setText(items.get(position).title);
            Banner banner = items.get(position);
            // Any isAd value other than adTypeZero marks an ad. Its image comes from banner.ad,
            // and nothing loads if ad is null. The tag label is shown only when adTag is
            // non-empty. Non-ads hide the label and load banner.img.
            if (banner.isAd != AppConstants.AdKeys.adTypeZero) {
                if (banner.ad != null) {
                    loadImage(context, banner.ad.img, holder.bannerImage);
                }
                if (banner.ad != null && banner.ad.adTag != null && !"".equals(banner.ad.adTag)) {
                    holder.adTagText.setText(banner.ad.adTag);
                    holder.adTagText.setVisibility(View.VISIBLE);
                }
            } else {
                holder.adTagText.setVisibility(View.GONE);
                loadImage(context, banner.img, holder.bannerImage);
            }
        } else {
            GlideHelper.requestManagerOf(context)
                    .load("")
                    .placeholder(CommonUtils.getBannerPlaceholderRes())
                    .error(CommonUtils.getBannerPlaceholderRes())
                    .into(holder.bannerImage);
        }
        // A new listener is set on every bind, capturing this page's position. The list is checked
        // again at click time because setItems may have replaced it since the page was bound.
        holder.bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that isFastClick reports are dropped before any tracking or navigation.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                if (null == items || items.size() == 0) {
                    return;
                }

                Banner banner = items.get(position);
                trackBannerClick(banner, position);
                // Ads open their url through SchemeRouter when it is set. Otherwise type 3 opens
                // activeUrl and type 2 opens a column detail, except that relationId 20020 opens
                // the interact platforms page. Type 1 opens an article, type 6 opens a consult
                // page, and other types do nothing.
                if (banner.isAd != AppConstants.AdKeys.adTypeZero) {
                    if (banner.ad != null && !TextUtils.isEmpty(banner.ad.url)) {
                        SchemeRouter.openUrl(banner.ad.url, context);
                    }
                } else if (typeThree.equals(banner.type)) {
                    SchemeRouter.openUrl(banner.activeUrl, context);
                } else if (typeTwo.equals(banner.type)) {
                    if (20020 == banner.relationId) {
                        ActivityNavigator.openInteractPlatformsPage(context);
                    } else {
                        ActivityNavigator.openColumnDetail(context, banner.relationId + "", banner.title);
                    }
                } else if (typeOne.equals(banner.type)) {
                    ActivityNavigator.openBrowserForArticle(context, banner.relationId);
                } else if (typeSix.equals(banner.type)) {
                    ActivityNavigator.openConsultDeepness(context, banner.relationId + "");
                }


            }
        });
        return convertView;
    }

    public void setItems(List<Banner> items) {
        // Only the list reference is swapped; pages already built keep their content until they
        // are bound again.
        this.items = items;
    }

    @Override
    public int getPageCount() {
        return items.size() == 0 ? items.size() : items.size();
    }

    private void loadImage(Context context, String imageUrl, ImageView imageView) {
        // The context is cast to Activity, so it has to be one. Once that Activity is destroyed,
        // the load is skipped instead of started.
        if (!((Activity) context).isDestroyed()) {
            GlideHelper.requestManagerOf(context).load(imageUrl).placeholder(CommonUtils.getBannerPlaceholderRes()).into(imageView);
        }
    }

    private void trackBannerClick(Banner activity, int pos) {
        // A tap is reported only when the banner has an activeUrl and sourceType is 3; it is
        // logged as an account-opening banner path event.
        if (!TextUtils.isEmpty(activity.activeUrl)) {
            if (sourceType == 3) {
                AnalyticsTracker.trackPathEvent(context, "accountopening", "banner");
            }
        }
    }


    private class BannerViewHolder {

        ImageView bannerImage;
        TextView titleText;
        TextView adTagText;
        View coverView;
    }
}
