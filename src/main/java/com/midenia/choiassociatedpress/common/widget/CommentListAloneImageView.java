/*
 * Shows a single comment image and acts as a Picasso Target. setData and setDataNoThumb start a
 * load through ImageLoader.fetch with this view as target. onBitmapLoaded hands the bitmap to
 * displayBitmap, which sizes the image and cover views within screen-based bounds. Images much
 * taller than wide get a fixed height and a visible tag. A failed load shows the theme's
 * placeholder, and taps on the whole layout go to OnAloneImageClickListener.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoUtils;

public class CommentListAloneImageView extends RelativeLayout implements Target {
    private ImageView imageView;
    private TextView tagView;
    private OnAloneImageClickListener clickListener;
    private View coverView;

    interface OnAloneImageClickListener {
        void onImageClick();
    }

    public CommentListAloneImageView(Context context) {
        super(context);
        initViews();
    }

    public CommentListAloneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommentListAloneImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Every constructor inflates the layout into this view, so the child lookups below never
        // see an uninflated tree.
        LayoutInflater.from(getContext()).inflate(R.layout.contend_list_alone_image_view, this);
        imageView = (ImageView) findViewById(R.id.iv_img);
        tagView = (TextView) findViewById(R.id.tv_tag);
        coverView = findViewById(R.id.v_cover);

        // The click target is the whole layout, not just the image.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onImageClick();
                }
            }
        });
    }

    public void setData(String thumbUrl) {
        // The thumbnail suffix is appended unless either style suffix is already present. For
        // example, "a.jpg" becomes "a.jpg@!thumb_flash".
        if (!thumbUrl.contains("@!thumb_flash")&&
                !thumbUrl.contains("@!watermark")) {
            thumbUrl += "@!thumb_flash";
        }
        Log.d("CommentListAlone","CommentListAloneImageView setData thumbUrl="+thumbUrl);
        platform.util.ImageLoader.fetch(thumbUrl, CommonUtils.selectByThemeInt(R.drawable.placeholder_banner, R.drawable.placeholder_banner_white), this);
    }
    public void setDataNoThumb(String thumbUrl){
        // Loads the URL exactly as given, with no suffix added.
        Log.d("CommentListAlone","CommentListAloneImageView setDataNoThumb thumbUrl="+thumbUrl);
        platform.util.ImageLoader.fetch(thumbUrl, CommonUtils.selectByThemeInt(R.drawable.placeholder_banner, R.drawable.placeholder_banner_white), this);
    }

    /**
     * An overload taking this class's own listener type. It does not replace
     * View.setOnClickListener.
     */
    public void setOnClickListener(OnAloneImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ImageView getImage() {
        return imageView;
    }

    public void displayBitmap(final Bitmap loadedImage) {

        WindowManager wm = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // maxH is a third of the screen height, maxHH the full height, and maxW is 245dp in
        // pixels.
        int maxH= wm.getDefaultDisplay().getHeight()/3;
        int maxHH = wm.getDefaultDisplay().getHeight();
        int maxW = DensityUtils.dip2px(this.getContext(), 245);

        Bitmap loadedBitmap = loadedImage;
        // Bitmaps taller than 2048 px are scaled down with their aspect ratio kept. For example,
        // 1000x4096 gives percent 0.5, so the result is 500x2048.
        if (loadedImage.getHeight() > 2048d) {
            float percent = (float) (2048d / loadedImage.getHeight());

            loadedBitmap = PhotoUtils.decodeScaledBitmap(loadedBitmap, percent * loadedBitmap.getWidth(), percent * loadedBitmap.getHeight());
        }

        int bitmapW = loadedBitmap.getWidth();
        int bitmapH = loadedBitmap.getHeight();

        float zoom = 1.0f;
        // If the bitmap is wider than maxW or taller than the screen, zoom becomes maxW divided by
        // the bitmap width, matching its width to maxW.
        if ((bitmapW > maxW) || (bitmapH > maxHH)) {
            zoom = (float) maxW / bitmapW;
        }
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // zoom scales both sides equally, so this is really a check that height exceeds 1.5 times
        // width. For example, 300x600 is treated as a long image.
        if ((double) (bitmapW * zoom)*1.5<(double)(bitmapH * zoom)){
            //长图
            float zoomW = (maxW * 0.6f)/ bitmapW;
            lp.width = (int) (zoomW*bitmapW);
            lp.height = maxH;
            tagView.setVisibility(View.VISIBLE);
        } else {

            // Otherwise the image is shrunk so its height fits maxH. For example, with maxH 600, a
            // 500x700 bitmap at zoom 1 gets zoom 600/700, about 429x600.
            if ((bitmapH * zoom) > maxH) {
                zoom = (float) maxH / bitmapH;
            }
            lp.width = (int) (zoom * bitmapW);


            lp.height = (int) (zoom * bitmapH) > maxH ? maxH : (int) (zoom * bitmapH);
            tagView.setVisibility(View.GONE);
        }
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(loadedBitmap);
        // The cover receives the same params object, so it matches the image's size exactly.
        coverView.setLayoutParams(lp);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        Log.d("CommentListAlone","onBitmapLoaded imageScale");
        displayBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        Log.d("CommentListAlone","onBitmapFailed");
        // Only the placeholder bitmap is set. The layout params from an earlier successful load
        // are left as they were.
        Bitmap defaultBitmap = ((BitmapDrawable) getResources().getDrawable(CommonUtils.selectByThemeInt(R.drawable.placeholder_banner, R.drawable.placeholder_banner_white))).getBitmap();
        imageView.setImageBitmap(defaultBitmap);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        Log.d("CommentListAlone","onPrepareLoad");
    }
}
