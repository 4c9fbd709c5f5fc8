/*
 * Shows toasts through one static Toast, created on the first call that has a non-null context and
 * reused afterwards by changing its text and duration. Reuse makes a new message replace the one
 * on screen instead of queuing another toast. The showD overloads do the same but only while the
 * public isShow flag is true, and show ignores it. Until the toast exists, a null context makes
 * any call do nothing.
 */
package com.melrelix.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastT
{
    /**
     * Once created, this instance keeps its first context for the life of the process, and
     * contexts passed to later calls are not used.
     */
    private static Toast toast;
    
    /**
     * Public and mutable, so any caller can turn debug toasts off globally. T's isShowToast is a
     * separate check made before reaching here.
     */
    public static boolean isShow = true;
    
    /**
     * @param context context
     * @param charSeq charSeq
     * @param duration duration
     */
    public static void show(Context context, CharSequence charSeq, int duration)
    {
        if (toast != null)
        {
            toast.setText(charSeq);
            toast.setDuration(duration);
            toast.show();
        }
        else
        {
            if (context != null)
            {
                toast = Toast.makeText(context, charSeq, duration);
                toast.show();
            }
        }
    }
    
    /**
     * @param context context
     * @param resId resId
     * @param duration duration
     */
    public static void show(Context context, int resId, int duration)
    {
        if (toast != null)
        {
            // setText(int) resolves the string resource through the context the toast was created
            // with.
            toast.setText(resId);
            toast.setDuration(duration);
            toast.show();
        }
        else
        {
            if (context != null)
            {
                toast = Toast.makeText(context, resId, duration);
                toast.show();
            }
        }
    }
    
    /**
     * @param context context
     * @param charSeq charSeq
     * @param duration duration
     */
    public static void showD(Context context, CharSequence charSeq, int duration)
    {
        if (isShow)
        {
            if (toast != null)
            {
                toast.setText(charSeq);
                toast.setDuration(duration);
                toast.show();
            }
            else
            {
                if (context != null)
                {
                    toast = Toast.makeText(context, charSeq, duration);
                    toast.show();
                }
            }
        }
    }
    
    /**
     * @param context context
     * @param resId resId
     * @param duration duration
     */
    public static void showD(Context context, int resId, int duration)
    {
        if (isShow)
        {
            if (toast != null)
            {
                toast.setText(resId);
                toast.setDuration(duration);
                toast.show();
            }
            else
            {
                if (context != null)
                {
                    toast = Toast.makeText(context, resId, duration);
                    toast.show();
                }
            }
        }
    }
}
