/*
 * Reorderable list whose rows are QuotationEditListActivity.EditItem entries held by an
 * EditAdapter. On each ACTION_DOWN over a row, onInterceptTouchEvent records the touched position
 * and offsets and wires the row's drag handle, pin-to-top image and delete holder to listeners
 * that use them. A long press on the handle snapshots the row into a floating window through
 * startDrag. Later moves and the final up arrive in onInterceptTouchEvent or onTouchEvent, which
 * move the window, auto-scroll near the edges and finally move the item from downPosition to the
 * drop position.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.quotation.QuotationEditListActivity;

/**
 * 可拖拽排序的 ListView
 */

public class DragListViewCompat extends ListView {

    /**
     * Y limits inside the list beyond which dragging auto-scrolls; set anew at each long press.
     */
    private int upperBound;
    private int lowerBound;

    /**
     * itemOffsetY is the finger's distance below the touched row's top; rawOffsetY is the list's
     * offset on screen (raw minus local y); together they turn a list y into the floating image's
     * screen y.
     */
    private int itemOffsetY;
    private int rawOffsetY;

    private WindowManager windowManager;
    private ImageView dragImage;

    private WindowManager.LayoutParams layoutParams;
    private int touchSlop;

    public DragListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * downPosition is the row where the gesture began and stays fixed; currentPosition follows the
     * finger to the row under it and becomes the drop target.
     */
    private int currentPosition;
    private int downPosition;
    private DragDeleteListener deleteListener;

