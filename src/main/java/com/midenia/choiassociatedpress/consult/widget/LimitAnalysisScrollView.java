/*
 * Horizontal scroll strip that marks itself as the driving strip of its LimitAnalysisDataListView
 * when touched. Only the strip being dragged broadcasts its offset to the other strips. A strip
 * with no list view attached scrolls like a plain HorizontalScrollView. An optional listener
 * receives the content width, view width and offset on every computeScroll.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LimitAnalysisScrollView extends HorizontalScrollView{

    LimitAnalysisDataListView dataListView;
    private OnScrolledListener scrollListener;

    public LimitAnalysisScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LimitAnalysisScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitAnalysisScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The strip is marked current before super handles the touch, so the scroll change caused
        // by this same touch is already routed to the list.
        if (dataListView != null){
            dataListView.currentScrollView = this;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // The driving strip hands its offset to the list instead of calling super. The strips the
        // list moves with smoothScrollTo are not current, so they take the plain path and cause no
        // loop.
        if (dataListView != null && dataListView.currentScrollView == this){
            dataListView.onScrollChanged(l, t, oldl, oldt);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrollListener != null){
            // getChildAt(0) is the single content child a HorizontalScrollView holds.
            // computeScroll is called during drawing, so the listener can fire even when the
            // offset has not changed.
            scrollListener.onScrolled(getChildAt(0).getMeasuredWidth(),getMeasuredWidth(),getScrollX());
        }
    }

    public void setDataListView(LimitAnalysisDataListView dataListView){
        this.dataListView = dataListView;
    }

    public void setOnScrolledListener(OnScrolledListener li){
        this.scrollListener = li;
    }

    public interface OnScrolledListener{
        public void onScrolled(int contentWidth,int width,int scrollX);
    }
}
