package com.melrelix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

@SuppressWarnings("deprecation")
@SuppressLint("ResourceAsColor")
public class T
{
    private static boolean isShowToast = true;
    
    private T()
    {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    
    /**
     * Short toast, show when application debug.
     * 
     * @param context context
     * @param cs msg
     */
    public static void showDShort(Context context, CharSequence cs)
    {
        if (isShowToast && !checkNotEffective(context, cs))
        {
            ToastT.showD(context, cs, Toast.LENGTH_SHORT);
        }
    }
    
    /**
     * Short toast, show when application debug.
     * 
     * @param context context
     * @param resId resId
     */
    public static void showDShort(Context context, int resId)
    {
        if (isShowToast && !checkNotEffective(context, resId))
        {
            ToastT.showD(context, resId, Toast.LENGTH_SHORT);
        }
    }
    
    /**
     * Long toast, show when application debug.
     * 
     * @param context context
     * @param cs msg
     */
    public static void showDLong(Context context, CharSequence cs)
    {
        if (isShowToast && !checkNotEffective(context, cs))
        {
            ToastT.showD(context, cs, Toast.LENGTH_LONG);
        }
    }
    
    /**
     * Long toast, show when application debug.
     * 
     * @param context context
     * @param resId resId
     */
    public static void showDLong(Context context, int resId)
    {
        if (isShowToast && !checkNotEffective(context, resId))
        {
            ToastT.showD(context, resId, Toast.LENGTH_LONG);
        }
    }
    
    /**
     * @param context context
     * @param cs msg
     * @param duration duration
     */
    public static void showD(Context context, CharSequence cs, int duration)
    {
        if (isShowToast && !checkNotEffective(context, cs))
        {
            ToastT.showD(context, cs, duration);
        }
    }
    
    public static void showD(Context context, int resId, int duration)
    {
        if (isShowToast && !checkNotEffective(context, resId))
        {
            ToastT.showD(context, resId, duration);
        }
    }
    
    /**
     * Long toast, don't care about isShowToast.
     * 
     * @param context context
     * @param cs msg
     */
    public static void showLong(Context context, CharSequence cs)
    {
        if (!checkNotEffective(context, cs))
        {
            ToastT.show(context, cs, Toast.LENGTH_LONG);
        }
    }
    
    /**
     * Long toast, don't care about isShowToast.
     * 
     * @param context context
     * @param resId resId
     */
    public static void showLong(Context context, int resId)
    {
        if (!checkNotEffective(context, resId))
        {
            ToastT.show(context, resId, Toast.LENGTH_LONG);
        }
    }
    
    /**
     * @param context context
     * @param cs msg
     * @param duration duration
     */
    public static void show(Context context, CharSequence cs, int duration)
    {
        if (!checkNotEffective(context, cs))
        {
            ToastT.show(context, cs, duration);
        }
    }
    
    /**
     * @param context context
     * @param resId resId
     * @param duration duration
     */
    public static void show(Context context, int resId, int duration)
    {
        if (!checkNotEffective(context, resId))
        {
            ToastT.show(context, resId, duration);
        }
    }
    
    /**
     * Short toast, don't care about isShowToast.
     * 
     * @param context context
     * @param cs msg
     */
    public static void showShort(Context context, CharSequence cs)
    {
        ToastT.show(context, cs, Toast.LENGTH_SHORT);
    }
    
    /**
     * Short toast, don't care about isShowToast.
     * 
     * @param context context
     * @param resId resId
     */
    public static void showShort(Context context, int resId)
    {
        ToastT.show(context, resId, Toast.LENGTH_SHORT);
    }
    
    /**
     * Short debug toast for network errors.和网络有关的Toast
     * 
     * @param context context
     * @param cs msg
     */
    public static void showNetError(Context context, CharSequence cs)
    {
        if (!checkNotEffective(context, cs))
        {
            T.showDShort(context,"error ");
        }
    }
    
    /**
     * Short debug toast for network errors.
     * 
     * @param context context
     * @param resId resId
     */
    public static void showNetError(Context context, int resId)
    {
        if (!checkNotEffective(context, resId))
        {
        	T.showDShort(context,"error ");
        }
    }
    
    /**
     * 自定义Toast的View
     */
    public static void showToastWithPicture(Context context, int id) {  
        Toast toast = Toast.makeText(context, "",Toast.LENGTH_SHORT);  
        toast.setGravity(Gravity.CENTER, 0, 0);  
        LinearLayout totalLayout = (LinearLayout) toast.getView();  
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
        ImageView imageCodeProject = new ImageView(context);  
        imageCodeProject.setImageResource(id);  
        totalLayout.addView(imageCodeProject, 0, params);  
        totalLayout.setBackgroundColor(android.R.color.transparent);  
        toast.show();  
    }  
    
    /**
     * @param context context
     * @param charSeq charSeq
     * @return boolean
     */
    private static boolean checkNotEffective(Context context,
            CharSequence charSeq)
    {
        return (context == null || StringUtils.isEmpty(charSeq
                .toString()));
    }
    
    /**
     * @param context context
     * @param resId resId
     * @return boolean
     */
    private static boolean checkNotEffective(Context context, int resId)
    {
        return (context == null || resId <= 0);
    }
}
