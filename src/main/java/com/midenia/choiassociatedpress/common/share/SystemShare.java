/*
 * Share entry that sends one image file through the Android system chooser and reports the outcome
 * to the shared ShareController callback. The image path given to setImage is turned into a
 * content Uri using the constructor's context, and title, description and URL are ignored.
 */
package com.midenia.choiassociatedpress.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.midenia.choiassociatedpress.R;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.FileUriUtils;
import com.tencent.tauth.IUiListener;

import platform.social.ShareController;
import platform.social.content.ShareContent;
import platform.social.content.ShareImage;

/**
 * 系统分享
 *
 *
 */

public class SystemShare extends ShareContent {

    private Context context;

    public SystemShare(Context context) {
        this.context = context;
    }

    private Uri imageUri = null;

    @Override
    public void setDescription(String description) {

    }

    @Override
    public void setImage(ShareImage image) {
        // Without a constructor context the Uri stays null, and share then shows a toast instead
        // of sharing.
        if (context != null) {
            imageUri = FileUriUtils.getFileUri(context, image.getPath());
        }
    }

    @Override
    public void setTargetUrl(String targetUrl) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public int getIconResId() {
        return R.drawable.system_share_icon;
    }

    @Override
    public String getName() {
        return "系统分享";
    }

    @Override
    public String getPlatform() {
        return "SYSTEM_SHARE";
    }

    @Override
    public void share(Context context, IUiListener listener) {
        if (imageUri == null) {
            ToastUtils.show("获取图片资源失败");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/*");
        // The context passed to share must be an Activity, since it is cast and finished once the
        // chooser starts. Code 0 is then reported, which ShareListener tracks under "更多" without
        // any server call.
        context.startActivity(Intent.createChooser(intent, "分享"));
        ((Activity) context).finish();
        ShareController manager = ShareUtils.getInstance().socialManager;
        if (manager != null) {
            manager.getShareCallback().onResult(0, getPlatform());
        }
    }
}
