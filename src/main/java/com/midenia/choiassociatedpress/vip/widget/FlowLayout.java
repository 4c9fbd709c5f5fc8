/*
 * A ViewGroup that places children left to right and wraps to a new row when the next child, with
 * its horizontal margins, would pass the width inside the padding. onMeasure measures each child
 * and adds up row heights to size itself. onLayout repeats the same wrapping with the measured
 * sizes, stores the rows in lineViews and lineHeights, and then places each child. Children must
 * have MarginLayoutParams, which the generateLayoutParams overrides supply.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    private List<List<View>> lineViews = new ArrayList<List<View>>();// 所有行和列 的View对象
    private List<Integer> lineHeights = new ArrayList<Integer>();// 每行的高度

    /**
     * When true, onMeasure counts only the last row's height, so the view is measured one row
     * tall; onLayout still places every row.
     */
    private boolean singleLine = false;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared on every pass so rows from an earlier layout do not remain.
        lineViews.clear();
        lineHeights.clear();

        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineList = new ArrayList<>();
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Example: with 300 px available and children 120, 120 and 100 wide including margins,
            // the first two fill 240. The third would make 340, so the finished row is stored and
            // the third child starts a new row. A child wider than the whole width that comes
            // first on its row stores an empty row of height 0 before itself.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lineViews.add(lineList);
                lineWidth = 0;
                // Seeds the new row with the current child's height; the lines below then add its
                // width and take the maximum again.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineList = new ArrayList<>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineList.add(child);
        }
        // The last row is never closed inside the loop, so it is stored here; with no children
        // this stores one empty row of height 0.
        lineHeights.add(lineHeight);
        lineViews.add(lineList);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNums = lineViews.size();
        for (int i = 0; i < lineNums; i++) {
            lineList = lineViews.get(i);
            lineHeight = lineHeights.get(i);

            for (int j = 0; j < lineList.size(); j++) {
                View child = lineList.get(j);

                // A GONE child is skipped when placing and takes no width here, although it was
                // still counted when the rows were split above.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                // Each child is offset by its own left and top margins; top moves down by the
                // row's height, not the child's, after each row.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            left = getPaddingLeft();
            top += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // Sets a provisional size that setMeasuredDimension below replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // measureChild passes the parent's full specs and subtracts only padding, not margins;
            // the margins are added to the sizes just below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The limit here comes from the measure spec, while onLayout uses getWidth for the
            // same test.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {// 如果加入当前i子控件，超出最大宽度,则将目前最大的宽度给width，累加height，然后开启新行
                width = Math.max(width, lineWidth);// 取最大的
                lineWidth = childWidth;// 重新开启新行，开始记录,重新初始化
                if (!this.singleLine) {
                    height += lineHeight;
                }
                lineHeight = childHeight;
            } else {// 否则累加值lineWidth,lineHeight取最大高度
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last child closes its row here, widening the result and adding the row's height.
            // With no children the loop does not run, so the content size stays 0 by 0.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        // EXACTLY takes the spec size as given. AT_MOST and UNSPECIFIED take the content plus
        // padding, which is not clamped to an AT_MOST limit.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom());
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        // requestLayout runs measure and layout again so that the new height rule takes effect.
        requestLayout();
        invalidate();
    }

    /**
     * 与当前ViewGroup对应的LayoutParams
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Attributes from XML become MarginLayoutParams, so the layout_margin values are read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap_content in both directions and zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Params of any other type are converted here, so the MarginLayoutParams casts in measure
        // and layout succeed.
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other types makes the framework pass them through the converter
        // above.
        return p instanceof MarginLayoutParams;
    }
}
