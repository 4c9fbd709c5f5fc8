/*
 * Lets the user reorder a ListView's rows by dragging a row's handle. On a touch-down near the
 * handle, the row is copied into a bitmap and shown in a separate translucent window. Move events
 * slide that window, track the row under the finger and scroll the list near its edges. On release
 * the window is removed and the adapter item is moved to the last row found. The drag is live only
 * while dragImageView is non-null, and that also decides whether onTouchEvent takes events from
 * ListView.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.quotation.QuotationEditListActivity;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;

public class DragListView extends ListView {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ImageView dragImageView;
    /**
     * Adapter index of the row the drag began on. It is set on each touch-down and read by onDrop,
     * and unlike the other fields it is package-visible.
     */
    int dragFromPosition;
    /**
     * Adapter index where the dragged item will be inserted. It starts equal to dragFromPosition
     * and changes only while the finger is over a row, so gaps between rows keep the last row.
     */
    private int dropPosition;
    /**
     * Y thresholds in list coordinates: above upScrollBound or below downScrollBound, onDrag
     * scrolls the list.
     */
    private int upScrollBound;
    private int downScrollBound;

    /**
     * Distance from the touched row's top to the finger, plus the list-to-screen Y shift (rawY
     * minus y). Together they turn a list Y into the screen Y of the floating row's top.
     */
    private int itemOffsetY;
    private int windowYOffset;

    /**
     * Platform touch slop in pixels, used to keep the scroll bounds clear of the starting point.
     */
    private int touchSlop;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean flag = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Both indexes start at the touched row; a touch that misses every row gives
            // INVALID_POSITION, and ListView then handles the event as usual.
            dropPosition = dragFromPosition = pointToPosition(x, y);
            if (dropPosition == INVALID_POSITION) {
                return super.onInterceptTouchEvent(event);
            }
            // Children are indexed from the first visible row, so adapter position 12 with first
            // visible 10 is child 2.
            ViewGroup item = (ViewGroup) getChildAt(dropPosition - getFirstVisiblePosition());
            itemOffsetY = y - item.getTop();
            // Example: y 150 on a row whose top is 120 gives itemOffsetY 30, and rawY 400 gives
            // windowYOffset 250, so the floating row starts at screen Y 150 - 30 + 250 = 370.
            windowYOffset = (int) (event.getRawY() - y);
            View dragger = item.findViewById(R.id.move_image);
            if (dragger != null) {
                // 触点在拖动图标附近时开始拖动
                if (x > dragger.getLeft() - 20) {
                    // Each bound sits at least a third of the height from its edge and at least
                    // one slop past the start point, so a row grabbed near an edge does not scroll
                    // at once. With height 900, slop 16 and y 200, up is 184 and down is 600.
                    upScrollBound = Math.min(y - touchSlop, getHeight() / 3);
                    downScrollBound = Math.max(y + touchSlop, getHeight() * 2 / 3);
                    item.setDrawingCacheEnabled(true);
                    // The cache is copied before it is disabled, because disabling releases the
                    // cached bitmap.
                    Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());
                    item.setDrawingCacheEnabled(false);
                    startDrag(bm, y);
                    AnalyticsTracker.trackEvent(MyApplication.getApp(), "selfselect_edit_drag");
                }
            }
            // The listener is attached to the touched row on each touch-down that hits a row,
            // whether or not a drag started.
            View overheadView = item.findViewById(R.id.overhead_image);
            if (null != overheadView) {
                overheadView.setOnClickListener(new OverheadClickListener(this));
            }
        } else {
            // The touch-down itself returns false even when a drag starts, so the down still
            // reaches the row; later actions use ListView's own interception.
            flag = super.onInterceptTouchEvent(event);
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a floating row exists, every event is consumed here, so the list neither scrolls
        // nor clicks under the drag.
        if (dragImageView != null && dropPosition != INVALID_POSITION) {
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Release removes the window first and then moves the item; cancel removes the
                    // window without moving anything.
                    stopDrag();
                    onDrop(y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onDrag(y);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void startDrag(Bitmap bm, int y) {
        // Clears any floating row still shown, so this view adds only one extra window at a time.
        stopDrag();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = y - itemOffsetY + windowYOffset;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window neither takes focus nor touches, so events keep reaching this list.
        // LAYOUT_IN_SCREEN measures y from the screen top, which matches rawY.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = 0;

        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, layoutParams);
        dragImageView = iv;
    }

    public void stopDrag() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    public void onDrag(int y) {
        if (dragImageView != null) {
            // Each move makes the copy 80 percent opaque and keeps its top itemOffsetY above the
            // finger.
            layoutParams.alpha = 0.8f;
            layoutParams.y = y - itemOffsetY + windowYOffset;
            windowManager.updateViewLayout(dragImageView, layoutParams);
        }
        // X 0 means only the vertical position chooses the row.
        int tempPosition = pointToPosition(0, y);
        if (tempPosition != INVALID_POSITION) {
            dropPosition = tempPosition;
        }

        // A positive speed places the drop row 8 px lower, bringing earlier rows into view, and a
        // negative one scrolls the other way. Scrolling happens once per move event, so it stops
        // when the finger stops.
        int speed = 0;
        if (y < upScrollBound) {
            speed = 8;
        } else if (y > downScrollBound) {
            speed = -8;
        }
        if (speed != 0) {
            int position = dropPosition;
            View v = getChildAt(position - getFirstVisiblePosition());
            int nextTop = v.getTop() + speed;
            setSelectionFromTop(position, nextTop);
        }
    }

    public void onDrop(int y) {
        int tempPosition = pointToPosition(0, y);
        if (tempPosition != INVALID_POSITION) {
            dropPosition = tempPosition;
        }
        // A release above the first visible row or below the last one snaps to the first or last
        // adapter item.
        if (y < getChildAt(0).getTop()) {
            dropPosition = 0;
        } else if (y > getChildAt(getChildCount() - 1).getBottom()) {
            dropPosition = getAdapter().getCount() - 1;
        }

        // The adapter has to be the activity's EditListAdapter, otherwise the cast throws.
        if (dropPosition >= 0 && dropPosition < getAdapter().getCount()){
            QuotationEditListActivity.EditListAdapter adapter = (QuotationEditListActivity.EditListAdapter)getAdapter();
            // The item is removed before it is inserted, so dropPosition indexes the shortened
            // list: moving index 1 to 3 in A,B,C,D,E gives A,C,D,B,E.
            NameInfoEntity item = adapter.getItem(dragFromPosition);
            adapter.remove(item);
            adapter.insert(item, dropPosition);
        }
    }


}
