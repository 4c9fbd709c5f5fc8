/*
 * Builds a WeChat chat web-page share by filling a media message around a webpage object. share()
 * hands off to the ShareController singleton with only the context. WeChatImageContent extends
 * this class and overrides its setters and message getters to send an image instead.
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

public class WeChatWebpageContent extends ShareContent {
    private String imageUrl;
    private WXMediaMessage mediaMessage;
    /**
     * The constructor puts this object inside mediaMessage, so setTargetUrl writes into the
     * message while neither field has been replaced.
     */
    private WXWebpageObject webpageObject;

    public WeChatWebpageContent(){
        webpageObject = new WXWebpageObject();
        mediaMessage = new WXMediaMessage(webpageObject);
    }

    public String getImageUrl(){
        return imageUrl;
    }

    @Override
    public String getDescription(){
        return mediaMessage.description;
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
        return R.drawable.icon_share_weixin_new;
    }

    @Override
    public String getName() {
        return "微信";
    }

    @Override
    public String getPlatform() {
        return "WEIXIN";
    }

    @Override
    public void setDescription(String description) {
        if(description != null){
            // Cut to the first 1024 characters. A 1024-character string is kept whole.
            if(description.length() > 1024){
                mediaMessage.description = description.substring(0, 1024);
            }else {
                mediaMessage.description = description;
            }
        }
    }

    @Override
    public void setImage(ShareImage shareImage) {
        // Only an exact "" URL uses the bitmap. A null URL goes to the else branch. A bitmap-only
        // ShareImage has url "", so it takes the bitmap branch.
        if(TextUtils.equals("", shareImage.getUrl())){
            Bitmap bitmap = shareImage.getBitmap();
            if(bitmap != null){
                // Compressed by BitmapUtils toward a 64 KiB limit and stored as the thumbnail
                // bytes.
                mediaMessage.thumbData = BitmapUtils.compressBitmapToBytes(bitmap, 64 * 1024);
            }
        }else {
            // The URL is only stored; no thumbnail bytes are made from it here.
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
        ShareController.getInstance().shareToWeChat(context);
    }
}
