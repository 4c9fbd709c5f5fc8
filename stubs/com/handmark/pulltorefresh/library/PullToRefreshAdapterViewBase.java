// Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase (served by no registry): a
// PullToRefreshBase whose refreshable view is a list or grid, with its empty view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends View> extends PullToRefreshBase<T> {
    private View emptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    public void setAdapter(ListAdapter adapter) {
        ((AbsListView) mRefreshableView).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        ((AbsListView) mRefreshableView).setOnItemClickListener(listener);
    }

    /** Puts the empty view over the list (in the list's frame) and lets the list show it. */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout frame = (FrameLayout) mRefreshableView.getParent();
        if (emptyView != null && emptyView.getParent() == frame) {
            frame.removeView(emptyView);
        }
        if (newEmptyView != null) {
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            // Always fills the frame; the library keeps the empty view's own layout params,
            // converted to FrameLayout's with their gravity, and also makes the view clickable.
            frame.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (mRefreshableView instanceof com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor) {
            ((com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
        } else if (mRefreshableView instanceof AbsListView) {
            ((AbsListView) mRefreshableView).setEmptyView(newEmptyView);
        }
        emptyView = newEmptyView;
    }
}
