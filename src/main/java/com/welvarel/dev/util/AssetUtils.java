/*
 * Reads a whole file from the app's assets into a byte array, and returns null when the file
 * cannot be opened or read.
 */
package com.welvarel.dev.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    /**
     * assets文件夹下读取文件
     */
    public static byte[] readAsset(Context context, String filePath) {
        byte[] assetData = null;
        ByteArrayOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // The path is relative to the assets root, for example
            // "stock/template/simple_quote.html".
            inputStream = context.getApplicationContext().getAssets().open(filePath);
            int count;
            byte[] assetBuffer = new byte[1024];
            while ((count = inputStream.read(assetBuffer)) != -1) {
                // Only count bytes are written, so a short final read is copied correctly.
                outputStream.write(assetBuffer, 0, count);
                assetBuffer = new byte[1024];
            }
            assetData = outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignore) {
            }
        }
        return assetData;
    }
}
