/*
 * Collects QQ share fields into a public Bundle under the keys title, summary, targetUrl, imageUrl
 * or imageLocalUrl, and appName. share() then hands off to the ShareController singleton. A bitmap
 * with no URL is first written as a PNG to external storage, and its file path is stored.
 * Subclasses such as QqImageContent reuse and replace this Bundle.
 */
package platform.social.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import platform.social.R;
import platform.social.ShareController;

public class QqShareContent extends ShareContent {
    /** 分享内容 */
    public Bundle params = new Bundle();
    /**
     * Kept apart from the Bundle so getTargetUrl can return it without reading params.
     */
    private String targetUrl;

    public Bundle getParams(){
        return params;
    }

    public QqShareContent(){
        // req_type 1 is set by every constructor of this class; only the appName source differs
        // between them.
        params.putInt("req_type", 1);
    }

    public QqShareContent(Context context, int appNameResId){
        params.putInt("req_type", 1);
        params.putString("appName", context.getResources().getString(appNameResId));
    }

    public QqShareContent(Context context, String appName){
        params.putInt("req_type", 1);
        params.putString("appName", appName);
    }
    @Override
    public int getIconResId() {
        return R.drawable.icon_share_qq_new;
    }

    @Override
    public String getName() {
        return "QQ";
    }

    @Override
    public String getPlatform() {
        return "QQ";
    }

    @Override
    public void setDescription(String description) {
        params.putString("summary", description);
    }

    @Override
    public void setImage(ShareImage shareImage) {
        // A non-empty URL wins and the bitmap is never read. With neither a URL nor a bitmap, no
        // image key is written at all.
        if(TextUtils.isEmpty(shareImage.getUrl())){
            Bitmap bitmap = shareImage.getBitmap();
            if(bitmap != null){
                // If saving fails, saveThumbnail returns "", and that empty path is still stored
                // under imageLocalUrl.
                String thumbnailPath = saveThumbnail(bitmap);
                params.putString("imageLocalUrl", thumbnailPath);
            }
        }else {
            params.putString("imageUrl", shareImage.getUrl());
        }
    }

    @Override
    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        params.putString("targetUrl", targetUrl);
    }

    @Override
    public void setTitle(String title) {
        params.putString("title", title);
    }

    @Override
    public void share(Context context, IUiListener uiListener) {
        ShareController.getInstance().shareToQQ(context, uiListener);
    }

    /**
     * Writes the bitmap at full PNG quality to SocialShareIcon under external storage and returns
     * the absolute path, or "" if an IOException occurs. The millisecond timestamp in the name
     * means each call creates a new file instead of overwriting one.
     */
    public String saveThumbnail(Bitmap bitmap){
        String fileUrl = Environment.getExternalStorageDirectory().toString() + "/SocialShareIcon/";
        File file = new File(fileUrl);
        File fileIcon = new File(fileUrl, "share_icon_" + System.currentTimeMillis() + ".PNG");
        FileOutputStream fos;
        String result="";
        try {
            // The return value of mkdirs is not checked. If the directory can't be made, opening
            // the stream below throws FileNotFoundException and "" is returned.
            if(!file.exists()){
                file.mkdirs();
            }
            fos = new FileOutputStream(fileIcon);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            result = fileIcon.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getImageUrl(){
        // Returns "" when setImage never stored a URL, including when only a bitmap was given.
        return params.getString("imageUrl", "");
    }
}
