/*
 * WebView from the Tencent smtt SDK that adds simple tap detection on top of normal touch
 * handling. It records the time of each down event and, on up, calls the TapListener if the touch
 * was short. Every event is still passed to super, so scrolling and links inside the page keep
 * working.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

public class MyWebView extends WebView{
    private long lastDownTime;
    private TapListener tapListener;

    public MyWebView(Context arg0, AttributeSet arg1, int arg2, boolean arg3) {
        super(arg0, arg1, arg2, arg3);
    }

    public MyWebView(Context arg0, AttributeSet arg1, int arg2) {
        super(arg0, arg1, arg2);
    }

    public MyWebView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }

    public MyWebView(Context arg0) {
        super(arg0);
    }

    // A touch released within 500 ms of going down counts as a tap.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Only elapsed time is checked, not distance: a press lifted after 300 ms counts
                // as a tap even if the finger moved, and one lifted after 600 ms does not.
                if(System.currentTimeMillis() - lastDownTime < 500 && tapListener != null ){
                    tapListener.onTap();
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Holds one listener; a new call replaces it, and null stops tap callbacks.
     */
    public void setMyListener(TapListener listener){
        this.tapListener = listener;
    }

    public interface TapListener{
        public void onTap();
    }
}
