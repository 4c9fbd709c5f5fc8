/*
 * Collects QQ Zone share fields into a private Bundle, which share() hands to the ShareController
 * singleton. Unlike the QQ content, images are stored as single-entry string lists under imageUrl
 * or imageLocalUrl. A bitmap is first saved as a PNG at the root of external storage. The target
 * URL goes only into the Bundle, so getTargetUrl still returns the base class's null.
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
import java.util.ArrayList;

import platform.social.R;
import platform.social.ShareController;

public class QzoneContent extends ShareContent {
    /** 分享内容 */
    private Bundle params;
    /**
     * Set by every setImage call, so it becomes "" (or null) when the last image came from a
     * bitmap.
     */
    private String imageUrl;

    public Bundle getParams(){
        return params;
    }

    public String getImageUrl(){
        return imageUrl;
    }

    public QzoneContent(){
        params = new Bundle();
        // Same req_type value as the QQ content; each constructor sets it and differs only in how
        // appName is filled.
        params.putInt("req_type", 1);
    }

    public QzoneContent(Context context, int appNameResId){
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("appName", context.getResources().getString(appNameResId));
    }

    public QzoneContent(Context context, String appName){
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("appName", appName);
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_share_qzone;
    }

    @Override
    public String getName() {
        return "QQ空间";
    }

    @Override
    public String getPlatform() {
        return "QZONE";
    }

    @Override
    public void setDescription(String description) {
        params.putString("summary", description);
    }

    @Override
    public void setImage(ShareImage shareImage) {
        imageUrl = shareImage.getUrl();
        // A new list is made on each call and replaces the earlier value under whichever key is
        // written. A stale entry under the other key is not removed.
        ArrayList<String> picList = new ArrayList<String>();
        // The URL is preferred. With no URL and no bitmap, neither key is written and the list is
        // dropped.
        if(TextUtils.isEmpty(imageUrl)){
            Bitmap bitmap = shareImage.getBitmap();
            if(bitmap != null){
                // If saving fails, the list holds one "" entry.
                picList.add(saveThumbnail(bitmap));
                params.putStringArrayList("imageLocalUrl", picList);
            }
        }else {
            picList.add(imageUrl);
            params.putStringArrayList("imageUrl", picList);
        }
    }

    @Override
    public void setTargetUrl(String targetUrl) {
        params.putString("targetUrl", targetUrl);
    }

    @Override
    public void setTitle(String title) {
        params.putString("title", title);
    }

    @Override
    public void share(Context context, IUiListener uiListener) {
        ShareController.getInstance().shareToQzone(context, uiListener);
    }

    /**
     * Always writes to the same file name at the root of external storage, so each call overwrites
     * the last thumbnail. No directory is created first. Returns the absolute path, or "" when an
     * IOException occurs.
     */
    public String saveThumbnail(Bitmap bitmap){
        String fileUrl = Environment.getExternalStorageDirectory().toString();
        File fileIcon = new File(fileUrl, "share_icon_default.PNG");
        String result = "";
        FileOutputStream fos;
        try {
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
}
