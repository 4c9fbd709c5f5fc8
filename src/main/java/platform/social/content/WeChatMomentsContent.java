/*
 * Builds a WeChat Moments web-page share. The constructor wraps a webpage object in a media
 * message. Setters then fill the message title, a description of up to 1024 characters, the page
 * URL and either a compressed bitmap thumbnail or a stored image URL. share() hands off to the
 * ShareController singleton with only the context.
 */
package platform.social.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;

import platform.social.R;
import platform.social.ShareController;
import platform.social.util.BitmapUtils;

public class WeChatMomentsContent extends ShareContent {
    /**
     * Only set when the ShareImage has a non-empty URL; the thumbnail bytes are not made in that
     * case.
     */
    private String imageUrl;
    private WXMediaMessage mediaMessage;
    private WXWebpageObject webpageObject;

    public WeChatMomentsContent(){
        webpageObject = new WXWebpageObject();
        // The message is built around this webpage object, so setTargetUrl reaches the message
        // while both fields still hold the objects made here.
        mediaMessage = new WXMediaMessage(webpageObject);
    }

    public String getImageUrl(){
        return imageUrl;
    }

    public WXMediaMessage getMediaMessage(){
        return mediaMessage;
    }

    public void setMediaMessage(WXMediaMessage mediaMessage){
        this.mediaMessage = mediaMessage;
    }

    public WXWebpageObject getWebpageObject(){
        return webpageObject;
    }

    public void setWebpageObject(WXWebpageObject webpageObject){
        this.webpageObject = webpageObject;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_share_ciclre_new;
    }

    @Override
    public String getName() {
        return "朋友圈";
    }

    @Override
    public String getPlatform() {
        return "WEIXIN_CIRCLE";
    }

    @Override
    public void setDescription(String description) {
        // A null description leaves the earlier one in place.
        if(description != null){
            // Longer text is cut to its first 1024 chars. For example, 1500 chars keeps indexes 0
            // to 1023.
            if(description.length() > 1024){
                mediaMessage.description = description.substring(0, 1024);
            }else {
                mediaMessage.description = description;
            }
        }
    }

    @Override
    public void setImage(ShareImage shareImage) {
        // Only an exact "" counts as no URL. A null URL takes the else branch and stores null in
        // imageUrl.
        if(TextUtils.equals("", shareImage.getUrl())){
            Bitmap bitmap = shareImage.getBitmap();
            if(bitmap != null){
                // The bitmap is compressed by BitmapUtils with a 64 KiB limit and stored as the
                // thumbnail bytes.
                mediaMessage.thumbData = BitmapUtils.compressBitmapToBytes(bitmap, 64 * 1024);
            }
        }else {
            imageUrl = shareImage.getUrl();
        }
    }

    @Override
    public void setTargetUrl(String targetUrl) {
        webpageObject.webpageUrl = targetUrl;
    }

    @Override
    public void setTitle(String title) {
        mediaMessage.title = title;
    }

    @Override
    public void share(Context context, IUiListener uiListener) {
        ShareController.getInstance().shareToWeChatCircle(context);
    }
}
