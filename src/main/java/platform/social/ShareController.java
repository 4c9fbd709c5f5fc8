/*
 * Routes share and login requests to WeChat, QQ/Qzone and Weibo through one lazily created
 * singleton. Callers first run the init method for each platform, set content with setShareMedia
 * (and fill the list with addShareMedia for the picker screens), then call shareTo or a shareToX
 * method. Each share path casts the shared ShareContent to its platform type and may load a remote
 * image with Picasso. On a failed load, each path falls back to the bitmap from setShareBitmap if
 * one is set, then hands the message to the platform SDK. The context, progress dialog, callback
 * and image target are shared state that each call overwrites.
 */
package platform.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.SystemUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import platform.social.activity.ScreenShotShareActivity;
import platform.social.activity.SocialShareActivity;
import platform.social.activity.ToPicShareActivity;
import platform.social.content.QqShareContent;
import platform.social.content.QzoneContent;
import platform.social.content.ShareContent;
import platform.social.content.ShareInfo;
import platform.social.content.WeChatMomentsContent;
import platform.social.content.WeChatWebpageContent;
import platform.social.content.WeiboPicContent;
import platform.social.content.WeiboShareContent;
import platform.social.util.AccessTokenKeeper;
import platform.social.util.BitmapUtils;

/**
 * 统一分发控制类
 */
public class ShareController {

    private static final String logTag = "ShareController";

    /**
     * These keys are static, so they outlive any instance and hold the values from the last init
     * call; the Weibo ones feed the AuthInfo built in shareWeiboMessage, with the empty scope
     * passed as is.
     */
    private static String wxAppId;
    private static String qqAppId;
    private static String weiboAppKey;
    private static String weiboRedirectUrl;
    private static String weiboScope = "";

    private static ShareController instance = null;

    /**
     * Content for the next share; every shareToX path casts it to its platform subtype, so it must
     * match the channel that is chosen.
     */
    private ShareContent shareMedia;
    /**
     * Entries for the picker screens; the open methods refuse to start unless it holds at least
     * one entry, and shareMediaDirectly empties it.
     */
    private ArrayList<ShareContent> shareMediaList = new ArrayList<>();

    private Tencent tencent;

    private IWXAPI wxApi;

    private IWeiboShareAPI weiboShareApi;

    /**
     * Kept across shares, because shareTo only replaces it when given a non-null callback.
     */
    private ShareCallback shareCallback;
    /**
     * Holds only the most recently shown dialog; showProgress replaces it, so dismissProgress
     * closes just that one.
     */
    private ProgressDialog progressDialog;

    /**
     * Time of the last shareTo attempt, whether or not that attempt was ignored; it is compared
     * against the 1500 ms window.
     */
    private volatile long lastShareTime = 0;

    /**
     * Built in initWeibo and passed with every Weibo send, so a token granted during sharing gets
     * stored.
     */
    private com.sina.weibo.sdk.auth.WeiboAuthListener weiboAuthListener;
    /**
     * Overwritten by the init, share and open methods; sendWeChatTimeline and sendWeChatCircle use
     * it for their toasts.
     */
    private Context context;
    /**
     * Local fallback image set through setShareBitmap; used when no remote image loads, and it may
     * be null.
     */
    private Bitmap shareBitmap;
    /**
     * Keeps the current share's image target reachable while Picasso loads, since Picasso holds it
     * weakly.
     */
    private Target shareTarget;

    private ShareController() {
    }

    /**
     * Creates the single controller on the first call and returns that same object afterwards, so
     * every caller shares all the fields above.
     */
    public static ShareController getInstance() {
        if (instance == null) {
            instance = new ShareController();
        }
        return instance;
    }

    /**
     * 注册微信
     */
    public void initWeChat(Context context, String appId) {
        // The WeChat API must exist before shareToWeChat, shareToWeChatCircle, handleWeChatIntent
        // or loginWeChat runs, because they use wxApi without a null check.
        this.context = context;
        wxAppId = appId;
        // 注册到微信
        wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        wxApi.registerApp(wxAppId);
    }

