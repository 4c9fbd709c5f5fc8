/*
 * One slot in a photo picker that shows as hidden, as an add button, or as a chosen photo with a
 * delete button, depending on the status passed to setStatus. setStatus reads the stored photo
 * path, the add-icon resource and the image loader, so setPhotoPath, setAddAlbumResId and
 * setPicasso must be called before it to take effect. Deletes are reported through the listener
 * from setOnDeleteClickListener, with this item view passed as the clicked view.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.d.widget.ImageLoader;
import com.midenia.choiassociatedpress.R;

import java.io.File;

import skin.support.widget.SkinCompatSupportable;

public class ChoosePhotoItemView extends RelativeLayout implements SkinCompatSupportable {
    public static final int STATUS_HIDDEN = 0;
    public static final int STATUS_ADD = 1;
    public static final int STATUS_PHOTO = 2;

    private ChoosePhotoView photoView;
    private ImageView deleteView;
    private int status = STATUS_HIDDEN;
    /**
     * Empty by default, so STATUS_PHOTO falls back to the hidden look until a path is set.
     */
    private String photoPath = "";
    /**
     * Zero means no custom icon, and STATUS_ADD then uses photo_ic_capture_photo.
     */
    private int addAlbumResId;
    private OnClickListener deleteListener;
    private ImageLoader picasso;

    public ChoosePhotoItemView(Context context) {
        super(context);

        initViews();
    }

    public ChoosePhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public ChoosePhotoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public void setPicasso(ImageLoader picasso) {
        this.picasso = picasso;
    }

    public void setOnDeleteClickListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public View.OnClickListener getOnDeleteClickListener() {
        return deleteListener;
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_choose_photo_item_view, this);
        photoView = (ChoosePhotoView) findViewById(R.id.pv);
        deleteView = (ImageView) findViewById(R.id.iv_delete);

        // The delete icon forwards to deleteListener with the whole item as the view, so one
        // listener can serve many items and tell them apart by the view it receives.
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onClick(ChoosePhotoItemView.this);
                }
            }
        });
    }

    public void setPhotoPath(@NonNull String path) {
        photoPath = path;
    }

    public void setAddAlbumResId(int resId) {
        addAlbumResId = resId;
    }

    /**
     * Values other than the three STATUS constants are stored but leave the views as they were.
     */
    public void setStatus(int status) {
        this.status = status;

        // The hidden state makes the photo INVISIBLE, so the slot keeps its space in the layout,
        // while the delete icon is GONE.
        if (status == STATUS_HIDDEN) {
            photoView.setVisibility(INVISIBLE);
            deleteView.setVisibility(GONE);
        } else if (status == STATUS_ADD) {
            photoView.setVisibility(VISIBLE);
            deleteView.setVisibility(GONE);
            if (addAlbumResId != 0) {
                photoView.setImageResource(addAlbumResId);
            } else {
                photoView.setImageResource(R.drawable.photo_ic_capture_photo);
            }
        } else if (status == STATUS_PHOTO) {
            // A photo status with an empty path hides the slot the same way STATUS_HIDDEN does.
            // With a path, picasso must already be set, because it is dereferenced here to load
            // the file into photoView.
            if (TextUtils.isEmpty(photoPath)) {
                photoView.setVisibility(INVISIBLE);
                deleteView.setVisibility(GONE);
            } else {
                photoView.setVisibility(VISIBLE);
                picasso.load(new File(photoPath))
                        .into(photoView);
                deleteView.setVisibility(VISIBLE);
            }
        }
    }

    public Drawable getDrawable() {
        return photoView.getDrawable();
    }

    @Override
    public void applySkin() {

    }
}
