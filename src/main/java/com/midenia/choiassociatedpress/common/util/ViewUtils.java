/*
 * View helpers for reading positions, debouncing clicks, reading a view's click listener by
 * reflection, checking scrollability and testing window flags. The compatibility methods branch on
 * Build.VERSION.SDK_INT and use the newer API when it exists. isFastClick keeps one static
 * timestamp shared by every caller, so a click on any view counts toward the interval for all of
 * them.
 */
package com.midenia.choiassociatedpress.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;

import java.lang.reflect.Field;

/**
 * View相关的工具方法
 */

public class ViewUtils {

    /**
     * Time in milliseconds of the last click accepted by isFastClick; 0 until the first one.
     */
    private static long lastClickTime = 0;


    /**
     * 安全获取 View 的 x 坐标，兼容 3.0 以下。
     * @return The X position of this view, in pixels.
     */
    public static float getViewX(View v) {
        // getX() already returns left plus translationX.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB?v.getX():v.getLeft() + v.getTranslationX();
    }

    /**
     * 安全获取 View 的 y 坐标，兼容 3.0 以下。
     * @return The Y position of this view, in pixels.
     */
    public static float getViewY(View v) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB?v.getY():v.getTop() + v.getTranslationY();
    }

    /**
     * 判断在指定的时间间隔里（maxInterval），是否发生了快速多次点击
     */
    public static boolean isFastClick(int maxInterval){
        boolean isFastClick;

        // A rejected click does not move lastClickTime, so the window runs from the last accepted
        // click: with 500 ms, clicks at 0, 300 and 600 ms give false, true, false.
        if(System.currentTimeMillis() - lastClickTime < maxInterval){
            isFastClick = true;
        }else{
            isFastClick = false;
            lastClickTime = System.currentTimeMillis();
        }

        return isFastClick;
    }

    /**
     * 判断在指定的时间间隔里(默认500ms)，是否发生了快速多次点击
     */
    public static boolean isFastClick(){
        return isFastClick(500);
    }

    /**
     * 反射获取View设置的clickListener
     */
    public static OnClickListener getClickListener(View view) {
        // Both branches read hidden View fields; each caught reflection failure is logged and
        // gives null, while other exceptions propagate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return getClickListenerFromInfo(view);
        } else {
            return getClickListenerLegacy(view);
        }
    }

    private static OnClickListener getClickListenerLegacy(View view){
        OnClickListener listener = null;
        try {
            Class<?> clazz = Class.forName("android.view.View");
            Field field = clazz.getDeclaredField("mOnClickListener");
            listener = (OnClickListener)field.get(view);
        } catch (NoSuchFieldException e) {
            Log.e("Reflection", "No Such Field.");
        } catch (IllegalAccessException e) {
            Log.e("Reflection", "Illegal Access.");
        } catch (ClassNotFoundException e) {
            Log.e("Reflection", "Class Not Found.");
        }
        return listener;
    }

    /**
     * API>=14 从 mListenerInfo 中获取
     */
    private static OnClickListener getClickListenerFromInfo(View view){
        OnClickListener listener = null;
        try {
            Class<?> clazz = Class.forName("android.view.View");
            Field field = clazz.getDeclaredField("mListenerInfo");
            Object listenerInfo = null;
            if (field != null) {
                field.setAccessible(true);
                // The listener sits in a nested ListenerInfo object read from this field; when
                // that object is null, null is returned.
                listenerInfo = field.get(view);
            }
            clazz = Class.forName("android.view.View$ListenerInfo");
            field = clazz.getDeclaredField("mOnClickListener");
            if (field != null && listenerInfo != null) {
                listener = (OnClickListener)field.get(listenerInfo);
            }
        } catch (NoSuchFieldException e) {
            Log.e("Reflection", "No Such Field.");
        } catch (IllegalAccessException e) {
            Log.e("Reflection", "Illegal Access.");
        } catch (ClassNotFoundException e) {
            Log.e("Reflection", "Class Not Found.");
        }
        return listener;
    }

    /**
     * Check if view can scroll up.
     *
     * <p/>
     * Below API 14 the list or scroll position is checked by hand,
     * otherwise ViewCompat#canScrollVertically is used.
     *
     * @param view The view to be checked.
     * @return Whether the view can scroll up.
     */
    public static boolean canScrollUp(View view) {
        boolean ret = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                // An empty list cannot scroll up; otherwise it can when a later item is first
                // visible or the first child's top lies above the top padding.
                ret = absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0
                        || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                ret = view.getScrollY() > 0;
            }
        } else {
            // Direction -1 asks whether the content can move toward its top.
            ret = ViewCompat.canScrollVertically(view, -1);
        }
        return ret;
    }

    /**
     * 是否透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isTranslucentStatusBar(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            // Masking the window flags tests only the translucent-status bit; other flags do not
            // affect the result.
            return (activity.getWindow().getAttributes().flags & flagTranslucentStatus) != 0;
        }
        else
        {
            return false;
        }
    }

    public static boolean isFullscreen(Activity activity){
        // It reflects only the window flag, not system UI visibility set on views.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                != 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static boolean isContentFitsSystemWindows(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final ViewGroup content =
                    (ViewGroup) activity.findViewById(android.R.id.content);
            // Child 0 of android.R.id.content is the root set by setContentView, so calling this
            // earlier makes getChildAt(0) return null.
            return content.getChildAt(0).getFitsSystemWindows();
        } else {
            return false;
        }
    }

}
