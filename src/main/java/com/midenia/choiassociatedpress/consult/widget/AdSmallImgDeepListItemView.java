/*
 * Displays a middle-of-list ad as a small image beside a title and either a short title or a
 * brief, and forwards a click on the row to onItemClick. onInflated only looks up the child views.
 * set binds the ad each time the row is reused, resetting the color and visibility of every text
 * view so nothing carries over from the previous ad.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

import platform.util.ImageLoader;

import rx.functions.Action1;

public class AdSmallImgDeepListItemView extends BaseListItemView<ArticleDetail.MiddleAd> {
    LinearLayout rootLayout;
    ImageView imageView;
    TextView titleView;
    TextView contentView;
    TextView shortTitleView;
    public Action1<AdSmallImgDeepListItemView> onItemClick;

    public AdSmallImgDeepListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdSmallImgDeepListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSmallImgDeepListItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ad_small_deepness;
    }

    @Override
    protected void onInflated() {
        imageView = (ImageView) findViewById(R.id.cell_consulttheme_imageview);
        titleView = (TextView) findViewById(R.id.cell_consulttheme_textview_title);
        contentView = (TextView) findViewById(R.id.cell_consulttheme_textview_content);
        rootLayout = (LinearLayout) findViewById(R.id.layout_deep_root);
        shortTitleView = (TextView) findViewById(R.id.cell_deepness_shortTitle);
    }

    public TextView getTitle() {
        return titleView;
    }

    public TextView getContent() {
        return contentView;
    }

    @Override
    public void set(@NonNull final ArticleDetail.MiddleAd item) {
        super.set(item);
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.call(AdSmallImgDeepListItemView.this);
                }
            }
        });

        // Title and brief switch together between the read and unread colors.
        if (item.isRead) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.deepness_title_read));
            contentView.setTextColor(getContext().getResources().getColor(R.color.deepness_conent_read));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.deepness_title));
            contentView.setTextColor(getContext().getResources().getColor(R.color.deepness_conent));
        }
        // All three texts are set before visibility is decided, so hidden views still hold the
        // current item's text.
        shortTitleView.setText(item.short_title);
        titleView.setText(item.title);
        contentView.setText(item.brief);
        // Blank means null or only whitespace; a blank title hides the title view.
        if (item.title == null || TextUtils.isEmpty(item.title.trim())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        // short_title outranks brief: when short_title is non-blank it is shown and the brief is
        // hidden even if present. A non-blank brief appears only when short_title is blank.
        // Example: short_title "New" with brief "Details" shows "New" alone; short_title " " with
        // brief "Details" shows "Details"; both blank shows neither.
        if (item.short_title == null || TextUtils.isEmpty(item.short_title.trim())) {
            shortTitleView.setVisibility(View.GONE);
            if (item.brief == null || TextUtils.isEmpty(item.brief.trim())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        } else {
            shortTitleView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }

        String img = item.img;

        // An empty URL hides the image; a present one is loaded with default_news as the
        // placeholder.
        if (TextUtils.isEmpty(img)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.load(imageView, img, R.drawable.default_news);
        }
    }
}
