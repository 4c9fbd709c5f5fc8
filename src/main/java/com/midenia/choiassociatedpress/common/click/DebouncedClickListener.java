/*
 * Runs onDebouncedClick only when at least CLICK_INTERVAL_MS has passed since the previous
 * accepted click; subclasses put their click logic in onDebouncedClick.
 */
package com.midenia.choiassociatedpress.common.click;

import android.view.View;

/**
 * 用于在短时间内只相应点击一次的监听
 *
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * 最小的两次点击之间的间隔
     */
    private static final int CLICK_INTERVAL_MS = 500;

    /**
     * 上一次点击的时间，用来计算是否可以开此次点击
     */
    private long lastClickTime = System.currentTimeMillis();

    @Override
    public void onClick(View v) {
        // The clock starts when the listener is built, so a click within 500 ms of creation is
        // dropped too, and the time is recorded only after the callback returns.
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
            return;
        }

        onDebouncedClick(v);

        lastClickTime = System.currentTimeMillis();
    }

    /**
     * 点击事件的响应程序：更新记录的点击时间之前的回调
     * @param v 发生点击事件的 View 对象
     */
    public abstract void onDebouncedClick(View v);
}
