/*
 * Copies plain text to the system clipboard and reads text back from it. Both methods pick a
 * branch by SDK level, and in each method the two branches differ only in the clip label or in how
 * the first item's text is read.
 */
package platform.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;

public class ClipboardUtils {

    /**
     * copy
     * @param context
     * @param text
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(Context context, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The label only describes the clip to the system; the copied content is the text
            // argument.
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getClipboardText(Context context) {
        String text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboard.getPrimaryClip();
            // Yields null when there is no clip, the clip has no items, or the first item holds no
            // text, such as a URI or intent item; only the first item is ever read.
            text = clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() != null
                    ? clipData.getItemAt(0).getText().toString() : null;
        } else {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboard.getPrimaryClip();
            // coerceToText turns a URI or intent item into text, so this branch can return a
            // string where the other branch would return null.
            text = clipData!=null &&clipData.getItemCount() > 0 ? (String) clipData.getItemAt(0).coerceToText(context) : null;
        }
        return text;
    }
}
