/*
 * Draws a solid bar of the themed divider color below list items and reserves that space.
 * getItemOffsets gives each item a bottom offset of 8dp converted to pixels, except the last
 * adapter position and, for a MultiTypeAdapter reporting fewer data rows than items, also the
 * second-to-last. onDraw then measures each child's bottom offset and paints the bar into it, so
 * any item given no offset gets no bar.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Rect tempRect = new Rect();
    private Drawable divider;
    private int dividerHeight;

    public DividerDecoration(Context context) {
        // The color is read from the skin resources once, when the decoration is constructed.
        divider = new ColorDrawable(skin.support.content.res.SkinCompatResources.getColor(context, R.color.divider_line));
        dividerHeight = DensityUtils.dpToPx(context, 8f);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        // Nothing is drawn until the list has a layout manager.
        if ((parent.getLayoutManager() == null) || (divider == null)) return;

        canvas.save();
        final int left;
        final int right;

        // With clipToPadding on, bars span only the padded width and the canvas is clipped to the
        // padded area; otherwise they run the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The decorated bounds include item offsets and margins; adding translationY keeps the
            // bar attached to a child that is being animated.
            parent.getDecoratedBoundsWithMargins(child, tempRect);
            final int top = tempRect.bottom + Math.round(child.getTranslationY());

            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Decorated bottom minus child bottom minus bottom margin leaves just the bottom
            // offset; with an 8dp offset of 24 px the bar is drawn from top - 24 to top.
            int margin = tempRect.bottom - child.getBottom() - layoutParams.bottomMargin;

            if (margin != 0) {
                divider.setBounds(left, top - margin, right, top);
                divider.draw(canvas);
            }
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = adapter.getItemCount();
        if (position == itemCount - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            if (adapter instanceof MultiTypeAdapter) {
                MultiTypeAdapter typeAdapter = (MultiTypeAdapter) adapter;
                // For example with 10 items and 9 data rows, positions 9 and 8 both get no offset
                // and no bar.
                if (typeAdapter.getDataCount() < typeAdapter.getItemCount() && position == itemCount - 2) {
                    outRect.set(0, 0, 0, 0);
                    return;
                }
            }
            outRect.set(0, 0, 0, dividerHeight);
        }
    }
}
