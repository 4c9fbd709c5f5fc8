/*
 * Shows the device's JPEG and PNG images from MediaStore in a three-column grid, newest first.
 * Images load in pages of 50 through a restartable CursorLoader as the user scrolls near the end.
 * Taps are routed by the host's mode: the capture cell opens the camera, and a photo is previewed,
 * returned as a single pick, or cropped, while the check mark toggles multi-selection up to the
 * host's limit. The loading, lastIndex and reachedEnd fields coordinate paging between the scroll
 * listener, loadMoreItems and bindCursor. A preview hands the loaded list and the tapped position
 * to PhotoPreviewActivity through the PhotoSelection singleton.
 */
package com.midenia.choiassociatedpress.photo.platform.photo;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.d.widget.ImageLoader;
import com.imaging.widget.ImageSize;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.photo.platform.photo.adapter.BaseListAdapter;
import com.midenia.choiassociatedpress.photo.platform.photo.adapter.PhotoGridAdapter;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.MediaItem;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoEntry;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoSelection;
import com.midenia.choiassociatedpress.photo.platform.photo.widget.BaseListItemView;
import com.midenia.choiassociatedpress.photo.platform.photo.widget.CaptureItemView;
import com.midenia.choiassociatedpress.photo.platform.photo.widget.ItemLayoutProvider;
import com.midenia.choiassociatedpress.photo.platform.photo.widget.PhotoItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 相册列表fragment
 */
public class AlbumFragment extends Fragment implements ItemLayoutProvider {
    /**
     * Set by the host activity after the fragment is created, and may be null. toggleSelection
     * checks for null before calling it.
     */
    public SelectionListener selectionListener;
    private PhotoGridAdapter adapter;
    private ImageLoader imageLoader;
    private PhotoLoaderCallbacks loaderCallbacks;
    /**
     * max selection count
     */
    private int maxSelect = 0;

    private static final String KEY_LAST_INDEX = "bundle_last_index";
    private static final int PAGE_SIZE = 50;
    /**
     * Offset of the next page, equal to the number of rows loaded so far. It is used as the LIMIT
     * offset in the query.
     */
    private int lastIndex = 0;
    /**
     * True from restartLoader until bindCursor runs, so scroll events during a load do not start
     * another one.
     */
    private boolean loading = false;
    /**
     * Set once a page returns fewer than PAGE_SIZE rows. After that, scrolling no longer requests
     * more.
     */
    private boolean reachedEnd = false;
    private static final int SPAN_COUNT = 3;
    private static final int MARGIN_DP = 7;
    private static final int PADDING_DP = 8;
    private int mode;

    protected RecyclerView recyclerView;
    private int pendingCount;

    /**
     * @return a collection of selected Media items
     */
    public Set<MediaItem> getSelectedPhotos() {
        return adapter.getCheckedPhotos();
    }

    protected int getRecyclerViewId() {
        return R.id.rv;
    }

