/*
 * Wraps one image source for sharing: a resource-decoded bitmap, a URL, a bitmap or a file path.
 * Each constructor fills one source and leaves url and path as "" and bitmap as null, and the
 * share classes pick a branch from that.
 */
package platform.social.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ShareImage {
    /**
     * The "" defaults matter because the content classes test url with TextUtils.isEmpty or
     * equals(""). They read a bitmap-only image as having no URL.
     */
    private String url = "";
    private Bitmap bitmap;
    private String path = "";

    public ShareImage(Context context, int imageResId){
        // The bitmap is null if the resource can't be decoded. The content classes then store no
        // image.
        bitmap = BitmapFactory.decodeResource(context.getResources(), imageResId);
    }

    public ShareImage(Context context, String imageUrl){
        url = imageUrl;
    }

    public ShareImage(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public ShareImage(String path){
        this.path = path;
    }

    public String getUrl(){
        return url;
    }

    public Bitmap getBitmap(){
        return bitmap;
    }

    public String getPath(){
        return path;
    }

    public void setPath(String path){
        this.path = path;
    }
}
