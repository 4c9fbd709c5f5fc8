/*
 * Shows a closable top-of-list banner ad. onInflated sizes the image from the screen width, and
 * set loads the ad image and wires two clicks. The image opens the item's jump link through
 * SchemeRouter, and the close button hands this view to onCloseClick, leaving removal to whoever
 * set that callback.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.consult.model.TopAdResponse;

import platform.util.ImageLoader;

import rx.functions.Action1;

/**
 *  顶部广告
 */

public class AdTopDeepListItemView extends BaseListItemView<TopAdResponse.TopAdItem> {

    private ImageView adImageView;
    private ImageView closeImageView;
    /**
     * While this is null, taps on the close button do nothing.
     */
    public Action1<AdTopDeepListItemView> onCloseClick;

    public AdTopDeepListItemView(Context context) {
        super(context);
    }

    public AdTopDeepListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdTopDeepListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_deep_top_ad;
    }

    @Override
    protected void onInflated() {
        adImageView = (ImageView) findViewById(R.id.iv_content_ad);
        closeImageView = (ImageView) findViewById(R.id.iv_close_ad);
        //动态设置了界面的宽高
        WindowManager wm2 = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size2 = new Point();
        wm2.getDefaultDisplay().getSize(size2);
        // The banner matches the parent's width, and its height is the display width divided by
        // five and truncated; a 720 px wide display gives 144 px.
        RelativeLayout.LayoutParams quoraParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, size2.x / 5);
        adImageView.setLayoutParams(quoraParams2);
    }

    @Override
    public void set(@NonNull final TopAdResponse.TopAdItem item) {
        super.set(item);
        // The image is loaded with loadAndShow and placeholder_ad; unlike the other ad rows, there
        // is no branch that hides the view for an empty URL.
        ImageLoader.loadAndShow(adImageView, item.img, R.drawable.placeholder_ad);

        // Listeners are created again on each set so they capture the item being bound; a recycled
        // view therefore opens the current item's jump, not an earlier one.
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchemeRouter.openUrl(item.jump, getContext());
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCloseClick != null) {
                    onCloseClick.call(AdTopDeepListItemView.this);
                }
            }
        });
    }
}
