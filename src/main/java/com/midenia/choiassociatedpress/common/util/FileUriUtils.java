/*
 * Builds a Uri for a file path that other apps can open, choosing by Android version.
 */
package com.midenia.choiassociatedpress.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUriUtils {
    public static Uri getFileUri(Context context, String filePath)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // The authority packageName + ".fileprovider" must match a provider declared in the
            // manifest whose paths cover the file, or getUriForFile throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", new File(filePath));
        }
        else
        {
            return Uri.fromFile(new File(filePath));
        }
    }
}
