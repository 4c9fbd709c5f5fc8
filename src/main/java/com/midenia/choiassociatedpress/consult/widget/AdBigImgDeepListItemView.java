/*
 * Displays a middle-of-list ad as a full-width image with an optional title, inside a row whose
 * click is forwarded to the onItemClick callback. onInflated finds the child views and fixes the
 * image height from the screen width. set then binds an item, so set must only run after inflation
 * has filled those fields.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

import platform.util.ImageLoader;

import rx.functions.Action1;

public class AdBigImgDeepListItemView extends BaseListItemView<ArticleDetail.MiddleAd> {
    LinearLayout rootLayout;
    ImageView imageView;
    TextView titleView;
    /**
     * Optional callback set by the owner; it receives this view rather than the item.
     */
    public Action1<AdBigImgDeepListItemView> onItemClick;

    public AdBigImgDeepListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdBigImgDeepListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBigImgDeepListItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ad_big_deepness;
    }

    @Override
    protected void onInflated() {
        imageView = (ImageView) findViewById(R.id.cell_consulttheme_imageview);
        titleView = (TextView) findViewById(R.id.cell_consulttheme_textview_title);
        rootLayout = (LinearLayout) findViewById(R.id.layout_deep_root);
        //动态设置了iv的宽高
        WindowManager wm2 = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size2 = new Point();
        wm2.getDefaultDisplay().getSize(size2);
        // Height is one fifth of the display width using integer division: a 1080 px wide screen
        // gives 216 px, and 1082 px also gives 216.
        RelativeLayout.LayoutParams quoraParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, size2.x / 5);
        imageView.setLayoutParams(quoraParams2);
    }

    public TextView getTitle() {
        return titleView;
    }

    @Override
    public void set(@NonNull final ArticleDetail.MiddleAd item) {
        super.set(item);
        // The listener is attached again on each set, and it does nothing while onItemClick is
        // null.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.call(AdBigImgDeepListItemView.this);
                }
            }
        });

        // Read ads get the read color. The color is set on both branches, so a recycled view never
        // keeps the previous item's color.
        if (item.isRead) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.deepness_title_read));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.deepness_title));
        }
        titleView.setText(item.title);
        // A null or whitespace-only title such as "  " hides the title view, leaving only the
        // image.
        if (item.title == null || TextUtils.isEmpty(item.title.trim())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        String img = item.img;

        // An empty URL hides the image view; otherwise the view is shown and the image is loaded
        // with placeholder_ad.
        if (TextUtils.isEmpty(img)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.load(imageView, img, R.drawable.placeholder_ad);
        }
    }
}
