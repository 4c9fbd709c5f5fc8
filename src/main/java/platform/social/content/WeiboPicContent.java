/*
 * Builds a Weibo share of text plus a local image file. The description goes into a text object
 * that is attached to the multi-message at construction. setImage attaches a new image object
 * holding the file path. Title and target URL are ignored, and share() hands off to the
 * ShareController singleton.
 */
package platform.social.content;

import android.content.Context;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.tauth.IUiListener;

import platform.social.R;
import platform.social.ShareController;

public class WeiboPicContent extends ShareContent {
    private WeiboMultiMessage multiMessage;
    private com.sina.weibo.sdk.api.TextObject textObject;

    public WeiboPicContent(){
        multiMessage = new WeiboMultiMessage();
        textObject = new com.sina.weibo.sdk.api.TextObject();
        // Attaching the text object once means later setDescription calls change the text the
        // message already holds.
        multiMessage.textObject = textObject;
    }

    public WeiboMultiMessage getMultiMessage() {
        return multiMessage;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_share_sina_new;
    }

    @Override
    public String getName(){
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
        // Each call makes a new image object, replacing any earlier one. A ShareImage built from a
        // URL or bitmap gives a path of "".
        multiMessage.imageObject = new com.sina.weibo.sdk.api.ImageObject();
        multiMessage.imageObject.imagePath = shareImage.getPath();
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
        ShareController.getInstance().shareWeiboPicture(context);
    }
}
