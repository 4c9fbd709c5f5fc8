// Stand-in for the Weibo SDK's ImageObject (no registry serves the Weibo SDK): imageData = the
// image as JPEG bytes, imagePath = a local image path, setImageObject(bitmap) sets the bytes from a
// Bitmap.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;
    public String imagePath;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
