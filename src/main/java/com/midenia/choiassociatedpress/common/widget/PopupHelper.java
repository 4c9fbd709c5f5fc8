/*
 * Builds a row of tappable labels in code, puts it in a focusable PopupWindow and shows it centred
 * just above the anchor view. The one open window is held in a static field. Every show first
 * dismisses the previous window, and dismiss clears the field so isShowing turns false.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small dark menu of one or two actions (copy, report, delete) above a view. One menu shows at
 * a time.
 */
public class PopupHelper {

    /**
     * Null when no menu has been shown or the last one was closed through dismiss().
     */
    private static PopupWindow popup;

    public static boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public static void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public static void show(Context context, View anchor, String label, View.OnClickListener listener) {
        show(context, anchor, new String[]{label}, new View.OnClickListener[]{listener});
    }

    public static void show(Context context, View anchor, String label1, String label2,
                            View.OnClickListener listener1, View.OnClickListener listener2) {
        show(context, anchor, new String[]{label1, label2}, new View.OnClickListener[]{listener1, listener2});
    }

    private static void show(Context context, View anchor, String[] labels, View.OnClickListener[] listeners) {
        dismiss();
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setBackgroundColor(0xE6333333);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        for (int i = 0; i < labels.length; i++) {
            TextView item = new TextView(context);
            // An empty or null label shows as "...", so the item never collapses to nothing.
            item.setText(TextUtils.isEmpty(labels[i]) ? "..." : labels[i]);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad / 2, pad, pad / 2);
            // Labels and listeners pair up by index, so both arrays must have the same length.
            item.setOnClickListener(listeners[i]);
            menu.addView(item);
        }
        popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with setOutsideTouchable, the transparent background lets the window close on a
        // touch outside it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // The menu must be measured before it is shown, because its size sets the offsets below.
        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the window under the anchor's bottom-left corner; with an anchor
        // 200 wide and a menu 120 wide, x = 40 centres it.
        int x = (anchor.getWidth() - menu.getMeasuredWidth()) / 2;
        // Moving up by both heights puts the menu's bottom on the anchor's top: an anchor 48 high
        // and a menu 40 high give y = -88.
        int y = -(anchor.getHeight() + menu.getMeasuredHeight());
        popup.showAsDropDown(anchor, x, y);
    }
}
