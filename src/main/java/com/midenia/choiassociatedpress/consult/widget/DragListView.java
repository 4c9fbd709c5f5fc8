/*
 * Lets the user drag a list row up or down and reports each reordering step to a DragListener.
 * When the listener accepts a press, the row is snapshotted and dispatchDraw paints the snapshot
 * over the list at the finger. Each move runs updateDragPosition, which walks the rows between the
 * drag start and the finger and reports swaps, then autoScroll, which scrolls near the top or
 * bottom edge and reposts scrollRunnable. Release or cancel calls stopDrag, which frees the
 * snapshot and sends onDragEnd. A non-null dragBitmap marks a drag in progress; every touch branch
 * and the runnable test it.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class DragListView extends ListView {

    /**
     * Distance from the row's top to the press point, which keeps the same spot of the snapshot
     * under the finger; e.g. a press 20 px below the row top with the finger at y=300 draws the
     * snapshot's top at 280.
     */
    private int touchOffsetY;

    /**
     * Press coordinates; downY stays fixed for the whole drag, and autoScroll measures the slop
     * from it.
     */
    private int downX, downY;
    private int dropPosition; // 释放位置
    private int dragStartPosition; // 拖拽起始位置
    private int pointerX, pointerY;   // 最后记录的触碰点坐标
    private float lastTouchY;   // 最后记录的触碰点位置

    /**
     * The platform's scaled touch slop; autoScroll only starts once the finger is this far past
     * the press point toward the edge band it is in.
     */
    private int touchSlop; // 触发滑动事件的阈值

    // 自动滚动相关
    private int upScrollBound, downScrollBound; // 滚动区域阈值
    /**
     * Time of the last runnable-driven pass, used to space the next post to about 15 ms.
     */
    private long lastScrollTime; // 上次自动滚动的时间
    /**
     * True while scrollRunnable is posted, so autoScroll does not queue a second copy.
     */
    private boolean scrollScheduled = false;
    /**
     * Keeps scrolling while the finger rests in an edge band: with no new move events, it re-runs
     * updateDragPosition at the last touch y, which can call autoScroll and post this runnable
     * again. The flag is cleared first so that repost can happen; once the drag has ended, the
     * runnable does nothing.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollScheduled = false;
            if (dragBitmap != null) {
                lastScrollTime = System.currentTimeMillis();
                updateDragPosition((int) lastTouchY);
                invalidate();
            }
        }
    };

    // 拖拽视图相关
    private Bitmap dragBitmap;
    /**
     * The row view that currently stands for the dragged item; swapDragItem moves it to the row at
     * the new position.
     */
    private View dragView;

    private DragListener dragListener;

    /**
     * Makes onDragStart fire once per drag, on the first move rather than on the press, so a press
     * without movement never sends onDragStart.
     */
    private boolean startNotified = false; // 拖拽开始事件已被通知

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Handles touches before ListView does; while a drag is active, moves and releases are
     * consumed here, so the list's own scrolling and item clicks do not see them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.d("QuotationEdit", "dispatchTouchEvent ACTION_DOWN");
                // Ends any drag left over from an earlier gesture before the new press is
                // examined.
                stopDrag();
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // A press outside any row falls through to ListView unchanged.
                int position = pointToPosition(downX, downY);
                if (position == INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
                dragStartPosition = position;
                dropPosition = dragStartPosition;

                // 取得选中 itemView
                View itemView = getChildAt(dropPosition - getFirstVisiblePosition());
                // The child index is the adapter position minus the first visible position; a drag
                // begins only if a listener is set and it accepts the press point.
                if (itemView != null && dragListener != null) {
                    if (dragListener.canStartDrag(itemView, downX, downY)) {
                        Log.d("QuotationEdit", "dispatchTouchEvent itemView != null");
                        touchOffsetY = downY - itemView.getTop();

                        dragListener.onDragPrepare(itemView);

                        // 创建拖拽截图并装饰
                        itemView.setDrawingCacheEnabled(true);
                        // The drawing cache is on only long enough to snapshot the row; a null
                        // result from decorateDragBitmap keeps the plain snapshot.
                        dragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
                        itemView.setDrawingCacheEnabled(false);

                        Bitmap decoratedBmp = dragListener.decorateDragBitmap(itemView, dragBitmap);
                        if (decoratedBmp != null) {
                            dragBitmap = decoratedBmp;
                        }

                        // Reset for each new drag, so onDragStart fires again on its first move.
                        startNotified = false;
                        pointerY = downY;
                        pointerX = downX;
                        dragView = itemView;
                        invalidate();
                        // Consuming the press stops ListView from starting its own click or scroll
                        // with it.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragBitmap != null) {
                    if (!startNotified) {
                        dragListener.onDragStart(dropPosition, dragView);
                        startNotified = true;
                    }
                    // Clamps y to the list's height, e.g. a finger at -40 counts as 0, so the
                    // snapshot and the position lookup stay inside the view.
                    int y = (int) ev.getY();
                    if (y < 0) {
                        y = 0;
                    } else if (y > getHeight()) {
                        y = getHeight();
                    }
                    // Saved for scrollRunnable, which has no event of its own.
                    lastTouchY = y;
                    updateDragPosition(y);
                    pointerY = y;
                    pointerX = (int) ev.getX();
                    invalidate();
                    return true;
                }
                break;
            // Cancel, outside and up all end the drag the same way, and the final pointer goes to
            // onDragEnd.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                if (dragBitmap != null) {
                    pointerX = (int) ev.getX();
                    pointerY = (int) ev.getY();
                    stopDrag();
                    invalidate();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The snapshot is drawn after the children so it sits on top of them, at the left edge and
        // shifted up by touchOffsetY.
        super.dispatchDraw(canvas);
        if (dragBitmap != null && !dragBitmap.isRecycled()) {
            canvas.drawBitmap(dragBitmap, 0, pointerY - touchOffsetY, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Edge bands are 80 dp tall; e.g. at density 2 and a height of 1000 px, upScrollBound is
        // 160 and downScrollBound is 840.
        upScrollBound = dpToPx(getContext(), 80);
        downScrollBound = h - upScrollBound;
    }

    /**
     * 更新拖拽点位置
     */
    public void updateDragPosition(int y) {
        // Finds the row under the horizontal middle at y, then steps one position at a time from
        // dragStartPosition toward it, so each row crossed gets its own swap. E.g. from 3 to 5:
        // nothing changes at 3; at 4 the listener gets 3→4 and dragStartPosition becomes 4; at 5
        // it gets 4→5. Rows off screen are skipped, and autoScroll runs whether or not a row was
        // found.
        int position = pointToPosition(getWidth() / 2, y);
        if(position != INVALID_POSITION){
            final int step = dragStartPosition > position ? -1 : 1; // 取得遍历步长
            int i = dragStartPosition;
            while (step > 0 ? i <= position : i >= position) {
                int index = i - getFirstVisiblePosition();
                if (index >= getChildCount() || index < 0) {
                    i += step;
                    continue;
                }
                View itemView = getChildAt(index);
                int top = itemView.getTop();
                // The row's position is read back from its top edge; if that lookup fails,
                // dropPosition keeps its previous value.
                int currentPosition = pointToPosition(0, top); // 取得top对应position
                if(currentPosition != INVALID_POSITION){
                    dropPosition = currentPosition;
                }
                // A top above the first child gives position 0, and a top below the last child's
                // bottom gives the adapter's last index.
                if (top < getChildAt(0).getTop()) {
                    dropPosition = 0;
                } else if (top > getChildAt(getChildCount() - 1).getBottom()) {
                    dropPosition = getAdapter().getCount() - 1;
                }
                swapDragItem(top);
                i += step;
            }
            autoScroll(y);
        }else{
            autoScroll(y);
        }
    }

    /**
     * 用拖拽点跟随滚动
     */
    public void autoScroll(int y) {
        // Scrolls only when y is in an edge band and at least touchSlop past the press point
        // toward that band, so a drag that begins inside a band waits for movement. In the top
        // band the dragged row is set 6 dp lower, which brings earlier rows into view; in the
        // bottom band it is set 6 dp higher. The repost waits the rest of 15 ms, e.g. 11 ms when 4
        // ms have passed since the last pass, or the full 15 ms when more than 15 have passed.
        int scrollY = 0;
        if (y < upScrollBound) {
            if (y <= downY - touchSlop) {
                scrollY = dpToPx(getContext(), 6);
            }
        } else if (y > downScrollBound) {
            if (y >= downY + touchSlop) {
                scrollY = -dpToPx(getContext(), 6);
            }
        }
        if (scrollY != 0) {
            // Scrolling is tied to the dragged row's view; when that row is off screen, nothing
            // scrolls and nothing is posted.
            View itemView = getChildAt(dropPosition - getFirstVisiblePosition());
            if (itemView != null) {
                setSelectionFromTop(dropPosition, scrollY + itemView.getTop());
                if (!scrollScheduled) {
                    scrollScheduled = true;
                    long delay = System.currentTimeMillis() - lastScrollTime;
                    postDelayed(scrollRunnable, delay > 15 ? 15 : 15 - delay);
                }
            }
        }
    }

    /**
     * 停止拖拽
     */
    public void stopDrag() {
        // With no drag active, this only clears a pending scroll. Otherwise the snapshot is
        // recycled and cleared before onDragEnd, which receives the snapshot's top (pointerY -
        // touchOffsetY) and the last pointer.
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
            if (dragListener != null) {
                dragListener.onDragEnd(dropPosition, dragView, pointerY - touchOffsetY, pointerX, pointerY);
            }
        }
        if (dragView != null) {
            dragView = null;
        }
        scrollScheduled = false;
        removeCallbacks(scrollRunnable);
    }

    /**
     * 对被拖拽 item 进行交换
     */
    private void swapDragItem(int top) {
        // A swap is reported only when the target differs from the start and the listener allows
        // it; afterwards dragStartPosition equals dropPosition, so the next swap starts from the
        // new place.
        if (dropPosition != dragStartPosition && dragListener != null
                && dragListener.canSwapItems(dragStartPosition, dropPosition)) {
            // dragView switches to the row now at dropPosition, and the listener gets both the old
            // and the new view.
            final View prevDragView = dragView;
            dragView = getChildAt(dropPosition - getFirstVisiblePosition());

            // 通知 item 交换事件
            dragListener.onItemSwapped(dragStartPosition, dropPosition, prevDragView, dragView);

            dragStartPosition = dropPosition;
        }
    }

    public void setDragItemListener(DragListener listener) {
        dragListener = listener;
    }

    public DragListener getDragListener() {
        return dragListener;
    }

    /**
     * Adds 0.5 before truncating, which rounds positive values to the nearest pixel; e.g. 6 dp at
     * density 2.625 is 15.75, plus 0.5 is 16.25, so 16.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 触摸拖拽事件监听器
     */
    public static interface DragListener {

        /**
         * 是否可以拖拽
         */
        boolean canStartDrag(View itemView, int x, int y);

        /**
         * 拖拽准备时调用此方法
         */
        void onDragPrepare(View itemView);

        /**
         * 装饰拖拽时的截图
         */
        Bitmap decorateDragBitmap(View itemView, Bitmap bmp);

        /**
         * 拖拽开始时调用此方法
         */
        void onDragStart(int position, View itemView);

        /**
         * 拖拽结束时调用此方法
         */
        void onDragEnd(int position, View itemView, int top, int x, int y);

        /**
         * 是否可以交换两个 item
         */
        boolean canSwapItems(int oldPosition, int newPosition);

        /**
         * 两个拖拽的item进行交换时调用此方法
         */
        void onItemSwapped(int oldPosition, int newPosition, View oldView, View newView);
    }

    /**
     * DragListener 添加一个简单的动画，省去每次写相同的代码的麻烦。
     */
    public static abstract class DragAnimationListener implements DragListener {

        /**
         * Hides the real row so only the floating snapshot shows where the item sits.
         */
        @Override
        public void onDragStart(int position, View itemView) {
            if (itemView != null) {
                itemView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Shows the row again, and fades it in from half opacity over 150 ms when the drop top is
         * more than a fifth of the row height from the row's real top; e.g. a 100 px row fades
         * only when it is off by more than 20 px.
         */
        @Override
        public void onDragEnd(int position, View itemView, int top, int x, int y) {
            itemView.setVisibility(View.VISIBLE);
            int offset = Math.abs(top - itemView.getTop());
            if (offset > itemView.getHeight() / 5) {
                AlphaAnimation anim = new AlphaAnimation(0.5f, 1f);
                anim.setDuration(150);
                itemView.clearAnimation();
                itemView.startAnimation(anim);
            }
        }

        /**
         * The displaced row slides into place over 200 ms from one row height away: from above
         * when the drag moves up (old position greater than new), from below when it moves down.
         * The row now under the finger is hidden.
         */
        @Override
        public void onItemSwapped(int oldPosition, int newPosition, View oldView, View newView) {
            if (oldView != null) {
                final int length = oldPosition > newPosition ? -oldView.getHeight() : oldView.getHeight();
                TranslateAnimation anim = new TranslateAnimation(0, 0, length, 0);
                anim.setDuration(200);
                oldView.clearAnimation();
                oldView.startAnimation(anim);
                oldView.setVisibility(View.VISIBLE);
            }
            if (newView != null) {
                newView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
