/*
 * Draws a vertical text picker that shows the selected string large and opaque, with neighbours
 * above and below shrinking and fading by a quadratic curve of their distance from the centre.
 * Dragging changes offsetY, and each time it passes half an item pitch the items list is rotated
 * one step, so selectedIndex stays fixed while the string under it changes. On release, a Timer
 * posts messages to a Handler every 10 ms, and each message eases offsetY back to zero. When
 * offsetY reaches zero the listener fires, but only if the selected entry's position in allItems
 * changed.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {

    public static final String TAG = "PickerView";

    /**
     * Pixels removed from |offsetY| per fling message; a leftover smaller than this snaps straight
     * to 0.
     */
    public static final float SCROLL_STEP = 30f; // 抬起后每次回滚的距离

    /**
     * Position in items, the rotated list, not in allItems; setData puts it on the last entry and
     * drags leave it unchanged.
     */
    private int selectedIndex;
    private Paint paint;
    private int measuredHeight;
    private int measuredWidth;
    private float lastTouchY;
    private OnSelectListener listener;
    private Timer timer;
    private FlingTask flingTask;
    /**
     * Rotating copy of allItems; its entry at selectedIndex is the one drawn in the centre.
     */
    private List<String> items = new ArrayList<>();  //显示

    /**
     * Item pitch is minTextSize times this, e.g. minTextSize 16 gives 35.2 px between centres.
     */
    public static final float ITEM_SPACING_RATIO = 2.2f;
    private float maxTextSize = 40;  // 最大文字大小
    private float minTextSize = 20; // 最小文字大小
    private float maxAlpha = 255;  //  最大透明度
    private float minAlpha = 110;   // 最小透明度
    private int textColor = 0x333333;  // 字体颜色
    /**
     * onMeasure overwrites both text sizes from this, so the defaults above only apply before the
     * first measure.
     */
    private float lineSpacing = 9.5f;        // 控件高度与最大文字大小之比

    /**
     * Unrotated copy of the data, used to turn the centre string into a fixed position via indexOf
     * (first match when strings repeat).
     */
    private List<String> allItems = new ArrayList<>();

    /**
     * Set while the last entry is centred and the drag pushes further up; drawItems then skips the
     * rows below.
     */
    private boolean atBottom = false; // 再移动就该到底部了
    private boolean atTop = false;    // 再移动就该到顶部了

    /**
     * Current drag or fling displacement of the centre row in pixels; positive moves text down.
     */
    private float offsetY = 0;

    /**
     * Guards onDraw so nothing is painted before onMeasure has derived the text sizes.
     */
    private boolean measured = false;
    private final int visibleCount = 5; // 可见的item数量

    public PickerView(Context context) {
        super(context);
        initPaint();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 返回选中的item
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * allItems position last reported or set; duplicates resolve to their first index, so picking
     * a repeated string elsewhere is not reported.
     */
    private int lastSelected = -1;

    private void notifySelectListener() {
        int indexOf = allItems.indexOf(items.get(selectedIndex));
        if (lastSelected != indexOf) {
            lastSelected = indexOf;
            if (listener != null)
                listener.onSelect(this, items.get(selectedIndex));
        }
    }

    /**
     * 设置数据
     */
    public void setData(List<String> list) {
        // Null or empty input leaves the previous data and state untouched.
        if (list == null || list.size() == 0) {
            return;
        }
        atTop = false;
        atBottom = false;
        allItems.clear();
        allItems.addAll(list);
        items.clear();
        items.addAll(list);
        // Both lists hold the same order here, so the last entry is selected and its allItems
        // index equals selectedIndex, which keeps the first fling from firing the listener when it
        // ends on that same entry.
        selectedIndex = list.size() - 1;
        lastSelected = selectedIndex;
        invalidate();
    }

    /**
     * The index addresses items after any rotation and must be within 0..size-1, because drawItems
     * calls items.get(selectedIndex) without a check.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        lastSelected = selectedIndex;
        invalidate();
    }

    /**
     * 往上滚一个
     */
    private void shiftItemsUp() {
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    /**
     * 往下滚一个
     */
    private void shiftItemsDown() {
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    /**
     * Derives the text sizes from the height, e.g. 190 px gives maxTextSize 20 and minTextSize 16.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();

        // 根据控件的高度设置字体大小
        maxTextSize = (measuredHeight / lineSpacing);
        minTextSize = maxTextSize * 8 / 10;

        measured = true;
        invalidate();
    }

    private void initPaint() {
        textColor = CommonUtils.getThemeColor(getContext(), R.color.skin_common_title, R.color.skin_common_title_white);
        // All fling ticks are scheduled on this one Timer; its thread only posts messages, so view
        // state is changed on the handler's thread.
        timer = new Timer();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!measured)
            return;

        drawItems(canvas);
    }

    /**
     * 绘制显示
     */
    private void drawItems(Canvas canvas) {
        if (allItems.size() == 0) {
            return;
        }
        // The centre row scales against the full maxTextSize distance, e.g. maxTextSize 20 and
        // offsetY 10 give scale 0.75, size 19 and alpha 218.
        float scale = computeScale(measuredHeight / lineSpacing, offsetY);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (measuredWidth / 2.0);
        float y = (float) (measuredHeight / 2.0 + offsetY);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // FontMetrics top is negative, so subtracting the midpoint of top and bottom moves the
        // baseline to put the glyph centre on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);
        // 绘制上方data
        if (!atTop) {
            // Rows drawn above equal the selected entry's allItems position, capped at 5, so the
            // first entry shows none above.
            int line = Math.min(allItems.indexOf(items.get(selectedIndex)), visibleCount);
            for (int i = 1; i <= line; i++) {
                drawItem(canvas, i, -1);
            }
        }

        // 绘制下方data
        if (!atBottom) {
            int selectedIndex = allItems.indexOf(items.get(this.selectedIndex));
            // The loop stops before line, so at most 4 rows are drawn below and the last entry
            // shows none.
            int line = Math.min(items.size() - selectedIndex, visibleCount);
            for (int i = 1; i < line; i++) {
                drawItem(canvas, i, 1);
            }
        }
    }

    /**
     * @param rawOffset 与中间相差的item数量
     * @param type      -1 绘制在上方，1 绘制在下方
     */
    private void drawItem(Canvas canvas, int rawOffset, int type) {
        // rawOffset is the row distance in pitches, and type*offsetY makes rows on the drag side
        // come closer, e.g. row 1 below with offsetY -10 gives 35.2-(-10)... rather
        // 35.2+(-10)=25.2.
        float offset = rawOffset * minTextSize * ITEM_SPACING_RATIO + type * offsetY;
        // Side rows scale against half of maxTextSize, so with maxTextSize 20 any row over 10 px
        // from centre is clamped to scale 0, i.e. minTextSize and alpha 110.
        float scale = computeScale(measuredHeight / lineSpacing / 2, offset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        // text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
        float y = (float) (measuredHeight / 2.0 + type * offset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // One wrap in each direction is enough because drawItems keeps rawOffset below the list
        // size on each side.
        int realPos = selectedIndex + type * rawOffset;
        if (realPos >= items.size())
            realPos -= items.size();
        if (realPos < 0)
            realPos += items.size();
        canvas.drawText(items.get(realPos), (float) (measuredWidth / 2.0), baseline, paint);
    }

    /**
     * @param spaceNum   缩放的参考距离
     * @param itemOffset 偏移量
     */
    private float computeScale(float spaceNum, float itemOffset) {
        // Parabola 1-(d/s)^2 peaks at 1 at the centre; clamping at 0 keeps distant rows at minimum
        // size and alpha instead of going negative.
        float scale = (float) (1.0 - Math.pow(itemOffset / spaceNum, 2)); // 用一个二次函数拟合
        if (scale < 0)
            scale = 0;
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (allItems.size() == 0) {
            // Events are consumed even with no data, so parents never receive this gesture.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            default:
                break;
        }
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        // A new touch stops any running fling so the finger takes over from the current offsetY.
        if (flingTask != null) {
            flingTask.cancel();
            flingTask = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * 处理移动
     */
    private void onTouchMove(MotionEvent event) {
        offsetY += (event.getY() - lastTouchY);
        lastTouchY = event.getY();
        // Half a pitch down rotates one entry down, then subtracting a full pitch keeps offsetY
        // within about ±half a pitch, e.g. 18 becomes 18-35.2=-17.2 at pitch 35.2.
        if (offsetY > minTextSize * ITEM_SPACING_RATIO / 2f) { // 往下滑超过离开距离
            atBottom = false;
            // 滑到顶部了
            String top = allItems.get(0);
            // With the first entry already centred the rotation is refused and the method returns
            // before invalidate, so offsetY keeps accumulating until release; an empty first
            // string skips this check.
            if (!TextUtils.isEmpty(top) && items.get(selectedIndex).equals(top)) {
                atTop = true;
                return;
            }
            shiftItemsDown();
            offsetY -= minTextSize * ITEM_SPACING_RATIO;
        } else if (offsetY < -(ITEM_SPACING_RATIO * minTextSize / 2)) { // 往上滑超过离开距离
            this.atTop = false;
            // 滑到底部了
            String bottom = allItems.get(allItems.size() - 1);
            if (!TextUtils.isEmpty(bottom) && items.get(selectedIndex).equals(bottom)) {
                atBottom = true;
                return;
            }
            shiftItemsUp();
            offsetY += minTextSize * ITEM_SPACING_RATIO;
        }
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        // A release with almost no offset zeroes it without a fling, so the listener is not
        // notified on this path.
        if (Math.abs(offsetY) < 0.0001) // 如果滑动距离不足
        {
            offsetY = 0;
        } else {
            // 按下后往某个方向一段距离，抬起后仍要保持滚动
            if (flingTask != null) {
                flingTask.cancel();
                flingTask = null;
            }
            flingTask = new FlingTask(handler);
            // Zero delay and a 10 ms period; each run only posts to handler, which performs the
            // decay.
            timer.schedule(flingTask, 0, 10);
        }
    }

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Decay example: offsetY 75 becomes 45, then 15, then snaps to 0 on the third message
            // and notifies once.
            if (Math.abs(offsetY) < SCROLL_STEP) {
                offsetY = 0;
                // Messages already queued after the cancel find flingTask null, so the listener
                // fires only once per fling.
                if (flingTask != null) {
                    flingTask.cancel();
                    flingTask = null;
                    notifySelectListener();
                }
            } else {
                // 减弱滚动速度
                offsetY = offsetY - offsetY / Math.abs(offsetY) * SCROLL_STEP; // 缩小偏移量
            }
            invalidate();
        }
    };

    // 滚动任务类
    class FlingTask extends TimerTask {

        Handler handler;

        public FlingTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }

    }

    public interface OnSelectListener {
        void onSelect(PickerView view, String selectedItem);
    }

}
