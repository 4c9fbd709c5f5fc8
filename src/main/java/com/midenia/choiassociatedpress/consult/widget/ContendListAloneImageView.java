/*
 * Shows a single list image in a box sized from the picture's own aspect ratio. setData shows a
 * default drawable and downloads the file, which is decoded only to read its width and height.
 * scaleBitmap then sizes imageView and coverView and loads the same url again for display with
 * center crop. currentUrl holds the url of the latest setData call, so a download that finishes
 * after the view has been rebound to another url is dropped.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

import java.io.File;

import skin.support.content.res.SkinCompatResources;

public class ContendListAloneImageView extends RelativeLayout {

    private ImageView imageView;
    private TextView tagView;
    private View coverView;
    private String currentUrl;

    public ContendListAloneImageView(Context context) {
        super(context);

        initViews();
    }

    public ContendListAloneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public ContendListAloneImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.contend_list_alone_image_view, this);
        imageView = (ImageView) findViewById(R.id.iv_img);
        tagView = (TextView) findViewById(R.id.tv_tag);
        coverView = findViewById(R.id.v_cover);
    }

    public void setData(final String url) {
        // 显示默认图
        imageView.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.default_news));
        currentUrl = url;
        // 显示图片
        GlideHelper.requestManagerOf(getContext()).download(url).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                // A late result for an earlier url is dropped. Without this, a reused view could
                // take the size and picture of a previous item.
                if (!TextUtils.equals(url, currentUrl)) {
                    return;
                }
                // 自定义的裁剪函数
                Bitmap bitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
                // A file that cannot be decoded gives null, and the default drawable stays in
                // place.
                if (bitmap != null) {
                    scaleBitmap(bitmap, url);
                }
            }
        });
    }


    /**
     * The box height is a third of the window width, and the width is capped at 245dp. For
     * example, at 1080px wide and density 3: rlWidth is 360, maxImgWidth is 735 and maxProportion
     * is about 2.04.
     */
    private void scaleBitmap(Bitmap bitmap, String url) {
        // 外层的宽度
        float rlWidth = DensityUtils.getWindowWidth(getContext()) / 3;
        // 设定最大的宽度
        float maxImgWidth = DensityUtils.dp2px(getContext(), 245.0F);
        // 原图的比例
        float imgWidth = bitmap.getWidth();
        float imgHeight = bitmap.getHeight();
        // The decoded bitmap is needed only for its dimensions, so it is recycled at once. Glide
        // loads the picture separately below.
        bitmap.recycle();

        float maxProportion = maxImgWidth / rlWidth;
        float proportion = imgWidth / imgHeight;
        // 根据不同的长宽比设置图片展示的宽高
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Images more than 1.5 times taller than wide show the tag and get a fixed box: width is
        // 0.7 of maxImgWidth, because the imgWidth terms cancel, and height is rlWidth. With the
        // example numbers, a 400x1000 image gives 514x360.
        if (imgWidth * 1.5f < imgHeight) {
            // 见长图宽居中，高度填充
            tagView.setVisibility(VISIBLE);
            params.width = (int) ((maxImgWidth * 0.7f / imgWidth) * imgWidth);
            params.height = (int) rlWidth;
        } else {
            tagView.setVisibility(GONE);
            float proportionScale;
            // With the example numbers, a 3000x1000 image (ratio 3, above 2.04) is scaled by
            // 735/3000 to 735x245. A 2000x1000 image (ratio 2) is scaled by 360/1000 to 720x360.
            if (proportion > maxProportion) {
                // 以图片的宽度作为基准值
                proportionScale = maxImgWidth / imgWidth;
            } else {
                // 以图片的高度作为基准值
                proportionScale = rlWidth / imgHeight;
            }
            params.width = (int) (imgWidth * proportionScale);
            params.height = (int) (imgHeight * proportionScale);
        }
        imageView.setLayoutParams(params);
        // The cover gets the same params object, so it matches the image box exactly.
        coverView.setLayoutParams(params);
        // 显示图片
        GlideHelper.requestManagerOf(getContext())
                .load(url)
                .centerCrop()
                .placeholder(SkinCompatResources.getDrawable(getContext(), R.drawable.default_news))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView);
    }

    public ImageView getImage() {
        return imageView;
    }
}
