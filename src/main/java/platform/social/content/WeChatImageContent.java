/*
 * Builds a WeChat image-message share from a local file. The class keeps its own image object and
 * message, which hide the parent's webpage ones. Overridden getters and share() make sure only
 * this message is used. setImage sets the file path and a thumbnail that is kept within 64 KiB.
 * Title, description and target URL are ignored.
 */
package platform.social.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.IUiListener;

import java.io.File;

import platform.social.ShareController;
import platform.social.util.BitmapUtils;

public class WeChatImageContent extends WeChatWebpageContent{
    private WXImageObject imageObject;
    /**
     * These hide the parent's fields of the same name. The parent constructor still runs first and
     * builds its own webpage message, which this class never uses.
     */
    private WXMediaMessage mediaMessage;

    public WeChatImageContent(){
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
        // If no file exists at the path (including ""), nothing is set: no thumbnail and no
        // imagePath.
        File file = new File(shareImage.getPath());
        if (file.exists()) {
            Bitmap bm = BitmapUtils.decodeSampledFile(file);
            if (bm != null) {
                // Bitmaps under 65536 bytes are compressed to a byte limit of 64 KiB. If that
                // gives 0 bytes or too many, they are scaled down instead. For example, a 200×200
                // ARGB_8888 bitmap is 160000 bytes, so it goes straight to setThumbnail.
                if(bm.getByteCount() < 64 * 1024){
                    mediaMessage.thumbData = BitmapUtils.compressBitmapToBytes(bm, 64 * 1024);
                    Log.i("setShareImage", "mWXMediaMessage.thumbData.length=" + mediaMessage.thumbData.length);
                    if (mediaMessage.thumbData.length == 0 || mediaMessage.thumbData.length > 64 * 1024) {
                        setThumbnail(bm);

                    }else {
                        // The compressed bytes are already in thumbData, so the decoded bitmap is
                        // no longer needed.
                        bm.recycle();
                    }
                }else {
                    setThumbnail(bm);
                }
            }
            // Set whenever the file exists, even if decoding returned null and no thumbnail was
            // made.
            imageObject.imagePath = shareImage.getPath();
        }
    }

    private void setThumbnail(Bitmap bm){
        // Scales to a fixed 145×210, so the aspect ratio is not kept. Both the source and the
        // scaled bitmap are recycled here, so callers must not use bm after this call.
        Bitmap tbBm = Bitmap.createScaledBitmap(bm, 145, 210, true);
        Log.i("setShareImage", "setShareImage: " + tbBm.getByteCount());
        bm.recycle();
        mediaMessage.thumbData = BitmapUtils.bitmapToJpegBytes(tbBm);
        tbBm.recycle();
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
        // Sends this class's own message. The context and listener are not passed on.
        ShareController.getInstance().sendWeChatSession(mediaMessage);
    }

    private Bitmap decodeDiskBitmap(String key) {
        Bitmap bitmap = null;
        try {
            File file = new File(key);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 200;
                options.outWidth = 200;
                bitmap = BitmapFactory.decodeFile(key, options);
            }
        } catch (Exception e) {
            Log.e("WeiXinShareImageContent", "getDiskBitmap: ", e);
        }
        return bitmap;
    }
}
