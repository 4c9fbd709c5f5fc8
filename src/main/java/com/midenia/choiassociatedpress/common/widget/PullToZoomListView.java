/*
 * ListView with a stretchable image header. Dragging down while the header is fully shown enlarges
 * the header container from its base height toward the screen height, and releasing animates it
 * back with an ease-out curve. onInterceptTouchEvent and onTouchEvent share activePointerId,
 * lastTouchY, scale and maxScale: they set them on down, update them on move and clear them
 * through resetTouch on up. headerHeight is the base every scale is measured against;
 * setHeaderSize sets it, and onLayout sets it only if it is still zero. The view registers itself
 * as its own scroll listener and relays scroll callbacks to the listener stored by
 * setOnScrollListener.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.midenia.choiassociatedpress.common.util.DensityUtils;

public class PullToZoomListView extends ListView implements
        AbsListView.OnScrollListener {

    private static final String TAG = "test";
    /**
     * Quintic ease-out, (t-1)^5+1. It gives 0 at t=0, 0.96875 at t=0.5 and 1 at t=1, so the header
     * shrinks fast and then settles slowly. Past t=1 it slightly exceeds 1, which ends the
     * animation.
     */
    private static final Interpolator ZOOM_INTERPOLATOR = new Interpolator() {

        @Override
        public float getInterpolation(float input) {
            return (input -= 1.0f) * input * input * input * input + 1.0f;
        }
    };
    private static final int INVALID_ID = -1;

    private RelativeLayout headerContainer;
    private ImageView headerImage;
    private ImageView shadowView;

    private ScalingRunnable scaler;

    private OnScrollListener scrollListener;
    /**
     * Id of the finger whose vertical movement drives the zoom; INVALID_ID when no gesture is
     * tracked.
     */
    private int activePointerId = INVALID_ID;
    private float lastTouchY = -1.0f;
    /**
     * Current header height as a multiple of headerHeight during a drag; -1 between gestures.
     */
    private float scale = -1.0f;
    /**
     * Upper scale bound, screenHeight divided by headerHeight, set on each down event so the
     * header grows at most to the screen height.
     */
    private float maxScale = -1.0f;
    private float minScale = 1.0f;
    private int headerHeight;
    private int screenHeight;
    private boolean interceptEnabled = true;
    private boolean headerEnabled = true;
    private boolean zoomEnabled = true;

    public PullToZoomListView(Context context) {
        super(context);
        initViews(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Starts a 200 ms shrink from the header's height at release. The runnable does nothing if the
     * header is not taller than headerHeight.
     */
    private void endScaling() {
        if (this.headerContainer.getBottom() >= headerHeight) {
            Log.d(TAG, "endScraling");
        }
        this.scaler.start(200);
    }

    private void initViews(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        this.headerContainer = new RelativeLayout(context);
        this.headerImage = new ImageView(context);
        this.headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The header spans the screen width and starts 220dp tall. This call also sets
        // headerHeight, so onLayout normally keeps that value.
        setHeaderSize(displayMetrics.widthPixels, DensityUtils.dipToPx(context, 220.0F));
        this.shadowView = new ImageView(context);

        // The shadow is as tall as the screen, the largest height the header reaches while
        // zooming.
        FrameLayout.LayoutParams shadowViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
        this.shadowView.setLayoutParams(shadowViewParams);
        RelativeLayout.LayoutParams headerImageParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        headerImageParams.topMargin = 0;
        this.headerContainer.addView(this.headerImage, headerImageParams);
        this.headerContainer.addView(this.shadowView);
        addHeaderView(this.headerContainer);
        this.scaler = new ScalingRunnable();
        // Uses the superclass setter because the overridden setOnScrollListener only stores the
        // external listener. This view must stay registered so onScroll can reset the image.
        super.setOnScrollListener(this);
    }

    /**
     * If the pointer in this event is the tracked one and is not at index 0, tracking moves to
     * pointer 0. Its Y becomes the new reference, so the next move does not jump.
     */
    private void updateActivePointer(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            if (pointerIndex != 0) {
                lastTouchY = ev.getY(0);
                activePointerId = ev.getPointerId(0);
            }
        }
    }

    /**
     * Removes the header, and both touch overrides then defer straight to ListView.
     */
    public void disableZoom() {
        headerEnabled = false;
        zoomEnabled = false;
        interceptEnabled = false;
        removeHeaderView(headerContainer);
    }

    /**
     * Returns touch state to its between-gesture values. A lastTouchY of -1 tells the move handler
     * there is no reference point yet.
     */
    private void resetTouch() {
        activePointerId = INVALID_ID;
        lastTouchY = -1.0f;
        maxScale = -1.0f;
        scale = -1.0f;
    }

    public ImageView getHeaderView() {
        return headerImage;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Fallback for when no height was set: takes the header's laid-out height once and keeps
        // it afterwards.
        if (headerHeight == 0) {
            headerHeight = headerContainer.getHeight();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Distance the header has been scrolled out of view
        float scrollHight = (headerHeight - this.headerContainer.getBottom());
        Log.d(TAG, "onScroll()->Header scrolled space:" + scrollHight);

        // Clears any scroll offset on the image when the header is fully visible (distance 0 or
        // less) or fully scrolled away (distance headerHeight or more). For example, headerHeight
        // 600 and bottom 600 give 0, so the image returns to 0,0.
        if (!(scrollHight > 0 && scrollHight < headerHeight)) {
            if (headerImage.getScrollY() != 0) {
                headerImage.scrollTo(0, 0);
            }
        }
        // Relays to the stored listener, since this view occupies the ListView's single
        // scroll-listener slot.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Only records gesture state; the intercept decision is always left to ListView. For example,
     * screen 1920 over header 640 gives a maxScale of 3.0.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                maxScale = (float) screenHeight / (float) headerHeight;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                updateActivePointer(event);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                // fall through
            case MotionEvent.ACTION_OUTSIDE: {
                Log.d(TAG, "onTouchEvent()->ACTION_DOWN or ACTION_OUTSIDE");
                // A new touch halts a running shrink, so the drag continues from the header's
                // current height, which also becomes the starting scale.
                if (!this.scaler.finished) {
                    this.scaler.stop();
                }
                lastTouchY = event.getY();
                activePointerId = event.getPointerId(0);
                maxScale = screenHeight / headerHeight;
                scale = headerContainer.getBottom() / headerHeight;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                Log.d(TAG, "onTouchEvent()->ACTION_MOVE");
                // Reads the tracked finger rather than index 0, so a second finger does not take
                // over the drag.
                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    Log.e(TAG, "Invalid pointerId=" + activePointerId
                            + " in onTouchEvent");
                    break;
                }

                if (lastTouchY == -1) {
                    lastTouchY = event.getY(pointerIndex);
                }
                // While the header is partly scrolled off, the list scrolls normally and only the
                // Y reference is kept current. Zoom then starts cleanly once the header is fully
                // back.
                if (headerContainer.getBottom() < headerHeight) {
                    lastTouchY = event.getY(pointerIndex);
                    break;
                }

                ViewGroup.LayoutParams params = headerContainer
                        .getLayoutParams();
                // Two growth rules apply. At or below base scale, scale follows the finger
                // directly: headerHeight 600, bottom 600 and a 60 px move give 660/600 = 1.1.
                // Above base, scale moves halfway toward the finger's target: scale 1.1, bottom
                // 660 and a 60 px move give 1.1 + (720/600 - 1.1)/2 = 1.15, which damps the
                // stretch.
                float overlap = (event.getY(pointerIndex) - lastTouchY);
                float coefficient = ((headerContainer.getBottom() + overlap)
                        / headerHeight - scale) / 2;

                if (scale <= 1.0f) {
                    scale = Math.max(0.0f, (headerContainer.getBottom() + (event
                            .getY(pointerIndex) - lastTouchY))
                            / headerHeight);
                } else {
                    scale = scale + coefficient;
                }

                // Clamped to the range 1 to maxScale, so a drag here never shrinks the header
                // below its base height or past the screen-height ratio.
                scale = Math.min(Math.max(0.0f, scale), maxScale);
                if (scale < 1.0f) {
                    scale = 1.0f;
                }
                int newHeight = (int) (headerHeight * scale);

                // With scale at least 1, this branch runs only when headerHeight*scale is 10 px or
                // less. The header then collapses to 1 px and the event is consumed.
                if (newHeight <= 10) {
                    params.height = 1;
                    headerContainer.setLayoutParams(params);
                    scale = 0.0f;
                    return true;
                } else if (newHeight < screenHeight) {
                    params.height = newHeight;
                    headerContainer.setLayoutParams(params);
                }
                lastTouchY = event.getY(pointerIndex);
                // Let the list handle the move once the header is back at its base height
                if (scale <= 1.0f) {
                    return super.onTouchEvent(event);
                } else {
                    // Consumed while stretched, so the ListView does not also scroll.
                    return true;
                }
            }
            case MotionEvent.ACTION_CANCEL: {
                Log.d(TAG, "onTouchEvent()->ACTION_CANCEL");
                // Unlike ACTION_UP, this keeps the gesture state and starts no shrink; it only
                // refreshes the pointer and Y reference.
                int pointerIndex = event.getActionIndex();
                lastTouchY = event.getY(pointerIndex);
                activePointerId = event
                        .getPointerId(pointerIndex);
                break;
            }
            case MotionEvent.ACTION_UP: {
                Log.d(TAG, "onTouchEvent()->ACTION_UP");
                // State is cleared before endScaling, which reads only the header's current
                // bottom, so the shrink starts from the height the drag left.
                resetTouch();
                endScaling();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                Log.d(TAG, "onTouchEvent()->ACTION_POINTER_DOWN");
                updateActivePointer(event);
                // Resets the Y reference to the tracked finger, so adding a finger does not
                // register as a jump.
                lastTouchY = event.getY(event.findPointerIndex(activePointerId));
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                Log.d(TAG, "onTouchEvent()->ACTION_POINTER_UP");
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Header views in a ListView take AbsListView.LayoutParams, so one is created when the
     * container has none yet. Updating headerHeight changes the base that every zoom scale divides
     * by.
     */
    public void setHeaderSize(final int width, final int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        headerContainer.setLayoutParams(params);
        this.headerHeight = height;
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        scrollListener = onScrollListener;
    }

    public void setShadow(final int res) {
        this.shadowView.setBackgroundResource(res);
    }

    /**
     * Animates the header from its height at start back to headerHeight by reposting itself
     * through post until the eased scale reaches 1 or stop is called.
     */
    private class ScalingRunnable implements Runnable {

        private long startTime;
        private long duration;
        private float startScale;
        /**
         * Package-visible flag that onTouchEvent reads directly to decide whether to stop a
         * running shrink.
         */
        boolean finished;

        ScalingRunnable() {
            this.finished = true;
        }

        public void stop() {
            this.finished = true;
        }

        public boolean isFinished() {
            return this.finished;
        }

        @Override
        public void run() {
            // Nothing to animate once stopped, or when the header started at or below its base
            // height.
            if (this.finished || this.startScale <= 1) {
                return;
            }
            float deltaValue;
            // Fraction of the duration elapsed. For example, startScale 1.5 at f 0.5 gives 1.5 -
            // 0.5*0.96875, about 1.016, so halfway through the header is already near its base
            // height.
            float f = ((float) SystemClock.uptimeMillis() - (float) this.startTime)
                    / (float) this.duration;
            deltaValue = startScale
                    - (startScale - 1.0f)
                    * ZOOM_INTERPOLATOR.getInterpolation(f);
            ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
            if (deltaValue > 1.0f) {
                Log.d(TAG, "ScalingRunnalable->run()-> scale > 1.0");
                params.height = (int) (deltaValue * headerHeight);
                headerContainer.setLayoutParams(params);
                post(this);
            } else {
                this.finished = true;
            }
        }

        public void start(long duration) {
            this.startTime = SystemClock.uptimeMillis();
            this.duration = duration;
            // Scale comes from the container's bottom edge, so a header partly scrolled away
            // starts below 1 and the run does nothing.
            this.startScale = ((float) headerContainer.getBottom() / (float) headerHeight);
            this.finished = false;
            post(this);
        }
    }
}
