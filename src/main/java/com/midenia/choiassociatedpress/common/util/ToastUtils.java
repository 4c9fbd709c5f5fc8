/*
 * Shows a toast built from the app's own layout, centred on screen; the resource-id overload
 * resolves the string and delegates.
 */
package com.midenia.choiassociatedpress.common.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;

/**
 * 居中显示的 Toast
 */
public class ToastUtils {
    public static void showToast(Context context, String info){
        // A Toast made with the constructor has no view until setView and uses the default short
        // duration.
        Toast toast = new Toast(context);
        View view = View.inflate(context, R.layout.toast_center, null);
        TextView text = (TextView) view.findViewById(R.id.tv_content);
        text.setText(info);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    public static void showToast(Context context, @StringRes int resId){
        showToast(context, context.getString(resId));
    }
}
