/*
 * Copies a long-pressed TextView's text, with a fixed suffix, to the clipboard and shows a toast.
 */
package com.midenia.choiassociatedpress.rolling;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import platform.util.ClipboardUtils;

/**
 * A long press on a telegraph's text copies it, with the app's source suffix.
 */
class ContentLongClickListener implements View.OnLongClickListener {

    private final android.app.Activity activity;

    ContentLongClickListener(android.app.Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        // The cast assumes the listener is only set on a TextView; on any other view it throws
        // ClassCastException.
        String content = ((TextView) view).getText().toString() + "(来自示例资讯APP)";
        ClipboardUtils.copyToClipboard(activity, content);
        Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