    /**
     * 注册QQ
     */
    public void initQQ(Context context, String appId) {
        this.context = context;
        qqAppId = appId;
        // Tencent receives the application context rather than the passed one; shareToQQ,
        // shareToQzone, loginQQ and sendQQShare all need this instance.
        tencent = Tencent.createInstance(qqAppId, context.getApplicationContext());
    }

    /**
     * 注册微博
     */
    public void initWeibo(Context context, String appKey, String redirectUrl) {
        this.context = context;
        weiboAppKey = appKey;
        weiboRedirectUrl = redirectUrl;

        // shareWeiboMessage, handleWeiboResponse and isWeiboSessionValid depend on this registered
        // API object.
        weiboShareApi = WeiboShareSDK.createWeiboAPI(context, weiboAppKey);
        weiboShareApi.registerApp();
        // The listener captures initWeibo's context parameter, which shadows the field, so its
        // toasts and token storage keep the registration-time context even after later calls
        // change the field.
        weiboAuthListener = new com.sina.weibo.sdk.auth.WeiboAuthListener() {

            @Override
            public void onComplete(Bundle values) {
                // A valid session is saved for the next shareWeiboMessage to read; otherwise any
                // returned code is appended to the failure toast.
                com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
                if (accessToken != null && accessToken.isSessionValid()) {
                    AccessTokenKeeper.save(context.getApplicationContext(), accessToken);
                    Log.d("WeiboAuthListener", "save token " + accessToken.getToken());
                } else {
                    String code = values.getString("code");
                    String message = "微博认证失败";
                    if (!TextUtils.isEmpty(code)) {
                        message = message + "\nObtained the code: " + code;
                    }
                    showToast(context, message);
                }
            }

            @Override
            public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
                showToast(context, "微博认证失败");
            }

            @Override
            public void onCancel() {
                showToast(context, "微博认证取消");
            }
        };
    }

    /**
     * Returns whether the Weibo app is installed, not whether a token is valid; weiboShareApi
     * stays null until initWeibo runs.
     */
    public boolean isWeiboSessionValid() {
        return weiboShareApi.isWeiboAppInstalled();
    }

    public ShareCallback getShareCallback() {
        return shareCallback;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * Safe to call before any dialog exists; it only acts on the latest dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a new dialog on every call, which outside touches cannot cancel; the previous
     * reference is replaced, not dismissed.
     */
    public void showProgress(Context context) {
        progressDialog = new ProgressDialog(context, R.style.BaseDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Must be called before shareTo, which otherwise logs an error and returns without showing
     * progress.
     */
    public void setShareMedia(ShareContent shareMedia) {
        this.shareMedia = shareMedia;
    }

    /**
     * Entry point for the picker: it debounces, checks that content is set, shows progress, then
     * dispatches by ShareChannel key. Progress is dismissed by the not-installed branches and by
     * sendWeChatTimeline; the other paths here do not dismiss it.
     */
    public void shareTo(Context context, String shareMedia, ShareCallback shareCallback, IUiListener qqListener) {
        this.context = context;
        long currentTime = System.currentTimeMillis();
        // 1.5秒内的重复点击忽略
        if (currentTime - lastShareTime < 1500) {
            lastShareTime = currentTime;
            return;
        } else {
            lastShareTime = currentTime;
        }

        // Checked after the debounce update, so a rejected call still blocks a retry for 1500 ms.
        if (this.shareMedia == null) {
            Log.e(logTag, "必须先通过setShareMedia()设置分享内容");
            return;
        }
        showProgress(context);
        // A null argument keeps the previously set callback.
        if (shareCallback != null) {
            setShareCallback(shareCallback);
        }

        switch (shareMedia) {
            case ShareChannel.SHARE_WEIXIN:
                shareToWeChat(context);
                break;
            case ShareChannel.SHARE_WEIXIN_CIRCLE:
                shareToWeChatCircle(context);
                break;
            case ShareChannel.SHARE_QQ:
                shareToQQ(context, qqListener);
                break;
            case ShareChannel.SHARE_QZONE:
                shareToQzone(context, qqListener);
                break;
            case ShareChannel.SHARE_SINA:
                shareToWeibo(context);
                break;
        }

    }

    public void shareToQQ(final Context context, IUiListener qqListener) {
        this.context = context;

        // Without mobile QQ, the toast and dialog dismissal come with closing the hosting share
        // screen when the context is a SocialShareActivity, ToPicShareActivity or
        // ScreenShotShareActivity.
        if (!SystemUtils.checkMobileQQ(context)) {
            showToast(context, "你还没有安装QQ");
            dismissProgress();
            if (context instanceof SocialShareActivity) {
                (((SocialShareActivity) context)).finish();
            }
            if (context instanceof ToPicShareActivity) {
                (((ToPicShareActivity) context)).finish();
            }
            if (context instanceof ScreenShotShareActivity) {
                (((ScreenShotShareActivity) context)).finish();
            }
            return;
        }
        // The cast throws ClassCastException unless shareMedia is a QqShareContent; image keys are
        // written into the returned bundle before it is sent.
        final QqShareContent qqContent = (QqShareContent) shareMedia;
        final Bundle params = qqContent.getParams();
        // With no remote URL, a set shareBitmap is saved as a thumbnail file and sent as
        // imageLocalUrl with imageUrl blanked; with neither, params go out as built.
        if (TextUtils.isEmpty(qqContent.getImageUrl())) {
            if (shareBitmap != null) {
                String thumbnailPath = qqContent.saveThumbnail(shareBitmap);
                params.putString("imageLocalUrl", thumbnailPath);
                params.putString("imageUrl", "");
            }
            // The context must be an Activity here, because Tencent's share call takes one.
            tencent.shareToQQ((Activity) context, params, qqListener);
            return;
        }
        // On success the downloaded image replaces the URL with a saved local thumbnail; on
        // failure the setShareBitmap image is used instead, and the share is sent in both cases.
        Picasso.with(context)
                .load(qqContent.getImageUrl())
                .into(
                        shareTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                if (bitmap != null) {
                                    String thumbnailPath = qqContent.saveThumbnail(bitmap);
                                    params.putString("imageLocalUrl", thumbnailPath);
                                    params.putString("imageUrl", "");
                                }
                                tencent.shareToQQ((Activity) context, params, qqListener);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                if (shareBitmap != null) {
                                    String thumbnailPath = qqContent.saveThumbnail(shareBitmap);
                                    params.putString("imageLocalUrl", thumbnailPath);
                                    params.putString("imageUrl", "");
                                }
                                tencent.shareToQQ((Activity) context, params, qqListener);
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });

    }

    public void shareToQzone(final Context context, IUiListener qqListener) {
        this.context = context;

        if (!SystemUtils.checkMobileQQ(context)) {
            showToast(context, "你还没有安装QQ");
            dismissProgress();
            if (context instanceof SocialShareActivity) {
                (((SocialShareActivity) context)).finish();
            }
            return;
        }
        // Qzone params carry image keys as string lists, unlike QQ's single strings; with no URL
        // the share goes out without using shareBitmap at all.
        final QzoneContent qzoneContent = (QzoneContent) shareMedia;
        final Bundle params = qzoneContent.getParams();
        if (TextUtils.isEmpty(qzoneContent.getImageUrl())) {
            tencent.shareToQzone((Activity) context, params, qqListener);
            return;
        }

        Picasso.with(context)
                .load(qzoneContent.getImageUrl())
                .into(
                        shareTarget = new Target() {
                            // On success params stay as built, so Qzone receives the remote URL
                            // rather than the downloaded bitmap; the download only decides which
                            // branch runs.
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                tencent.shareToQzone((Activity) context, params, qqListener);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                setLocalBitmap();
                                tencent.shareToQzone((Activity) context, params, qqListener);
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }

                            // Replaces both lists, so the remote URL is cleared and only the saved
                            // local thumbnail remains.
                            private void setLocalBitmap() {
                                if (shareBitmap != null) {
                                    ArrayList<String> imageUrls = new ArrayList<>();
                                    String thumbnailPath = qzoneContent.saveThumbnail(shareBitmap);
                                    imageUrls.add(thumbnailPath);
                                    params.putStringArrayList("imageLocalUrl", imageUrls);
                                    params.putStringArrayList("imageUrl", new ArrayList<>());
                                }
                            }
                        });

    }

    public void shareToWeibo(final Context context) {
        this.context = context;

        // The cast throws ClassCastException unless shareMedia is a WeiboShareContent; this path
        // does no install check.
        final WeiboShareContent weiboContent = (WeiboShareContent) shareMedia;
        String imageUrl = weiboContent.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            shareWeiboMessage(context, weiboContent.getMultiMessage());
            return;
        }
        // The 400 by 400 resize bounds the bitmap before it is encoded into the message.
        Picasso.with(context)
                .load(imageUrl)
                .resize(400, 400)
                .into(
                        shareTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                final com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = weiboContent.getMultiMessage();
                                // Encoding and recompression run on a new worker thread, and
                                // shareWeiboMessage is then called from that thread rather than
                                // the main one.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        weiboMessage.imageObject.setImageObject(bitmap);
                                        int byteCount = weiboMessage.imageObject.imageData.length;
                                        // Above 2 * 1024 * 1024 = 2,097,152 bytes,
                                        // weiboMessage.imageObject.imageData is recompressed to that bound and set
                                        // back. For example, 3,000,000 bytes is redone, while
                                        // 1,500,000 is only logged.
                                        if (byteCount > 2 * 1024 * 1024) {
                                            Bitmap bitmapFinal = BitmapUtils.recompressBytesToBitmap(weiboMessage.imageObject.imageData, 2 * 1024 * 1024);
                                            weiboMessage.imageObject.setImageObject(bitmapFinal);
                                        } else {
                                            Log.d(logTag, "BitmapFinalSize = " + (byteCount / 1024) + " KB");
                                        }
                                        shareWeiboMessage(context, weiboMessage);
                                    }
                                }).start();
                            }

                            // On failure, shareBitmap is used when present; otherwise the message
                            // keeps whatever imageObject the content built.
                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                setLocalBitmap();
                                shareWeiboMessage(context, weiboContent.getMultiMessage());
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }

                            private void setLocalBitmap() {
                                if (shareBitmap != null) {
                                    weiboContent.getMultiMessage().imageObject.setImageObject(shareBitmap);
                                }
                            }
                        });
    }

    /**
     * Sends Weibo content that already holds an image file path; an empty imagePath only shows a
     * toast, and this method neither shows nor dismisses progress.
     */
    public void shareWeiboPicture(Context context) {
        this.context = context;

        WeiboPicContent weiboContent = (WeiboPicContent) shareMedia;
        com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = weiboContent.getMultiMessage();
        if (!TextUtils.isEmpty(weiboMessage.imageObject.imagePath)) {//判断是否是有效的图片路径 imagePath
            shareWeiboMessage(context, weiboMessage);
        } else {
            ToastUtil.showToast(context, "无效的图片");
        }
    }


    public void shareToWeChat(final Context context) {
        this.context = context;

        // A support level of 0 is treated as WeChat missing; any nonzero level continues.
        if (wxApi.getWXAppSupportAPI() == 0) {
            showToast(context, "你还没有安装微信");
            dismissProgress();
            return;
        }

        // The cast throws ClassCastException unless shareMedia is a WeChatWebpageContent; with no
        // image URL, the message goes out without a thumbnail built here.
        final WeChatWebpageContent webpageContent = (WeChatWebpageContent) shareMedia;
        String imageUrl = webpageContent.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            sendWeChatMessage(webpageContent.getMediaMessage());
            return;
        }
        // The 150 by 150 resize keeps the source small before the 64 KB compression below.
        Picasso.with(context)
                .load(imageUrl)
                .resize(150, 150)
                .into(
                        shareTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                final WXMediaMessage message = webpageContent.getMediaMessage();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        byte[] bitmapFinal = BitmapUtils.compressBitmapToBytes(bitmap, 64 * 1024);//图片大小限制在64kb之内
                                        // A null result leaves thumbData as it was, and the
                                        // message is still sent.
                                        if (bitmapFinal != null) {
                                            int byteCount = bitmapFinal.length;
                                            Log.d(logTag, "BitmapFinalSize = " + (byteCount / 1024) + " KB");
                                            message.thumbData = bitmapFinal;
                                        }
                                        // Sent from the worker thread; sendWeChatMessage sets no
                                        // scene and does not dismiss the progress dialog.
                                        sendWeChatMessage(message);
                                    }
                                }).start();

                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                setLocalBitmap();
                                sendWeChatMessage(webpageContent.getMediaMessage());
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }

                            // Applies the same 64 KB compression to shareBitmap, run on the
                            // callback's thread rather than a worker.
                            private void setLocalBitmap() {
                                if (shareBitmap != null) {
                                    byte[] bitmapFinal = BitmapUtils.compressBitmapToBytes(shareBitmap, 64 * 1024);//图片大小限制在64kb之内
                                    if (bitmapFinal != null) {
                                        webpageContent.getMediaMessage().thumbData = bitmapFinal;
                                    }
                                }
                            }
                        });

    }

    /**
     * Mirrors shareToWeChat with moments content, but sends through sendWeChatTimeline, which
     * rechecks the support level and dismisses progress.
     */
    public void shareToWeChatCircle(final Context context) {
        this.context = context;

        if (wxApi.getWXAppSupportAPI() == 0) {
            showToast(context, "你还没有安装微信");
            dismissProgress();
            return;
        }

        final WeChatMomentsContent momentsContent = (WeChatMomentsContent) shareMedia;
        String imageUrl = momentsContent.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            sendWeChatTimeline(momentsContent.getMediaMessage());
            return;
        }
        Picasso.with(context)
                .load(imageUrl)
                .resize(150, 150)
                .into(
                        shareTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                final WXMediaMessage message = momentsContent.getMediaMessage();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        byte[] bitmapFinal = BitmapUtils.compressBitmapToBytes(bitmap, 64 * 1024);//图片大小限制在64kb之内
                                        if (bitmapFinal != null) {
                                            int byteCount = bitmapFinal.length;
                                            Log.d(logTag, "BitmapFinalSize = " + (byteCount / 1024) + " KB");
                                            message.thumbData = bitmapFinal;
                                        }
                                        sendWeChatTimeline(message);
                                    }
                                }).start();
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                setLocalBitmap();
                                sendWeChatTimeline(momentsContent.getMediaMessage());
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }

                            private void setLocalBitmap() {
                                if (shareBitmap != null) {
                                    byte[] bitmapFinal = BitmapUtils.compressBitmapToBytes(shareBitmap, 64 * 1024);//图片大小限制在64kb之内
                                    if (bitmapFinal != null) {
                                        momentsContent.getMediaMessage().thumbData = bitmapFinal;
                                    }
                                }
                            }
                        });

    }

    /**
     * Forwards a Weibo result intent only after initWeibo; before that the call does nothing.
     */
    public void handleWeiboResponse(Intent intent, com.sina.weibo.sdk.api.share.IWeiboHandler.Response response) {
        if (weiboShareApi != null) {
            weiboShareApi.handleWeiboResponse(intent, response);
        }
    }

    /**
     * wxApi has no null check here, so initWeChat must have run.
     */
    public void handleWeChatIntent(Intent intent, IWXAPIEventHandler handler) {
        wxApi.handleIntent(intent, handler);
    }

    /**
     * Uses the current millis as the transaction id and leaves scene unset.
     */
    private void sendWeChatMessage(WXMediaMessage wxMessage) {

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMessage;
        wxApi.sendReq(req);
    }

    /**
     * Session send with an img-prefixed transaction; unlike the share paths, it checks no
     * installation and does not touch progress.
     */
    public void sendWeChatSession(WXMediaMessage wxMessage) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = wxMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private void sendWeChatTimeline(WXMediaMessage wxMessage) {

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMessage;
        // Levels at or above 0x21020001 send to the timeline, exactly 0 reports WeChat missing,
        // and levels in between report a version too old; progress is dismissed in all three
        // cases.
        if (wxApi.getWXAppSupportAPI() >= 0x21020001) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else if (wxApi.getWXAppSupportAPI() == 0) {
            showToast(context, "你还没有安装微信");
        } else {
            showToast(context, "微信版本太低，不支持分享到朋友圈");
        }
        dismissProgress();
    }

    /**
     * Same version gate as sendWeChatTimeline, but with an img-prefixed transaction and the scene
     * set before the check; its toasts use the context field from the last entry point.
     */
    public void sendWeChatCircle(WXMediaMessage wxMessage) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = wxMessage;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        if (wxApi.getWXAppSupportAPI() >= 0x21020001) {
            wxApi.sendReq(req);
        } else if (wxApi.getWXAppSupportAPI() == 0) {
            showToast(context, "你还没有安装微信");
        } else {
            showToast(context, "微信版本太低，不支持分享到朋友圈");
        }
        dismissProgress();
    }

    /**
     * Requests authorization with the snsapi_userinfo scope; wxApi must be initialized first.
     */
    public void loginWeChat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        wxApi.sendReq(req);
    }

    public Tencent getTencent() {
        return tencent;
    }

    /**
     * loginQQ and sendQQShare need initQQ first, because tencent is used without a check.
     */
    public void loginQQ(Activity context, String scope, IUiListener loginListener) {
        tencent.login(context, scope, loginListener);
    }

    public void sendQQShare(Activity context, Bundle params, IUiListener listener) {
        tencent.shareToQQ(context, params, listener);
    }

    /**
     * Builds AuthInfo from the static Weibo key, redirect URL and empty scope, then sends the
     * stored token, or an empty string when none is saved; weiboAuthListener stores any new token.
     * The context must be an Activity.
     */
    private void shareWeiboMessage(Context context, com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage) {
        this.context = context;

    	SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();

        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        com.sina.weibo.sdk.auth.AuthInfo authInfo = new com.sina.weibo.sdk.auth.AuthInfo(context, weiboAppKey, weiboRedirectUrl, weiboScope);
        com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = AccessTokenKeeper.read(context.getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        weiboShareApi.sendRequest((Activity) context, request, authInfo, token, weiboAuthListener);
    }

    /**
     * Prepares a Looper on a thread that has none, such as the worker threads started above,
     * because creating a Toast needs a Looper on that thread.
     */
    private void showToast(Context context, String message) {
        if(Looper.myLooper() == null)
            Looper.prepare();
        ToastUtil.showToast(context, message);
        if(Looper.myLooper() == null)
            Looper.loop();
    }

    /**
     * The bitmap is read later by the QQ, Qzone, Weibo and WeChat fallbacks; passing null disables
     * them.
     */
    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    /**
     * Every open method needs at least one addShareMedia call first, otherwise it only shows a
     * toast; CLEAR_TOP closes any screens above an existing instance of the target in the task.
     */
    public void openShareActivity(Context context, boolean showUpDownAnim) {
        this.context = context;

        if (shareMediaList.size() > 0) {
            Intent intent = new Intent(context, SocialShareActivity.class);
            intent.putExtra("share_theme_state", showUpDownAnim);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            ToastUtil.showToast(context, "请配置分享平台");
        }
    }

    /**
     * The image path and animation flag reach the screenshot screen as extras.
     */
    public void openScreenShotShare(Context context, boolean showUpDownAnim, String shareImage) {
        Log.i("ShareController", "openShare: " + shareImage);
        this.context = context;

        if (shareMediaList.size() > 0) {
            Intent intent = new Intent(context, ScreenShotShareActivity.class);
            intent.putExtra("share_screen_shot_path", shareImage);
            intent.putExtra("share_theme_state", showUpDownAnim);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

        } else {
            ToastUtil.showToast(context, "请配置分享平台");
        }
    }

    /**
     * Opens the same screenshot screen as openScreenShotShare, tagged with share_image_type and
     * carrying a blurred capture of the current screen as a Bitmap extra; the context must be an
     * Activity.
     */
    public void openLongPicShare(Context context, boolean showUpDownAnim, String shareImage) {

        this.context = context;

        if (shareMediaList.size() > 0) {
            Intent intent = new Intent(context, ScreenShotShareActivity.class);
            intent.putExtra("share_screen_shot_path", shareImage);
            intent.putExtra("share_theme_state", showUpDownAnim);
            intent.putExtra("share_image_type", "openLongPicShare");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bitmap blurred = BitmapUtils.captureBlurredScreen((Activity) context);
            if (blurred != null) {
                // The size is in KB after integer division, so 511,999 bytes counts as 499 and is
                // sent unscaled.
                int bitmapsize = BitmapUtils.getBitmapByteCount(blurred) / 1024;
                Log.d("BitmapUtils", "shareControl openShare bitmap =" + bitmapsize + "kb");
                if (bitmapsize < 500) {  //500kb以内 不做处理传到activity中
                    intent.putExtra("bitmap_blur", blurred);
                } else {
                    // Larger captures are scaled to screen width with a height of 409600 / width,
                    // for example 409600 / 1080 = 379 by integer division; the original is then
                    // recycled because only the scaled copy is sent.
                    int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                    Bitmap newBitmap = BitmapUtils.scaleKeepAspect(blurred, width, 409600 / width);
                    intent.putExtra("bitmap_blur", newBitmap);
                    blurred.recycle();
                }
            }
            context.startActivity(intent);
        } else {
            ToastUtil.showToast(context, "请配置分享平台");
        }

    }

    /**
     * Passes the ShareInfo and quick-share flag to the picture share screen.
     */
    public void openToPicShare(Context context, boolean showUpDownAnim, ShareInfo shareInfo, boolean isQuickShare) {
        this.context = context;

        if (shareMediaList.size() > 0) {
            Intent intent = new Intent(context, ToPicShareActivity.class);
            intent.putExtra("share_data", shareInfo);
            intent.putExtra("share_theme_state", showUpDownAnim);
            intent.putExtra("quick_share", isQuickShare);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            ToastUtil.showToast(context, "请配置分享平台");
        }
    }

    /**
     * Like openShareActivity, but also sends the background flag as share_bg_special.
     */
    public void openSocialShare(Context context, boolean background, boolean showUpDownAnim) {
        this.context = context;

        if (shareMediaList.size() > 0) {
            Intent intent = new Intent(context, SocialShareActivity.class);
            intent.putExtra("share_bg_special", background);
            intent.putExtra("share_theme_state", showUpDownAnim);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            ToastUtil.showToast(context, "请配置分享平台");
        }
    }

    /**
     * Returns the live list, so changes a caller makes affect what the open methods check.
     */
    public ArrayList<ShareContent> getShareMediaList() {
        return shareMediaList;
    }

    /**
     * Emptying the list makes every open method show its configuration toast until entries are
     * added again.
     */
    public void clearShareMediaList() {
        shareMediaList.clear();
    }

    public void addShareMedia(ShareContent shareMedia) {
        shareMediaList.add(shareMedia);
    }

    /**
     * Sets the content, lets it run its own share with the QQ listener, then empties the picker
     * list; unlike shareTo, there is no debounce or progress dialog.
     */
    public void shareMediaDirectly(Context context, ShareContent shareMedia, IUiListener qqListener) {
        this.context = context;

        setShareMedia(shareMedia);
        shareMedia.share(context, qqListener);
        clearShareMediaList();
    }

    /**
     * 构建微信分享请求的transaction：类型前缀加当前时间
     */
    private String buildTransaction(final String type) {
        // For example, type img at time 12345 gives img12345, and a null type gives just 12345.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
