/*
 * Builds a Weibo share from text and either a bitmap or an image URL. The description goes into
 * the text object held by the multi-message. A bitmap goes directly into a new image object, while
 * a URL is only kept in imageUrl for the caller to read. Title and target URL are ignored, and
 * share() hands off to the ShareController singleton.
 */
package platform.social.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.tauth.IUiListener;

import platform.social.R;
import platform.social.ShareController;

public class WeiboShareContent extends ShareContent {
    private WeiboMultiMessage multiMessage;

    private com.sina.weibo.sdk.api.TextObject textObject;

    /**
     * Starts as "" and stays so unless setImage receives a non-empty URL.
     */
    private String imageUrl = "";

    public WeiboShareContent() {
        multiMessage = new WeiboMultiMessage();
        textObject = new com.sina.weibo.sdk.api.TextObject();
        // textObject is stored in multiMessage.textObject at construction, so setDescription changes
        // the object already held by multiMessage.
        multiMessage.textObject = textObject;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public WeiboMultiMessage getMultiMessage() {
        return multiMessage;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_share_sina_new;
    }

    @Override
    public String getName() {
        return "新浪";
    }

    @Override
    public String getPlatform() {
        return "SINA";
    }

    @Override
    public void setDescription(String description) {
        textObject.text = description;
    }

    @Override
    public void setImage(ShareImage shareImage) {
        // With no URL and no bitmap, neither imageObject nor imageUrl changes.
        if (TextUtils.isEmpty(shareImage.getUrl())) {
            Bitmap bitmap = shareImage.getBitmap();
            if (bitmap != null) {
                multiMessage.imageObject = new com.sina.weibo.sdk.api.ImageObject();
                multiMessage.imageObject.setImageObject(bitmap);
            }
        }else {
            // An empty image object is attached here, and the URL itself is kept only in imageUrl.
            multiMessage.imageObject = new com.sina.weibo.sdk.api.ImageObject();
            imageUrl = shareImage.getUrl();
        }
    }

    @Override
    public void setTargetUrl(String targetUrl) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void share(Context context, IUiListener uiListener) {
        // Only the context is passed; the listener is unused.
        ShareController.getInstance().shareToWeibo(context);
    }
}
