// Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh, served by
// no registry). A vertical LinearLayout: a loading layout, the refreshable view, a loading layout.
// Pulling the refreshable view at its start (or end) past the loading layout's height and releasing
// calls the refresh listener; onRefreshComplete() resets.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;
    /** Attributes read into the TypedArray handed to handleStyledAttributes; none is set, so defaults apply. */
    private static final int[] STYLE_ATTRS = new int[16];

    static {
        java.util.Arrays.fill(STYLE_ATTRS, android.R.attr.autoMirrored);
    }

    public enum Mode {
        /**
         * The library also keeps PULL_UP_TO_REFRESH as an old name of PULL_FROM_END, which has no
         * counterpart here.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /** The old name of PULL_FROM_START. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        /** Whether the start (header) can be pulled. */
        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /** Whether the end (footer) can be pulled. */
        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** Called on a refresh from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called on a pull from the start or the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** The refreshable view (mRefreshableView). */
    protected T mRefreshableView;
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean showViewWhileRefreshing = true;
    private boolean scrollingWhileRefreshingEnabled;
    private boolean layoutVisibilityChangesEnabled = true;
    private Object refreshListener;
    private OnPullEventListener<T> pullEventListener;
    private ValueAnimator scrollAnimator;
    private final int touchSlop;
    private float initialY;
    private float lastY;
    private boolean beingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        // The style is ignored; the library builds rotating or flipping loading layouts from it.
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.mode = mode;
        // Nothing is read from these attributes here; the library's constructor reads ptrMode,
        // ptrAnimationStyle and related attributes, so a mode set in a layout file stays
        // PULL_FROM_START in this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, STYLE_ATTRS);
        mRefreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Children added later through addView go into this LinearLayout here; the library
        // forwards them into the refreshable view, or throws if it is not a ViewGroup.
        super.addView(refreshableViewWrapper, -1,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        handleStyledAttributes(a);
        a.recycle();
        updateUIForMode();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    /** isReadyForPullStart */
    protected boolean isReadyForPullStart() {
        // Concrete here; in the library isReadyForPullStart and isReadyForPullEnd are abstract and
        // each subclass decides from its own scroll position.
        return !mRefreshableView.canScrollVertically(-1);
    }

    /** isReadyForPullEnd */
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = new LoadingLayout(context, mode);
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    /** Subclasses read their own attributes here. */
    protected void handleStyledAttributes(TypedArray attrs) {
    }

    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart && mode.showHeaderLoadingLayout()) {
            proxy.addLayout(headerLayout);
        }
        if (includeEnd && mode.showFooterLoadingLayout()) {
            proxy.addLayout(footerLayout);
        }
        return proxy;
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return createLoadingLayoutProxy(true, true);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final boolean isPullToRefreshEnabled() {
        return mode != Mode.DISABLED && mode != Mode.MANUAL_REFRESH_ONLY;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final boolean getShowViewWhileRefreshing() {
        return showViewWhileRefreshing;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener<? super T> listener) {
        refreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<? super T> listener) {
        refreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        pullEventListener = listener;
    }

    /** Shows the loading layout and refreshes, as if the user had pulled. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET, true);
        }
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    protected final int getHeaderSize() {
        return headerLayout.getContentSize();
    }

    protected final int getFooterSize() {
        return footerLayout.getContentSize();
    }

    protected final void disableLoadingLayoutVisibilityChanges() {
        layoutVisibilityChangesEnabled = false;
    }

    /** Scrolls this view so that the loading layouts show; negative shows the header. */
    public final void setHeaderScroll(int value) {
        // Clamped to twice the larger loading layout size; the library clamps to the view's height
        // divided by FRICTION.
        int max = Math.max(getHeaderSize(), getFooterSize()) * 2;
        value = Math.max(-max, Math.min(max, value));
        if (layoutVisibilityChangesEnabled) {
            headerLayout.setVisibility(value < 0 ? View.VISIBLE : View.INVISIBLE);
            footerLayout.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        scrollTo(0, value);
    }

    protected final void smoothScrollTo(int scrollValue) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (getScrollY() == scrollValue) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue);
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    final void setState(State newState, boolean doScroll) {
        state = newState;
        switch (newState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                (currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                (currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout).releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(doScroll);
                break;
            default:
                break;
        }
        if (pullEventListener != null) {
            pullEventListener.onPullEvent(this, newState, currentMode);
        }
    }

    /** Shows the loading layout and calls the refresh listener. */
    protected void onRefreshing(boolean doScroll) {
        if (mode.showHeaderLoadingLayout()) {
            headerLayout.refreshing();
        }
        if (mode.showFooterLoadingLayout()) {
            footerLayout.refreshing();
        }
        if (doScroll && showViewWhileRefreshing) {
            // The listener is called at once here; the library calls it only after this scroll
            // ends, and scrolls to the footer for MANUAL_REFRESH_ONLY as well.
            smoothScrollTo(currentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize());
        }
        callRefreshListener();
    }

    /** Hides the loading layouts again. */
    protected void onReset() {
        beingDragged = false;
        layoutVisibilityChangesEnabled = true;
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0);
    }

    @SuppressWarnings("unchecked")
    private void callRefreshListener() {
        if (refreshListener instanceof OnRefreshListener) {
            ((OnRefreshListener<T>) refreshListener).onRefresh(this);
        } else if (refreshListener instanceof OnRefreshListener2) {
            if (currentMode == Mode.PULL_FROM_END) {
                ((OnRefreshListener2<T>) refreshListener).onPullUpToRefresh(this);
            } else {
                ((OnRefreshListener2<T>) refreshListener).onPullDownToRefresh(this);
            }
        }
    }

    private void updateUIForMode() {
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            super.addView(headerLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mode.showFooterLoadingLayout()) {
            super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refreshLoadingViewsSize();
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    private void refreshLoadingViewsSize() {
        // The loading layouts sit just outside the visible area until the view is pulled.
        int top = mode.showHeaderLoadingLayout() ? -getHeaderSize() : 0;
        int bottom = mode.showFooterLoadingLayout() ? -getFooterSize() : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
        // The refreshable view fills exactly the visible height.
        final LayoutParams lp = (LayoutParams) refreshableViewWrapper.getLayoutParams();
        if (lp.height != h) {
            lp.height = h;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        // The library instead intercepts every move while refreshing unless scrolling while
        // refreshing is enabled, so the list cannot scroll then.
        if (isRefreshing() && scrollingWhileRefreshingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    initialY = lastY = event.getY();
                    beingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        if (isRefreshing() && scrollingWhileRefreshingEnabled) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    initialY = lastY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(event);
                    return beingDragged;
                }
                lastY = event.getY();
                pullEvent();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH && refreshListener != null) {
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    if (isRefreshing()) {
                        smoothScrollTo(0);
                        return true;
                    }
                    setState(State.RESET, true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Starts a drag once the finger has moved past the touch slop towards a pullable end. */
    private void startDragIfPulled(MotionEvent event) {
        if (!isReadyForPull()) {
            return;
        }
        float diff = event.getY() - lastY;
        if (Math.abs(diff) <= touchSlop) {
            return;
        }
        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
        } else {
            return;
        }
        lastY = event.getY();
        beingDragged = true;
    }

    private void pullEvent() {
        int newScroll;
        int itemDimension;
        if (currentMode == Mode.PULL_FROM_END) {
            newScroll = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
            itemDimension = getFooterSize();
        } else {
            newScroll = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
            itemDimension = getHeaderSize();
        }
        // The library also hands the pull fraction, scroll over layout size, to the loading
        // layout's onPull, which drives its animation.
        setHeaderScroll(newScroll);
        if (newScroll != 0 && !isRefreshing()) {
            // Pulled past the loading layout's height, a release refreshes.
            State pulled = Math.abs(newScroll) > itemDimension ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            if (state != pulled) {
                setState(pulled, false);
            }
        }
    }
}
