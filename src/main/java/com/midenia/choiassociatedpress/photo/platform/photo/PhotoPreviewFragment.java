/*
 * Shows the entries of the shared PhotoSelection singleton as swipeable pages. onCreateView builds
 * an ImageLoader sized to the display, binds the adapter to the selection's entries, registers
 * pageChangeListener and opens on the index equal to the selected count. The adapter caches one
 * view per position and keys each page by its PhotoEntry. refresh rebuilds every page while
 * keeping the current index, and onDestroyView shuts the loader down.
 */
package com.midenia.choiassociatedpress.photo.platform.photo;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.d.widget.ImageLoader;
import com.imaging.widget.ImageSize;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoEntry;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoSelection;
import com.midenia.choiassociatedpress.photo.platform.photo.widget.PhotoPreviewItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewFragment extends Fragment {
    PreviewPagerAdapter pagerAdapter;
    ViewPager viewPager;
    ImageLoader imageLoader;

    /**
     * Registered only in onCreateView, so it must be assigned before the view is created; a later
     * assignment never reaches the pager.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        ImageSize imageSize = new ImageSize(activity);
        imageSize.width = point.x;
        imageSize.height = point.y;
        // Images are decoded at the display's full pixel size, since each page fills the screen.
        imageLoader = new ImageLoader.Builder(activity).setImageSize(imageSize).build();
        View view = inflater.inflate(R.layout.photo_fragment_photo_preview, null);
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        pagerAdapter = new PreviewPagerAdapter();
        // The adapter holds the list returned by getEntries as is; it makes no copy.
        pagerAdapter.items = PhotoSelection.getInstance().getEntries();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The start page equals the selected count. For example, 2 selected entries opens index 2,
        // the third page; ViewPager clamps an index past the end to the last page.
        int currentPosition = PhotoSelection.getInstance().getSelectedCount();
        viewPager.setCurrentItem(currentPosition);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imageLoader.shutdown();
    }

    /**
     * Page keys are PhotoEntry objects rather than views. viewCache maps each live position to its
     * view so destroyItem and getItem3 can find it.
     */
    public class PreviewPagerAdapter extends PagerAdapter {
        public List<PhotoEntry> items;
        @NonNull
        private SparseArray<PhotoPreviewItemView> viewCache;
        private final Activity activity;

        PreviewPagerAdapter() {
            this.items = new ArrayList<>();
            viewCache = new SparseArray<>();
            activity = PhotoPreviewFragment.this.getActivity();
        }

        /**
         * The view is tagged with its position. The entry's icon, if any, shows at once, and the
         * loader then loads the file whose path is item.label into the same view.
         */
        private PhotoPreviewItemView createItemView(int position) {
            PhotoPreviewItemView view = new PhotoPreviewItemView(activity);
            view.setTag(position);
            PhotoEntry item = items.get(position);
            view.setItem(item);
            if (item.icon != null) {
                view.setImageDrawable(item.icon);
            }
            String path = item.label;
            imageLoader.load(new File(path)).into(view);
            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cached view is returned without being added again. The entry is the key object,
            // which isViewFromObject matches by equals.
            PhotoPreviewItemView view = viewCache.get(position);
            if (view == null) {
                view = createItemView(position);
                viewCache.put(position, view);
                container.addView(view);
            }
            return view.getItem();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            PhotoEntry item = ((PhotoPreviewItemView) view).getItem();
            if (item == null) {
                throw new RuntimeException("item of view cant be null");
            }
            return item.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Lookup is by position only; the key object is ignored.
            ImageView view = viewCache.get(position);
            if (view != null) {
                container.removeView(view);
                viewCache.remove(position);
            }
        }

        // POSITION_NONE，刷新时重新创建页面
        @Override
        public int getItemPosition(Object object) {
            // Every page is dropped and rebuilt on notifyDataSetChanged, and destroyItem empties
            // viewCache for each dropped page.
            return -2;
        }

        @Nullable
        public PhotoEntry getItem3(int position) {
            PhotoPreviewItemView view = viewCache.get(position);
            return view == null ? null : view.getItem();
        }
    }


    /**
     * Delegates to the adapter, so it is null for pages that are not currently instantiated.
     */
    @Nullable
    public PhotoEntry getItem2(int position) {
        return pagerAdapter.getItem3(position);
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * The index is read before notifyDataSetChanged, which rebuilds all pages, and then restored
     * with a smooth scroll.
     */
    public void refresh() {
        int current = viewPager.getCurrentItem();
        pagerAdapter.notifyDataSetChanged();
        if (current >= 0) {
            viewPager.setCurrentItem(current, true);
        }

    }


}
