/*
 * Builds a WeChat Moments image share from a local file path. It keeps its own image object and
 * message that hide the parent's webpage ones, and overrides the message getters and share() so
 * only these are used. Title, description and target URL are ignored, and no thumbnail is made.
 */
package platform.social.content;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.IUiListener;

import platform.social.ShareController;

public class WeChatMomentsImageContent extends WeChatMomentsContent{
    private WXImageObject imageObject;
    /**
     * Hides the parent's field of the same name. The parent constructor's webpage message still
     * exists but is never sent.
     */
    private WXMediaMessage mediaMessage;

    public WeChatMomentsImageContent(){
        imageObject = new WXImageObject();
        mediaMessage = new WXMediaMessage(imageObject);
    }

    @Override
    public WXMediaMessage getMediaMessage(){
        return mediaMessage;
    }

    @Override
    public void setMediaMessage(WXMediaMessage mediaMessage){
        this.mediaMessage = mediaMessage;
    }

    public WXImageObject getImageObject(){
        return imageObject;
    }

    public void setImageObject(WXImageObject imageObject){
        this.imageObject = imageObject;
    }

    @Override
    public void setImage(ShareImage shareImage) {
        // Takes only the path. A ShareImage built from a URL or bitmap gives "".
        imageObject.imagePath = shareImage.getPath();
    }

    @Override
    public void setTargetUrl(String targetUrl) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setDescription(String description) {
    }

    @Override
    public void share(Context context, IUiListener uiListener) {
        // Sends this class's image message directly; the context and listener are unused.
        ShareController.getInstance().sendWeChatCircle(mediaMessage);
    }
}
