/*
 * Makes a WebView act as a nested-scrolling child, so a coordinating parent can take vertical drag
 * distance before and after the page scrolls, and passes the day/night skin to the page.
 * onTouchEvent carries the work: ACTION_DOWN starts a vertical nested scroll, and each ACTION_MOVE
 * first offers the delta to the parent, then scrolls with what is left and reports what the page
 * could not use. Up, cancel or a second pointer stops the nested scroll. The NestedScrollingChild2
 * methods forward to one NestedScrollingChildHelper created in initNestedScroll.
 * setHorizontalScrollStates(true) locks the gesture, and the first undecided move then either
 * keeps the whole gesture in the WebView or unlocks and falls back to nested scrolling.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.midenia.choiassociatedpress.common.util.ThemeSettings;

import skin.support.widget.SkinCompatSupportable;

/**
 * Description：带NestedScroll功能的WebView
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild2, SkinCompatSupportable {
    public static final String TAG = NestedScrollWebView.class.getSimpleName();

    /**
     * Written only through setHorizontalScrollStates. While true, onTouchEvent decides the
     * gesture's direction on its first move, and every up, cancel or pointer-down clears it again.
     */
    private boolean horizontalScrollLocked;
    /**
     * Direction of the current gesture as a View.SCROLL_AXIS_* value. It is reset to NONE on each
     * ACTION_DOWN and set to HORIZONTAL or VERTICAL only in the locked branch of ACTION_MOVE.
     */
    private int scrollDirection;
    /**
     * Total vertical distance the parent has moved this view during the current gesture. It is
     * added to each incoming event's y so the WebView sees coordinates that match its shifted
     * position, and it is reset on ACTION_DOWN.
     */
    private int nestedOffsetY;
    private NestedScrollingChildHelper nestedScrollHelper;
    private int lastTouchY;
    /**
     * Written only on ACTION_DOWN, unlike lastTouchY, so deltaX is always measured from the down
     * point rather than from the previous move.
     */
    private int lastTouchX;
    /**
     * Output arrays reused on every move: the helper writes into them how far the view moved in
     * the window and how much delta the parent consumed. Index 1 is the y value read below.
     */
    private final int[] offsetInWindow = new int[2];
    private final int[] consumedScroll = new int[2];

    public NestedScrollWebView(Context context) {
        super(context);
        initNestedScroll();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScroll();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNestedScroll();
    }

    private void initNestedScroll() {
        // The helper must exist before setNestedScrollingEnabled runs, because that override
        // forwards to it. All three constructors go through here.
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Copy taken before the nestedOffsetY shift below, so this move's window offsets are added
        // to it separately. It is what the WebView receives when the parent took nothing.
        MotionEvent trackedEvent = MotionEvent.obtain(event);
        int action = MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no accumulated parent offset and no decided direction.
            nestedOffsetY = 0;
            scrollDirection = View.SCROLL_AXIS_NONE;
        }

        int eventY = (int) event.getY();
        int eventX = (int) event.getX();
        // The raw eventY and eventX are read before this shift, so the deltas use unshifted
        // coordinates. The shifted event is what the super calls in the other branches receive.
        event.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. Example: lastTouchY 300 and eventY 280 give
                // deltaY 20.
                int deltaY = lastTouchY - eventY;
                // Example: moving 12px left and 5px down gives deltaX 12 and deltaY -5, and |12|
                // >= |-5| counts as horizontal. Equal magnitudes also count as horizontal.
                int deltaX = lastTouchX - eventX;
                // 如果X轴滚动更大，则认为横向滚动
                boolean horizontalScroll = Math.abs(deltaX) >= Math.abs(deltaY);
                /**
                 * 如果横向滚动被锁定， 则根据方向判断
                 * 横向：正常滚动，由WebView自己消费Touch事件
                 * 纵向：解除锁定，继续NestedScroll
                 */
                if (horizontalScrollLocked) {
                    // A gesture already judged horizontal stays entirely with the WebView and
                    // skips the nested-scroll code for every later move.
                    if (scrollDirection == View.SCROLL_AXIS_HORIZONTAL) {
                        handled = super.onTouchEvent(event);
                        break;
                    } else if (scrollDirection == View.SCROLL_AXIS_NONE) {
                        if (horizontalScroll) {
                            // WebView逻辑，缩放时为横向滚动
                            scrollDirection = View.SCROLL_AXIS_HORIZONTAL;
                            handled = super.onTouchEvent(event);
                            break;
                        }
                        // A vertical first move releases the lock, which also lets ancestors
                        // intercept again, and then falls through to nested scrolling below.
                        scrollDirection = View.SCROLL_AXIS_VERTICAL;
                        setHorizontalScrollStates(false);
                    }
                }

                // 先分发给NestedScroll父元素处理
                if (dispatchNestedPreScroll(0, deltaY, consumedScroll, offsetInWindow)) {
                    // 获得父元素消费的纵向滚动值
                    deltaY -= consumedScroll[1];
                    // 之后由WebView自己处理，所以需要向下移动HitRect
                    trackedEvent.offsetLocation(0, offsetInWindow[1]);
                    // 记录偏移量，因为event是外部传入的，所以需要重新定位event
                    nestedOffsetY += offsetInWindow[1];
                }
                // Example: getScrollY() 5 and deltaY -20 give newScrollY max(0, -15) = 0. The page
                // scrolls by -5 and -15 is reported as unconsumed, because the clamp stops
                // scrolling above the top.
                int currentScrollY = getScrollY();
                // Subtracting the parent's window shift keeps the next delta relative to the
                // view's new position.
                lastTouchY = eventY - offsetInWindow[1];
                int newScrollY = Math.max(0, currentScrollY + deltaY);
                int deltaScrollY = newScrollY - currentScrollY;
                int unConsumeScrollY = deltaY - deltaScrollY;
                // 申请NestedScroll操作
                // newScrollY - unConsumeScrollY = newScrollY - deltaY + (newScrollY - currentScrollY)
                if (dispatchNestedScroll(0, newScrollY - unConsumeScrollY, 0, unConsumeScrollY, offsetInWindow)) {
                    // The parent moved the view again after the scroll, so lastTouchY is corrected
                    // once more in the same way.
                    lastTouchY -= offsetInWindow[1];
                    // 之后由WebView自己处理，所以需要向下移动HitRect
                    trackedEvent.offsetLocation(0, offsetInWindow[1]);
                    // 记录偏移量，因为event是外部传入的，所以需要重新定位event
                    nestedOffsetY += offsetInWindow[1];
                }

                // The WebView handles this move itself only when the parent neither consumed any
                // delta nor moved the view. Otherwise handled stays false.
                if (consumedScroll[1] == 0 && offsetInWindow[1] == 0) {
                    handled = super.onTouchEvent(trackedEvent);
                    trackedEvent.recycle();
                }
                break;

            case MotionEvent.ACTION_DOWN:
                lastTouchY = eventY;
                lastTouchX = eventX;
                // Only the vertical axis is offered to the parent; horizontal motion is never
                // dispatched as a nested scroll.
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                handled = super.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger going down ends the nested scroll and the lock, just as lifting the
            // finger does.
            case MotionEvent.ACTION_POINTER_DOWN:
                stopNestedScroll();
                // 事件结束后解锁横向滚动
                setHorizontalScrollStates(false);
                handled = super.onTouchEvent(event);
                break;

            default:
                handled = super.onTouchEvent(event);
                break;
        }

        return handled;
    }

    /**
     * Locks (true) or unlocks (false) horizontal mode. The same flag asks ancestors to stop or
     * resume intercepting touches, so a locked gesture is not taken over by a parent.
     */
    public void setHorizontalScrollStates(boolean shouldScrollHorizontal) {
        horizontalScrollLocked = shouldScrollHorizontal;
        requestDisallowInterceptTouchEvent(shouldScrollHorizontal);
    }

    // *** for nested scroll
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // This and every nested-scrolling method below forward their arguments unchanged to the
        // helper.
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return nestedScrollHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        nestedScrollHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return nestedScrollHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Sends the current skin to the page after a restore: "night" when
        // ThemeSettings.defaultSkin is true, otherwise "day".
        String theme = ThemeSettings.defaultSkin ? "night" : "day";
        evaluateJavascript("javascript:changeTheme('" + theme + "')", null);
    }

    @Override
    public void applySkin() {
        // Called through SkinCompatSupportable. It sends the same changeTheme call as
        // onRestoreInstanceState, so the page follows ThemeSettings.defaultSkin each time the skin
        // is applied.
        String theme = ThemeSettings.defaultSkin ? "night" : "day";
        evaluateJavascript("javascript:changeTheme('" + theme + "')", null);
    }
}
