/*
 * Supplies pages for a banner pager, each page showing a banner image with its title and, for ad
 * entries, an ad label. When the list is empty it reports one page that shows only the placeholder
 * image. Tapping a page's image either reports and opens an ad URL or opens the banner's scheme
 * link with its id as the article id. Both paths are skipped when CommonUtils.isFastClick reports
 * a repeated tap.
 */
package com.midenia.choiassociatedpress.consult.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.web.WebViewActivity;
import com.midenia.choiassociatedpress.consult.model.AdBanner;
import com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.BannerIndicatorView2;

import java.util.ArrayList;

import platform.util.ImageLoader;

public class ThemeBannerAdapter extends BannerIndicatorView2.BannerPagerAdapter {
    private final String TAG = "ThemeBannerAdapter";
    private ArrayList<AdBanner> banners = new ArrayList<AdBanner>();
    private Context context;
    private LayoutInflater inflater;

    public ThemeBannerAdapter(Context context, ArrayList<AdBanner> banners) {
        this.banners = banners;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getPlaceholderView(int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            view = new View(parent.getContext());
        } else {
            view = convertView;
        }

        return view;
    }

    @Override
    public View getBannerView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.consult_hoteven_banner_item, parent, false);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.hotEven_banner_image);
            holder.title = (TextView) convertView
                    .findViewById(R.id.hotEven_banner_title);
            holder.adTag = (TextView) convertView
                    .findViewById(R.id.ad_tag_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With an empty list there is no banner to read, so position is not used as an index and
        // the ad label stays hidden.
        final AdBanner banner = banners.size() == 0 ? null : banners.get(position);
        if (banner != null && banner.is_ad > 0) {
            holder.adTag.setText(banner.adTag);
            holder.adTag.setVisibility(View.VISIBLE);
        } else {
            holder.adTag.setVisibility(View.GONE);
        }
        // An empty list matches the single page that getCount reports: a placeholder resource is
        // shown through ImageLoader with no URL, and no title or click handler is set.
        if (banners.size() == 0) {
            ImageLoader.loadAndShow(holder.image, null, CommonUtils.getBannerPlaceholderRes());
        } else {
            final AdBanner item = banners.get(position);
            // Glide loads the remote image and shows the same placeholder while it loads, letting
            // its disk cache decide what to keep.
            GlideHelper
                .requestManagerOf(context)
                .load(item.img)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(CommonUtils.getBannerPlaceholderRes())
                .into(holder.image);
            holder.title.setText(item.title);
            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // An ad entry is handled as an ad only when it also has a non-blank ad_url,
                    // and an ad without one falls through to the scheme branch below.
                    if (item.is_ad > 0 && StringUtils2.isNotBlank(item.ad_url)) {
                        if (!CommonUtils.isFastClick()) {
                            AdClickReporter.reportClick(item.id);
                            // URLs containing this host open in the in-app WebViewActivity with
                            // the URL as the "url" extra. Every other ad URL is tracked and passed
                            // to ActivityNavigator, which opens it as a scheme or a web page.
                            if (item.ad_url.contains("points.example")) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("url", item.ad_url);
                                context.startActivity(intent);
                            } else {
                                AnalyticsTracker.openAdvertising(context, "Themebanner");
                                ActivityNavigator.openSchemeOrWebFromContext(context, item.ad_url);
                            }
                        }
                    } else {
                        if (!CommonUtils.isFastClick()) {
                            AnalyticsTracker.openBanner(context, "Theme");
                            // The numeric id is turned into a string before it is stored under
                            // "article_id".
                            String articleId = item.id + "";
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("article_id", articleId);
                            bundle.putString("params_type", "2");
                            SchemeRouter.openUrl(item.schema, context, bundle);
                        }
                    }

                }
            });
        }
        return convertView;
    }

    /**
     * Replaces the list reference without any refresh call here, so the pager shows the new list
     * only after the caller triggers a refresh.
     */
    public void setBanners(ArrayList<AdBanner> banners) {
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // Never returns zero, since an empty list still yields one placeholder page.
        return banners.size() == 0 ? 1 : banners.size();
    }

    private class ViewHolder {
        ImageView image;
        TextView title, adTag;
    }
}
