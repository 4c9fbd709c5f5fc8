/*
 * Grid of media items with a capture cell at position 0, so position p shows items[p-1] and the
 * count is items plus one. Photo rows come from AlbumConfig's item view class and are cast to
 * PhotoItemView. The capture cell is a CaptureItemView. Checked items live in a LinkedHashSet in
 * insertion order, setCheckedPhotos rebuilds that set from paths and refreshes the grid, and
 * thumbnails load through Glide at 300x300.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.d.widget.ImageLoader;
import com.midenia.choiassociatedpress.common.util.FileUriUtils;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.AlbumConfig;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.MediaItem;
import com.midenia.choiassociatedpress.photo.platform.photo.widget.CaptureItemView;
import com.midenia.choiassociatedpress.photo.platform.photo.widget.PhotoItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PhotoGridAdapter extends BaseListAdapter<MediaItem> {

    private static final int TYPE_CAPTURE = 0;
    private static final int TYPE_PHOTO = 1;

    @NonNull
    private Set<MediaItem> checkedPhotos;
    private Context context8;
    private View.OnClickListener checkedClickListener;

    private ImageLoader imageLoader;
    private Glide glide;
    /**
     * Applied only when a photo row is created, so a change reaches only rows created afterwards.
     */
    private boolean single;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }


    public void setGlide(Glide glide) {
        this.glide = glide;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }


    public PhotoGridAdapter(@NonNull Context context) {
        super(context, AlbumConfig.getInstance().getItemViewClass());
        checkedPhotos = new LinkedHashSet<>();
        checkedClickListener = null;
        this.context8 = context;
    }

    @NonNull
    public Set<MediaItem> getCheckedPhotos() {
        return checkedPhotos;
    }

    public View.OnClickListener getCheckedClickListener() {
        return checkedClickListener;
    }

    public void setCheckedClickListener(View.OnClickListener checkedClickListener) {
        this.checkedClickListener = checkedClickListener;
    }


    @Override
    public ItemViewHolder<MediaItem> createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder<MediaItem> viewHolder;
        if (viewType == TYPE_CAPTURE) {
            CaptureItemView captureItemView = new CaptureItemView(context8);
            // The capture cell shares the base clickListener with the photo rows.
            captureItemView.getView().setOnClickListener(clickListener);
            viewHolder = new ItemViewHolder(captureItemView);
        } else {
            viewHolder = super.createItemViewHolder(parent, viewType);
            // The configured item view class must be a PhotoItemView, or this cast throws.
            PhotoItemView itemView = ((PhotoItemView) viewHolder.itemView);
            itemView.setSingle(single);
            // checkedClickListener is read at click time, so setting it after rows exist still
            // takes effect.
            itemView.setOnCheckedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkedClickListener != null) {
                        checkedClickListener.onClick(v);
                    }
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type != TYPE_CAPTURE) {
            // Offset by one for the capture cell: position 1 shows items[0].
            MediaItem item = items.get(position - 1);
            PhotoItemView itemView = (PhotoItemView) holder.itemView;
            itemView.set(item);
            File file = new File(item.path);

            Uri uri = FileUriUtils.getFileUri(context8, file.getPath());

            // 获得图片的宽高
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image bounds are decoded into outWidth and outHeight; no pixels are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.path, options);

            // 高宽比或宽高比超过 2.5 的长图按 fitCenter 缩放
            if(options.outHeight > (double)options.outWidth * 2.5
                || options.outWidth > (double)options.outHeight * 2.5){
                // Example: 1000x3000 gives 3000 > 2500, so fitCenter applies; 1000x2000 gives 2000
                // < 2500 and takes the plain override.
                Glide.with(context8).load(uri)
                        .apply(new RequestOptions().override(300, 300).fitCenter()).into(itemView.getPhotoView());
            }else{
                Glide.with(context8).load(uri)
                        .apply(new RequestOptions().override(300, 300)).into(itemView.getPhotoView());
            }
            // Membership uses MediaItem's equals and hashCode, so the check mark depends on how
            // MediaItem defines equality.
            itemView.setIsChecked(checkedPhotos.contains(item));
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the capture cell, so an empty list still shows one cell.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAPTURE : TYPE_PHOTO;
    }

    @Nullable
    private MediaItem findPhotoByPath(String path) {
        for (MediaItem photo : checkedPhotos) {
            if (TextUtils.equals(photo.path, path)) {
                return photo;
            }
        }
        for (MediaItem photo : items) {
            if (TextUtils.equals(photo.path, path)) {
                return photo;
            }
        }

        return null;
    }

    /**
     * Matches are collected before clear() because findPhotoByPath searches the old checked set.
     * Unknown paths are skipped, input order is kept and duplicates collapse in the set.
     */
    public void setCheckedPhotos(List<String> checkedPhotos) {
        List<MediaItem> items = new ArrayList<>(this.items.size());
        for (String path : checkedPhotos) {
            MediaItem photo = findPhotoByPath(path);
            if (photo != null)
                items.add(photo);
        }
        this.checkedPhotos.clear();
        for (MediaItem photo : items) {
            this.checkedPhotos.add(photo);
        }
        notifyDataSetChanged();
    }
}
