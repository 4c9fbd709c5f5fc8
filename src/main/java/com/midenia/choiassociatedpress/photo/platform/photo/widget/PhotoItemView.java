/*
 * Grid cell for one MediaItem, made of a square PhotoView and a check icon whose clicks are
 * forwarded to an outside listener. Selection state is kept in this view, and the icon is only
 * redrawn when that state changes. Single mode hides the icon. Callers load the image themselves
 * through getPhotoView.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.MediaItem;

/**
 * 照片视图
 */

public class PhotoItemView extends BaseListItemView<MediaItem> implements ItemBinder<MediaItem> {

    private PhotoView photoView;
    private ImageView checkedView;
    /**
     * Starts false, so the icon shows the layout's own drawable until setIsChecked first changes
     * the state.
     */
    private boolean checked;
    private boolean single;
    private OnClickListener onCheckedClickListener;

    public PhotoView getPhotoView() {
        return photoView;
    }

    public void setSingle(boolean single) {
        this.single = single;
        // GONE also removes the icon from layout, not just from sight.
        checkedView.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    /**
     * 该图像的选择状态
     */
    public boolean getIsChecked() {
        return checked;
    }

    /**
     * 设置该图像的选择状态
     */
    public void setIsChecked(boolean checked) {
        // Skips the image update when the state is unchanged, for example when a cell is rebound
        // with the same value.
        if (this.checked != checked) {
            this.checked = checked;
            checkedView.setImageResource(checked ? R.drawable.photo_ic_checked : R.drawable.photo_ic_unchecked);
        }
    }

    /**
     * 监听选择按钮点击事件
     */
    public void setOnCheckedClickListener(OnClickListener checkedListener) {
        this.onCheckedClickListener = checkedListener;
    }

    public PhotoItemView(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void set(@NonNull MediaItem item) {
        super.set(item);
    }

    @Override
    protected void bindViews() {
        // Runs from BaseListItemView's constructor, before this class's constructor body. These
        // fields keep their values only because they have no initializers.
        photoView = (PhotoView) findViewById(R.id.pv);
        // The height of 0 is replaced by PhotoView.onMeasure, which sets the height equal to the
        // measured width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
        photoView.setLayoutParams(layoutParams);
        checkedView = (ImageView) findViewById(R.id.iv_checked);
        checkedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckedClickListener != null) {
                    // Passes the whole cell rather than the icon, so the listener can read its
                    // item and checked state.
                    onCheckedClickListener.onClick(PhotoItemView.this);
                }
            }
        });
    }

    @Override
    public int layoutResourceId() {
        return R.layout.widget_photo_image_view;
    }

    /**
     * 当前显示的图像
     */
    @Nullable
    public Drawable getDrawable() {
        // Null when no image has been set on the PhotoView.
        return photoView.getDrawable();
    }
}