    public void setDeleteClickListener(DragDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DragDeleteListener {
        void dragListDelete(int position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean flag;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            // pointToPosition returns an adapter position, which getChildAt below needs as a child
            // index, hence the subtraction of the first visible position.
            currentPosition = this.downPosition = pointToPosition(x, y);

            if (currentPosition == AdapterView.INVALID_POSITION) {
                flag = super.onInterceptTouchEvent(ev);
            } else {
                // The cast requires every adapter item to be an EditItem; its slideView is reset
                // on each touch down.
                QuotationEditListActivity.EditItem editItem = (QuotationEditListActivity.EditItem) getItemAtPosition(downPosition);
                editItem.slideView.reset();

                final ViewGroup itemView = (ViewGroup) getChildAt(currentPosition - getFirstVisiblePosition());
                itemOffsetY = y - itemView.getTop();
                rawOffsetY = (int) (ev.getRawY() - y);
                View dragHandler = itemView.findViewById(R.id.move_image);
                if (dragHandler != null) {
                    // Listeners are reattached on every down, so each captures the y and row of
                    // the latest touch.
                    dragHandler.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Log.d("dragList", "onInterceptTouchEvent 点击到了图片  长按事件触发了");
                            itemView.setSelected(true);
                            // Example: list height 900, touch y 500 and slop 16 give upperBound
                            // min(484, 300) = 300 and lowerBound max(516, 600) = 600; the bounds
                            // always lie outside the slop around the starting point.
                            upperBound = Math.min(y - touchSlop, getHeight() / 3);
                            lowerBound = Math.max(y + touchSlop, getHeight() * 2 / 3);

                            // The row's drawing cache is copied into its own bitmap before caching
                            // is switched off, and that copy is what floats.
                            itemView.setDrawingCacheEnabled(true);
                            Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
                            itemView.setDrawingCacheEnabled(false);
                            DragListViewCompat.this.startDrag(bm, y);
                            return true;
                        }
                    });
                }
                View overHead = itemView.findViewById(R.id.overhead_image);
                if (overHead != null) {
                    overHead.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Moves the touched item to index 0 by removing it and reinserting at
                            // the front.
                            QuotationEditListActivity.EditAdapter adapter = (QuotationEditListActivity.EditAdapter) getAdapter();
                            QuotationEditListActivity.EditItem item = adapter.getItem(downPosition);
                            adapter.remove(item);
                            int position = 0;
                            adapter.insert(item, position);
                        }
                    });
                }


                View deleteBtn = itemView.findViewById(R.id.holder);
                if (deleteBtn != null) {
                    deleteBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Log.d("dragList", "onInterceptTouchEvent 点击到了 deleteBtn");
                            if (deleteListener != null) {
                                // Only reports the position; removing the item is left to the
                                // listener, and with none set the click does nothing.
                                deleteListener.dragListDelete(downPosition);
                            }
                        }
                    });
                }

                // Not intercepting the down lets the row's children receive it, which is what lets
                // the long-click and click listeners above fire.
                flag = false;
            }
        } else {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Without an active drag, moves are not intercepted, so child views and normal
                // list handling continue.
                if (dragImage == null || currentPosition == AdapterView.INVALID_POSITION) {
                    return false;
                }
                onDragMove((int) ev.getY());
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (dragImage == null || currentPosition == AdapterView.INVALID_POSITION) {
                    return false;
                }
                final ViewGroup itemView = (ViewGroup) getChildAt(currentPosition - getFirstVisiblePosition());
                // The floating image is removed before reordering, so the adapter change happens
                // with no overlay on screen.
                stopDrag();
                onDrop((int) ev.getY());
            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                stopDrag();
            }
            // For the remaining actions the ListView's own interception decision is returned after
            // any drag handling.
            flag = super.onInterceptTouchEvent(ev);
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once the list has intercepted the gesture, moves, ups and a cancel arrive here instead.
        if (dragImage != null && currentPosition != AdapterView.INVALID_POSITION) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                onDragMove((int) ev.getY());
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                stopDrag();
                onDrop((int) ev.getY());
            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                stopDrag();
            }
            // While dragging, every event is consumed so the ListView does not scroll or click
            // beneath the drag.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void startDrag(Bitmap bm, int y) {
        // Removing any previous image first keeps at most one floating window.
        stopDrag();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        // Example: row top at 200 and finger at 230 give itemOffsetY 30; with the list 150 px down
        // the screen the window y is 230 − 30 + 150 = 350, the row's on-screen top.
        layoutParams.y = y - itemOffsetY + rawOffsetY;

        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so touches keep reaching the list underneath while the
        // image follows them.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = 0;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);
        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager) getContext().getSystemService("window");
        windowManager.addView(imageView, layoutParams);
        dragImage = imageView;
        dragImage.setBackgroundResource(R.color.cailianshe_new_list_click);
    }

    public void stopDrag() {
        if (dragImage != null) {
            dragImage.setBackgroundResource(R.color.transparent);
            windowManager.removeView(dragImage);
            dragImage = null;
        }
    }

    public void onDragMove(int y) {
        if (dragImage != null) {
            // The y update keeps the original grab offset, so the image tracks the finger.
            layoutParams.alpha = 0.8f;
            layoutParams.y = y - itemOffsetY + rawOffsetY;
            windowManager.updateViewLayout(dragImage, layoutParams);
        }

        // x 0 is used because only the row matters; over a gap or outside the rows the last valid
        // target is kept.
        final int targetPosition = pointToPosition(0, y);
        if (targetPosition != INVALID_POSITION) {
            currentPosition = targetPosition;
        }

        int speed = 0;
        // Positive speed places the target row 8 px lower each move, scrolling earlier rows into
        // view near the top; negative does the reverse near the bottom.
        if (y < upperBound) {
            speed = 8;
        } else if (y > lowerBound) {
            speed = -8;
        }
        if (speed != 0) {
            int position = currentPosition - getFirstVisiblePosition();
            View view = getChildAt(position);
            setSelectionFromTop(currentPosition, speed + view.getTop());
        }
    }

    public void onDrop(int y) {
        int targetPosition = pointToPosition(0, y);
        if (targetPosition != INVALID_POSITION) {
            currentPosition = targetPosition;
        }

        // Drops above the first visible child or below the last clamp to the first or last adapter
        // position.
        if (y < getChildAt(0).getTop()) {// 超过上边界
            currentPosition = 0;
        } else if (y > getChildAt(getChildCount() - 1).getBottom()) {// 超过下边界
            currentPosition = getAdapter().getCount() - 1;
        }

        // Range check before reordering; remove then insert means a move from 2 to 5 leaves the
        // item at index 5 of the final list.
        if (currentPosition >= 0 && currentPosition < getAdapter().getCount()) {
            QuotationEditListActivity.EditAdapter adapter = (QuotationEditListActivity.EditAdapter) getAdapter();
            QuotationEditListActivity.EditItem item = adapter.getItem(downPosition);
            adapter.remove(item);
            adapter.insert(item, currentPosition);
        }
    }

}
