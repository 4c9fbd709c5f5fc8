// Stand-in for the Weibo SDK's ImageObject (no registry serves the Weibo SDK), in the obfuscated
// names that the callers use: g = the image as JPEG bytes, h = a local image path, b(bitmap) sets
// the bytes from a Bitmap.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] g;
    public String h;

    public void b(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        g = out.toByteArray();
    }
}