    @Override
    public int layoutResourceId() {
        return R.layout.fragment_album;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        final int margin = Math.round(MARGIN_DP * dm.density);
        int padding = Math.round(PADDING_DP * dm.density);
        // Cell edge used when decoding thumbnails: the screen width minus outer margin and
        // padding, split over three columns. Example at density 2 on a 1080 px screen: margin 14,
        // padding 16, so (1080 - 28 - 32) / 3 = 340 px.
        int size = (dm.widthPixels - margin * 2 - padding * 2) / SPAN_COUNT;
        ImageSize config = new ImageSize(activity);
        config.width = size;
        config.height = size;
        imageLoader = new ImageLoader.Builder(activity).setImageSize(config).build();

        // Assumes the host is an AlbumActivity. The mode and limit are read once, here.
        PhotoActionHandler controller = ((AlbumActivity) getActivity()).controller;
        mode = controller.getMode();
        maxSelect = controller.getMaxChooseCount();

        //绑定layout
        View root = inflater.inflate(layoutResourceId(), null);
        recyclerView = (RecyclerView) root.findViewById(getRecyclerViewId());
        recyclerView.setLayoutManager(new GridLayoutManager(activity, SPAN_COUNT));

        adapter = new PhotoGridAdapter(activity);
        adapter.setImageLoader(imageLoader);
        // Modes 2 and 3 act on one photo per tap, so the adapter is put into single mode for them.
        final boolean single = mode == 2 || mode == 3;
        adapter.setSingle(single);
        adapter.setListener(new BaseListAdapter.OnItemClickListener<MediaItem>() {
            @Override
            public void onItemClick(BaseListItemView<MediaItem> view) {
                // The capture cell is checked first. A photo cell in a mode other than 1, 2 or 3
                // does nothing.
                if (view instanceof CaptureItemView) {
                    openCamera();
                } else if (view instanceof PhotoItemView) {
                    // mode 1: preview, 2: single pick, 3: crop
                    if (mode == 1) {
                        previewPhoto((PhotoItemView) view);
                    } else if (mode == 2) {
                        pickSinglePhoto((PhotoItemView) view);
                    } else if(mode == 3){
                        cropPhoto((PhotoItemView) view);
                    }
                }
            }
        });
        adapter.setCheckedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection((PhotoItemView) v);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every cell gets the margin on all four sides, so neighbouring cells end up twice
                // the margin apart.
                outRect.set(margin, margin, margin, margin);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!reachedEnd) {
                    int threshold = 5;
                    GridLayoutManager layoutManager = (GridLayoutManager) AlbumFragment.this.recyclerView.getLayoutManager();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();

                    // Requests the next page once the last visible position is within five of the
                    // end, and only while scrolling down. For example, with 50 items loaded,
                    // reaching position 45 or later triggers it.
                    if (lastVisible >= layoutManager.getItemCount() - threshold) {
                        if (dy > 0) {
                            loadMoreItems();
                        }
                    }
                }
            }
        });

        loaderCallbacks = new PhotoLoaderCallbacks();
        // Starts the first page at offset 0 when the view is created.
        loadMoreItems();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoaderManager loaderManager = getLoaderManager();
        // Loader id 0 is the one loadMoreItems restarts. The image loader is shut down because a
        // new one is built on the next onCreateView.
        loaderManager.destroyLoader(0);
        imageLoader.shutdown();
    }

    public void setSelectedPaths(List<String> paths) {
        adapter.setCheckedPhotos(paths);
    }

    private void previewPhoto(PhotoItemView item) {
        MediaItem mediaItem = item.get();
        List<PhotoEntry> photos = new ArrayList<>();
        List<MediaItem> items = adapter.getItems();
        int position = 0;

        // Every loaded item becomes a PhotoEntry keyed by its path. Only the tapped one, matched
        // by identity, carries the drawable it already shows, and its index becomes the starting
        // page.
        for (int i = 0; i < items.size(); i++) {
            MediaItem o = items.get(i);
            Drawable drawable = null;
            if (o == mediaItem) {
                drawable = item.getDrawable();
                position = i;
            }
            PhotoEntry photo = PhotoEntry.createWithIcon(o.path, drawable);
            photos.add(photo);
        }

        // The preview reads this value as the index of the page to open, so it must be set before
        // the activity is started.
        PhotoSelection.getInstance().setSelectedCount(position);
        PhotoSelection.getInstance().setEntries(photos);

        Set<MediaItem> result = adapter.getCheckedPhotos();
        ArrayList<String> pendingSelection = new ArrayList<>(result.size());
        for (MediaItem object : result) {
            pendingSelection.add(object.path);
        }
        // Passes the currently checked paths and the limit. The preview's result comes back to
        // AlbumActivity.onActivityResult.
        PhotoPreviewActivity.newActivityForResult(getActivity(), pendingSelection, maxSelect);
    }

    /**
     * 选择指定文件并回调
     *
     * @param item item
     */
    private void pickSinglePhoto(PhotoItemView item) {
        AlbumActivity activity = (AlbumActivity) getActivity();
        MediaItem media = item.get();
        // A cell without an item does nothing. Otherwise the host finishes with a one-path list.
        if (media != null) {
            ArrayList<String> result = new ArrayList<>();
            result.add(media.path);
            activity.setPhotos(result);
        }
    }

    /**
     * 裁剪指定文件并回调
     *
     * @param item item
     */
    private void cropPhoto(PhotoItemView item) {
        PhotoActionHandler controller = ((AlbumActivity) getActivity()).controller;
        MediaItem media = item.get();
        if (media != null) {
            controller.cropPhoto(new File(media.path));
        }
    }

    private void openCamera() {
        ((AlbumActivity) getActivity()).controller.takePhoto();
    }

    private void toggleSelection(PhotoItemView item) {
        MediaItem what = item.get();
        Set<MediaItem> set = adapter.getCheckedPhotos();
        // Removes a checked item, adds an unchecked one while the set is below maxSelect, and
        // otherwise shows the limit toast. The set obtained from the adapter is edited directly
        // and the grid is then redrawn. Example with maxSelect 9 and 9 checked: tapping a tenth
        // shows the toast, and the count stays at 9.
        if (set.contains(what)) {
            set.remove(what);
        } else if (set.size() < maxSelect) {
            set.add(what);
        } else {
            Toast.makeText(getActivity(),
                    String.format(getString(R.string.album_selector_size), maxSelect),
                    Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();

        // The listener gets the count after the tap, even when the limit toast left it unchanged.
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(set.size());
        }
    }

    private void loadMoreItems() {
        // Skipped while a page is in flight. restartLoader with id 0 replaces any earlier loader
        // with that id, so each call runs one page query starting at lastIndex.
        if (!loading) {
            Log.i(getClass().getSimpleName(), new StringBuilder().append("loadMoreItems: lastIndex = ")
                    .append(lastIndex).toString());
            Bundle args = new Bundle();
            args.putInt(KEY_LAST_INDEX, lastIndex);
            loading = true;
            LoaderManager loaderManager = getLoaderManager();
            loaderManager.restartLoader(0, args, loaderCallbacks);
        }
    }

    /**
     * Uses the raw LoaderCallbacks type, so onLoadFinished casts the loader and result to the
     * cursor types created in onCreateLoader.
     */
    private class PhotoLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            bindCursor((Loader<Cursor>) loader, (Cursor) data);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The offset is read from the arguments, so the query uses the value that was current
            // when the page was requested.
            int lastIndex = args.getInt(KEY_LAST_INDEX);
            // The selection matches rows whose MIME type is image/jpeg or image/png. The sort
            // order carries the paging: with offset 50 it ends in "DESC LIMIT 50, 50", which skips
            // the 50 newest images and returns up to the next 50.
            return new CursorLoader(getActivity(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaItem.PROJECTION,
                    String.format(Locale.ENGLISH, "%s = ? or %s = ?", MediaStore.MediaColumns.MIME_TYPE,
                            MediaStore.MediaColumns.MIME_TYPE),
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC LIMIT " + lastIndex + ", " + PAGE_SIZE);
        }

        public void bindCursor(Loader<Cursor> loader, Cursor data) {
            // Cleared first, so that a null cursor still unblocks further loads.
            loading = false;
            if (data != null) {
                List<MediaItem> items = new ArrayList<>();
                boolean hasNext = data.moveToFirst();
                while (hasNext) {
                    MediaItem item = MediaItem.fromCursor(data);
                    items.add(item);
                    hasNext = data.moveToNext();
                }

                // Closed after every row has been copied into MediaItem objects, so nothing later
                // reads from the cursor.
                data.close();

                adapter.addItems(items);
                adapter.notifyDataSetChanged();

                // Example: a page of 50 rows and then one of 30 move lastIndex from 0 to 50 and
                // then to 80, and the 30-row page sets reachedEnd.
                lastIndex += items.size();
                if (items.size() < PAGE_SIZE) {
                    reachedEnd = true;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
            loader.reset();
        }
    }

    /**
     * Implemented by the host to follow the number of checked photos.
     */
    public interface SelectionListener {
        void onSelectionCountChanged(int count);
    }
}
