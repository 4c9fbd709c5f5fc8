/*
 * Builds a QQ share request for a local image. It marks the request as req_type 5 instead of the
 * parent's 1, and ignores the title, description and target URL, so only appName and the image
 * path go into the Bundle.
 */
package platform.social.content;

import android.content.Context;
import android.os.Bundle;

public class QqImageContent extends QqShareContent {
    /** 分享内容 */
    @Override
    public Bundle getParams(){
        return params;
    }

    public QqImageContent(){
        // The parent constructor runs first and puts req_type 1 into the Bundle it created.
        // Assigning a new Bundle here throws that one away.
        params = new Bundle();
        params.putInt("req_type", 5);
    }

    public QqImageContent(Context context, int appNameResId){
        params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("appName", context.getResources().getString(appNameResId));
    }

    public QqImageContent(Context context, String appName){
        params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("appName", appName);
    }

    @Override
    public void setDescription(String description) {
    }

    @Override
    public void setImage(ShareImage shareImage) {
        // Only the path is read. A ShareImage built from a URL or a bitmap has path "", and that
        // empty string is stored as is.
        params.putString("imageLocalUrl", shareImage.getPath());
    }

    @Override
    public void setTargetUrl(String targetUrl) {
    }

    @Override
    public void setTitle(String title) {
    }
}
