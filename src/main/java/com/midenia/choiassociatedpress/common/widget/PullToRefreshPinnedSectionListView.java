/*
 * PullToRefresh wrapper around a PinnedSectionListView. When the in-list option is on (styled
 * attribute 15, default true), handleStyledAttributes builds a second pair of loading layouts
 * inside the list: one in a non-selectable header view, and one in a footer container that is
 * added on the first setAdapter. While refreshing, onRefreshing shows one of these in place of the
 * wrapper's own loading layout, so the indicator scrolls with the rows; onReset swaps back and may
 * realign the list. createLoadingLayoutProxy adds the in-list layouts to the proxy, so labels set
 * through it, such as the pull label from initPullLabels, reach them too. When the option is off,
 * onRefreshing and onReset defer to the base class and no in-list layouts are built.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;

/**
 * 带吸顶效果的PullToRefresh ListView
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshAdapterViewBase<PinnedSectionListView> {
    /**
     * Assigned after each super constructor returns and read by initPullLabels and its listener.
     * Every constructor sets it before calling initPullLabels.
     */
    private Context context;

    protected LoadingLayout headerLoadingLayout;
    protected LoadingLayout footerLoadingLayout;
    protected FrameLayout footerContainer;
    /**
     * headerLoadingLayout, footerLoadingLayout and footerContainer are non-null only when this is
     * true.
     */
    protected boolean sectionHeaderEnabled;

    @Override
    protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    public PullToRefreshPinnedSectionListView(Context context) {
        super(context);
        this.context = context;
        initPullLabels();
    }

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPullLabels();
    }

    public PullToRefreshPinnedSectionListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        this.context = context;
        initPullLabels();
    }

    public PullToRefreshPinnedSectionListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        this.context = context;
        initPullLabels();
    }

    /**
     * Sets the pull label now and again on every RESET state, so the text is read from
     * LastUpdateHelper after each pull ends. Other states are ignored.
     */
    public void initPullLabels() {
        // 下拉的label
        getLoadingLayoutProxy().setPullLabel(LastUpdateHelper.getPullLabel(context));
        // 下拉动作的监听器
        setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<PinnedSectionListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<PinnedSectionListView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                switch (state) {
                    case RESET:
                        // 重置label
                        getLoadingLayoutProxy().setPullLabel(LastUpdateHelper.getPullLabel(context));
                        break;
                }
            }
        });
    }

    @Override
    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        ListAdapter adapter = mRefreshableView.getAdapter();

        // 有Section标题时，使用列表内的加载布局
        if (!sectionHeaderEnabled || !getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
            // Falls back to the base behaviour when the in-list layouts are off, when views are
            // not shown while refreshing, or when there is no adapter or it is empty.
            super.onRefreshing(doScroll);
            return;
        }

        // The base refresh runs without scrolling; this method does its own scrolling below, after
        // swapping the layouts.
        super.onRefreshing(false);

        // headerLoading is the in-list layout to show and footerLoading the one to hide. For a
        // pull from the end these roles are swapped relative to the fields.
        final LoadingLayout originLoadingLayout, headerLoading, footerLoading;
        int selection, scrollToY;
        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originLoadingLayout = getFooterLayout();
                headerLoading = footerLoadingLayout;
                footerLoading = headerLoadingLayout;
                // ListView.getCount() includes header and footer views, so count - 1 is the last
                // row. That is the footerContainer row unless another footer was added after it.
                selection = mRefreshableView.getCount() - 1;
                scrollToY = getScrollY() - getFooterSize();
                break;
            case PULL_FROM_START:
            default:
                originLoadingLayout = getHeaderLayout();
                headerLoading = headerLoadingLayout;
                footerLoading = footerLoadingLayout;
                selection = 0;
                // Example: getScrollY() -150 with a header size of 120 gives scrollToY -30. The
                // wrapper jumps there and then smooth-scrolls to 0.
                scrollToY = getScrollY() + getHeaderSize();
                break;
        }

        // 恢复初始状态
        originLoadingLayout.reset();
        originLoadingLayout.hideAllViews();

        footerLoading.setVisibility(View.GONE);

        headerLoading.setVisibility(View.VISIBLE);
        headerLoading.refreshing();

        // With doScroll, the wrapper takes the offset computed above and the list jumps to the
        // edge row holding the shown layout, before the animation back to 0.
        if (doScroll) {
            disableLoadingLayoutVisibilityChanges();
            setHeaderScroll(scrollToY);
            mRefreshableView.setSelection(selection);
            smoothScrollTo(0);
        }
    }

    /**
     * 隐藏列表内的加载布局，必要时恢复列表位置
     */
    @Override
    protected void onReset() {
        if (!sectionHeaderEnabled) {
            super.onReset();
            return;
        }

        final LoadingLayout originLoadingLayout, headerLoading;
        int selection, scrollToHeight;
        boolean scrollLvToEdge;

        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originLoadingLayout = getFooterLayout();
                headerLoading = footerLoadingLayout;
                selection = mRefreshableView.getCount() - 1;
                scrollToHeight = getFooterSize();
                // Example: last visible position 40 with selection 41 gives |40 - 41| = 1, so the
                // list counts as at the edge. Position 38 would give 3 and leave the list position
                // alone.
                scrollLvToEdge = Math.abs(mRefreshableView.getLastVisiblePosition() - selection) <= 1;
                break;
            case PULL_FROM_START:
            default:
                originLoadingLayout = getHeaderLayout();
                headerLoading = headerLoadingLayout;
                selection = 0;
                scrollToHeight = -getHeaderSize();
                scrollLvToEdge = Math.abs(mRefreshableView.getFirstVisiblePosition() - selection) <= 1;
                break;
        }

        // Only a layout that onRefreshing made visible needs restoring. If it is already hidden,
        // the list is left as it is before super.onReset.
        if (headerLoading.getVisibility() == View.VISIBLE) {
            // 将RefreshLayout需要恢复的布局显示为初始状态
            originLoadingLayout.showInvisibleViews();

            headerLoading.setVisibility(View.GONE);

            // 列表位于边缘且不是手动刷新时，恢复列表位置
            if (scrollLvToEdge && getState() != PullToRefreshBase.State.MANUAL_REFRESHING) {
                mRefreshableView.setSelection(selection);
                // The wrapper is offset by its own header or footer size so that layout takes the
                // place of the hidden in-list one before super.onReset runs.
                setHeaderScroll(scrollToHeight);
            }
        }

        super.onReset();
    }

    @Override
    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {

        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);

        // The in-list layouts join the proxy only when they exist and the mode shows that end.
        // Text changes made through the proxy then reach both the wrapper's layouts and the
        // list's.
        if (sectionHeaderEnabled) {
            PullToRefreshBase.Mode mode = getMode();
            if (includeStart && mode.showHeaderLoadingLayout()) {
                proxy.addLayout(headerLoadingLayout);
            }
            if (includeEnd && mode.showFooterLoadingLayout()) {
                proxy.addLayout(footerLoadingLayout);
            }
        }

        return proxy;
    }

    protected PinnedSectionListView newListView(Context context, AttributeSet attrs) {
        PinnedSectionListView listView;
        // OverScrollListView is used from Gingerbread on, the API level that added overScrollBy;
        // older levels get the plain InternalListView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listView = new OverScrollListView(context, attrs);
        } else {
            listView = new InternalListView(context, attrs);
        }
        return listView;
    }

    protected PinnedSectionListView createListView(Context context, AttributeSet attrs) {
        PinnedSectionListView lv = newListView(context, attrs);
        // Set it to this so it can be used in ListActivity/ListFragment
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected void handleStyledAttributes(TypedArray attrs) {
        super.handleStyledAttributes(attrs);
        // Index 15 turns on the in-list layouts and defaults to true when absent. mRefreshableView
        // must already exist, because the header view is added to it here.
        sectionHeaderEnabled = attrs.getBoolean(15, true);

        if (sectionHeaderEnabled) {
            // Both in-list layouts are full width with wrapped height, centred horizontally, and
            // start GONE until onRefreshing shows one.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

            FrameLayout refreshLoadingViewLayout = new FrameLayout(getContext());

            headerLoadingLayout = createLoadingLayout(getContext(), PullToRefreshBase.Mode.PULL_FROM_START, attrs);
            headerLoadingLayout.setVisibility(View.GONE);
            refreshLoadingViewLayout.addView(headerLoadingLayout, lp);

            // Added as a header with no data that cannot be selected, so it sits at list position
            // 0 unless a header was added earlier.
            mRefreshableView.addHeaderView(refreshLoadingViewLayout, null, false);

            // footerContainer is only built here; InternalListView.setAdapter adds it to the list.
            footerContainer = new FrameLayout(getContext());
            footerLoadingLayout = createLoadingLayout(getContext(), PullToRefreshBase.Mode.PULL_FROM_END, attrs);
            footerLoadingLayout.setVisibility(View.GONE);
            footerContainer.addView(footerLoadingLayout, lp);

            // 未设置该属性时，允许刷新时滚动
            if (!attrs.hasValue(14)) {
                setScrollingWhileRefreshingEnabled(true);
            }
        }
    }

    protected class InternalListView extends PinnedSectionListView implements com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor {
        /**
         * Makes sure footerContainer is added only once, even if setAdapter is called again.
         */
        private boolean footerAdded = false;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // An IndexOutOfBoundsException while drawing is printed and not rethrown.
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent e) {
            // The same for touches: an event that throws is reported as unhandled by returning
            // false.
            boolean res = false;
            try {
                res = super.dispatchTouchEvent(e);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
            return res;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // Add the Footer View at the last possible moment
            if (null != footerContainer && !footerAdded) {
                addFooterView(footerContainer, null, false);
                footerAdded = true;
            }

            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Empty-view calls from outside go to the wrapper, which can call setEmptyViewInternal
            // to reach the ListView's own implementation.
            PullToRefreshPinnedSectionListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class OverScrollListView extends InternalListView {

        public OverScrollListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY,
                                       int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY,
                                       int maxOverScrollX, int maxOverScrollY,
                                       boolean isTouchEvent) {
            // The list's own overscroll result is returned unchanged. OverscrollHelper also
            // receives the deltas and scroll positions, so an overscroll at the list's edge can
            // move the wrapper.
            final boolean returnValue =
                    super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                            maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            com.handmark.pulltorefresh.library.OverscrollHelper.overScrollBy(PullToRefreshPinnedSectionListView.this,
                    deltaX, scrollX, deltaY, scrollY,
                    isTouchEvent);

            return returnValue;
        }
    }
}
