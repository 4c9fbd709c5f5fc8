/*
 * RecyclerView decoration that paints a label band over the list for items picked out by the
 * ChainLabelHelper base checks, with label text and header views supplied by a ChainLabelProvider.
 * onDrawOver walks the visible children and works out where each band's bottom edge falls.
 * drawHeader then fills the band with the paint colour and draws a bitmap copy of the provider's
 * header view on top. Views and bitmaps sit in two SparseCache instances, so a header view is laid
 * out once and reused, and refreshHeader swaps one entry. Instances come only from the Builder,
 * whose setters write the fields before build returns the same object.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.quotation.widget.cache.SparseCache;

/*
 * +------------------+   ---
 * |                  |     |
 * |   Child View 1   |     |----- child1 的 ItemViewOffset
 * |                  |     |
 * +------------------+   ---
 * |*******************|   ---
 * |   Header View    |     |----- headerHeight
 * |*******************|   ---
 * |                  |     |
 * |   Child View 2   |     |----- child2 的 ItemViewOffset
 * |                  |     |
 * +------------------+   ---
 *
 */
public class StickyHeaderDecoration extends ChainLabelHelper {

    /**
     * Fills the band behind the header bitmap. Its colour is set only through Builder.setColor;
     * without that call the new Paint keeps its default black.
     */
    private Paint paint;

    private ChainLabelProvider callbacks;

    /**
     * Keyed the same way as viewCache, so a view and its bitmap copy share a key.
     */
    private SparseCache<Bitmap> bitmapCache = new SparseCache<>();

    private SparseCache<View> viewCache = new SparseCache<>();

    private StickyHeaderDecoration(ChainLabelProvider callbacks) {
        this.callbacks = callbacks;
        this.paint = new Paint();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // getItemCount is the adapter size while getChildCount counts only attached views, so the
        // loop covers the visible rows and count bounds the next-item check.
        final int count = state.getItemCount();
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int adapterPos = parent.getChildAdapterPosition(child);

            // onDraw 和 onDrawOver 似乎都只对可见的 itemview 有调用
            if (isHeaderPosition(adapterPos) || isHeaderAt(adapterPos, layoutPos)) {

                final int itemBottom = child.getBottom();
                final int headerTop = child.getTop() + parent.getPaddingTop();
                // The bottom never rises above headerHeight, which pins the band at the top once
                // its item scrolls up: with headerHeight 40, a child top of -100 and no top
                // padding, max(40, -100) = 40.
                int headerBottom = Math.max(headerHeight, headerTop);

                // 看看下一个 item 是不是头，是的话进一步处理越界问题
                if (adapterPos + 1 < count) {
                    // When this is the last item of its group and its bottom is above the band's
                    // bottom, the band follows that bottom, so the next group pushes it off:
                    // itemBottom 25 against headerBottom 40 draws the band from -15 to 25.
                    if (isLastInGroup(parent, adapterPos) && itemBottom < headerBottom) {
                        // 让 header 跟着 item 底部走
                        headerBottom = itemBottom;
                    }
                }

                drawHeader(c, adapterPos, left, right, headerBottom);
            }
        }
    }

    private void drawHeader(Canvas c, int adapterPos, final int left, final int right, int headerBottom) {

        String header = getHeaderText(adapterPos);
        // A blank or null label skips drawing entirely, background band included.
        if (StringUtils2.isBlank(header)) {
            return;
        }

        c.drawRect(left, headerBottom - headerHeight, right, headerBottom, paint);

        int cacheKey = getCacheKey(adapterPos);

        View view;
        // On a view-cache miss the provider's view is measured and laid out before it is cached; a
        // null view from the provider leaves only the band drawn.
        if (viewCache.get(cacheKey) != null) {
            view = viewCache.get(cacheKey);
        } else {
            view = getHeaderView(cacheKey);
            if (view == null) {
                return;
            }
            layoutHeaderView(view, left, right);
            viewCache.put(cacheKey, view);
        }

        // The bitmap is a copy of the view's drawing cache, made when bitmapCache has no entry for
        // the key and reused while it returns one, so later changes to the view show only after
        // that entry is removed.
        Bitmap bitmap;
        if (bitmapCache.get(cacheKey) != null) {
            if (bitmapCache.get(cacheKey) == null) {
                bitmap = Bitmap.createBitmap(view.getDrawingCache());
                bitmapCache.put(cacheKey, bitmap);
            } else {
                bitmap = bitmapCache.get(cacheKey);
            }
        } else {
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            bitmapCache.put(cacheKey, bitmap);
        }

        // Drawn from the band's top-left corner so the copy covers the band just painted.
        c.drawBitmap(bitmap, left, headerBottom - headerHeight, null);
    }

    private void layoutHeaderView(View view, int left, int right) {
        // The drawing cache is switched on here so drawHeader can copy it through getDrawingCache.
        view.setDrawingCacheEnabled(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(right, headerHeight));
        // Both specs are EXACTLY, which forces the size to right by headerHeight whatever the
        // view's own content asks for.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(right, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        // The view is never attached to the list; it reaches the screen only through the bitmap
        // copied in drawHeader.
        view.layout(left, 0 - headerHeight, right, 0);
    }

    @Override
    String getHeaderText(int adapterPos) {
        return callbacks != null ? callbacks.getChainName(adapterPos) : null;
    }

    private View getHeaderView(int adapterPos) {
        return callbacks != null ? callbacks.getChainView(adapterPos) : null;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        viewCache.setEnabled(cacheEnabled);
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    public void clearBitmapCache() {
        bitmapCache.clear();
    }

    /**
     * 用新的 header 视图替换指定位置的缓存，重新布局后刷新列表。
     */
    public void refreshHeader(final RecyclerView parent, View header, int adapterPos) {
        // 关闭绘制缓存并清除该位置旧的 bitmap 和视图缓存
        header.setDrawingCacheEnabled(false);
        // Dropping both entries makes the next drawHeader take a fresh bitmap from the new view.
        bitmapCache.remove(adapterPos);
        viewCache.remove(adapterPos);

        int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        layoutHeaderView(header, left, right);
        viewCache.put(adapterPos, header);

        // invalidate asks for a redraw, so onDrawOver paints the replaced header.
        parent.invalidate();
    }

    public static class Builder {
        StickyHeaderDecoration decoration;

        private Builder(ChainLabelProvider callbacks) {
            this.decoration = new StickyHeaderDecoration(callbacks);
        }

        public static Builder create(ChainLabelProvider callbacks) {
            return new Builder(callbacks);
        }

        public Builder setHeaderHeight(int height) {
            this.decoration.headerHeight = height;
            return this;
        }

        public Builder setColor(@ColorInt int color) {
            this.decoration.color = color;
            // The colour is also copied into the paint, the only place the band colour is set.
            this.decoration.paint.setColor(this.decoration.color);
            return this;
        }

        public Builder setOffset(int offset) {
            this.decoration.offset = offset;
            return this;
        }

        public Builder setTextColor(@ColorInt int textColor) {
            this.decoration.textColor = textColor;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.decoration.setCacheEnabled(cacheEnabled);
            return this;
        }

        public Builder setTopOffset(int topOffset) {
            // Negative values are ignored and the previous topOffset stays.
            if (topOffset >= 0) {
                this.decoration.topOffset = topOffset;
            }
            return this;
        }

        public StickyHeaderDecoration build() {
            return this.decoration;
        }
    }

}
