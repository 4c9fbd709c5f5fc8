/*
 * Builds the list of per-platform share entries held by one shared ShareController and then opens
 * one of its share screens. Callers get the lazily created instance, call init with an Activity to
 * obtain the controller and register the platforms, then fill a ShareParams and call a share
 * method. Link sharing goes through prepareShare and image sharing through shareImage. Both clear
 * the controller's list before adding entries, and both install the params' ShareListener as the
 * controller callback when one is set. ShareListener turns the platform name reported after a
 * share into an analytics event and, for successful shares to other platforms, into a server
 * notification whose reply is shown as a toast.
 */
package com.midenia.choiassociatedpress.common.share;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.rolling.bean.CreditsBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import platform.social.ShareController;
import platform.social.content.ShareContent;
import platform.social.content.ShareImage;
import platform.social.content.ShareInfo;
import platform.social.content.QqImageContent;
import platform.social.content.QqShareContent;
import platform.social.content.QzoneContent;
import platform.social.content.WeChatImageContent;
import platform.social.content.WeChatMomentsContent;
import platform.social.content.WeChatMomentsImageContent;
import platform.social.content.WeChatWebpageContent;
import platform.social.content.WeiboPicContent;
import platform.social.content.WeiboShareContent;

/**
 *
 * 分享帮助类
 */
public class ShareUtils {
    /**
     * 分享管理器
     */
    public ShareController socialManager;

    /**
     * 实例类
     */
    private static ShareUtils instance = null;

    /**
     * The instance is created on the first call and the same object is returned afterwards. Its
     * socialManager stays null until init runs, and every share method below dereferences it, so
     * init must come first.
     */
    public static ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;

    }


    /**
     * The controller has to be assigned before configurePlatforms runs, because that method calls
     * it to register WeChat, QQ and Weibo with values from AppConstants.
     */
    public void init(Activity activity) {
        //初始化manager
        socialManager = ShareController.getInstance();
        //进行平台的配置
        configurePlatforms(activity);
    }

    /**
     * 创建参数集
     *
     * @return
     */
    public ShareParams createParams() {
        return new ShareParams();
    }

    /**
     * 分享图片和链接
     *
     * @param context
     * @param params
     */
    public void shareAll(Context context, ShareParams params) {
        //对分享做准备
        prepareShare(context, params);
        //打开默认的分享界面
        socialManager.openShareActivity(context, ThemeSettings.defaultSkin);
    }

    /***
     * 分享图片和链接
     *
     * @param context
     * @param params
     * @param b
     */
    public void shareAllWithFlag(Context context, ShareParams params, boolean b) {
        //对分享做准备
        prepareShare(context, params);
        //打开默认的分享界面
        socialManager.openSocialShare(context, b, ThemeSettings.defaultSkin);
    }

    /**
     * 做分享准备 放入shareCotent等信息
     *
     * @param context
     * @param params
     */
    private void prepareShare(Context context, ShareParams params) {
        // Clearing first keeps entries from an earlier share out of this one. The thumbnail is set
        // on the controller itself, not on any single entry.
        socialManager.clearShareMediaList();
        socialManager.setShareBitmap(params.getThumbnail());

        // A null or empty text is replaced by a configured default before the entries are built.
        if (TextUtils.isEmpty(params.getText())) {
            //给分享文字一个相应的默认值
            params.setText(AppConfig.cp1ImageUrl);
        }
        if (params.getLink() != null) {
            // Strips markup from the link, tags first and then lowercase named entities. For
            // example "<b>a</b>&amp;b" becomes "ab". Numeric entities such as "&#39;" are left in
            // place.
            String link = params.getLink().replaceAll("</?[^<]+>", "");
            link = link.replaceAll("&[a-z]+;", "");
            //设置分享URL
            params.setLink(link);
        }
        // Adds the link entries in this order: WeChat webpage, WeChat Moments, QQ, Weibo and Qzone
        // content, then a text entry and a copy-link entry, seven in all. Each ShareImage here is
        // built from the context and one text field of the params.
        shareWeixinLink(params.getImageUrl(), params.getMomentsTitle(), params.getMomentsLink(), new ShareImage(context, params.getMomentsText()));
        shareMoments(params.getImageUrl(), params.getWechatTitle(), params.getWechatLink(), new ShareImage(context, params.getWechatText()));
        shareWeibo(params.getImageUrl(), params.getQqTitle(), params.getQqLink(), new ShareImage(context, params.getQqText()));
        shareNews(params.getImageUrl(), params.getQzoneTitle(), params.getQzoneLink(), new ShareImage(context, params.getQzoneText()));
        shareQzone(params.getImageUrl(), params.getWeiboTitle(), params.getWeiboLink(), new ShareImage(context, params.getWeiboText()));
        shareText(params.getImageUrl(), params.getTitle(), params.getLink());
        shareSystem();
        // Without a listener in the params, the controller keeps whatever callback it already had.
        if (params.getShareListener() != null) {
            socialManager.setShareCallback(params.getShareListener());
        }
    }

    /**
     * 分享单张图片
     *
     * @param context 上下文环境
     * @param params  参数集
     */
    public void shareImage(Context context, ShareParams params) {
        Log.i("ShareUtils", "dealShareImage: " + socialManager + "  " + params.getText());
        // Starts from an empty list, as prepareShare does, so repeated image shares do not pile up
        // entries.
        socialManager.clearShareMediaList();

        //设置分享的图片路径
        final ShareImage image = new ShareImage(params.getText());

        // One ShareImage object, whose path is the params' text, is handed to every entry through
        // shareContent.
        shareContent(new WeChatImageContent(), image);
        shareContent(new WeChatMomentsImageContent(), image);
        shareContent(new QqImageContent(), image);

        // Only the Weibo picture entry also gets a description, and it is taken from the params'
        // Qzone link.
        WeiboPicContent weiboPicContent = new WeiboPicContent();
        weiboPicContent.setDescription(params.getQzoneLink());
        shareContent(weiboPicContent, image);
        // The save, system chooser and copy-link entries close the list. SystemShare needs the
        // context here, because it turns the image path into a content Uri as soon as its image is
        // set.
        shareContent(new SaveImageShare(), image);
        shareContent(new SystemShare(context), image);
        shareContent(new CopyLinkShare(), image);
        if (params.getShareListener() != null) {
            socialManager.setShareCallback(params.getShareListener());
        }

    }

    /**
     * 分享单张图片
     *
     * @param context 上下文环境
     * @param params  参数集
     */
    public void shareImageDefault(Context context, ShareParams params) {
        shareImage(context, params);
        socialManager.openShareActivity(context, ThemeSettings.defaultSkin);
    }

    /**
     * Each of these variants fills the list through shareImage and differs only in which
     * controller screen it opens. The extra argument (path, extra, or info with orientation) goes
     * straight to that screen.
     */
    public void shareImageWithPath(Context context, ShareParams params, String path) {
        shareImage(context, params);
        socialManager.openScreenShotShare(context, ThemeSettings.defaultSkin, path);
    }

    public void shareImageWithExtra(Context context, ShareParams params, String extra) {
        shareImage(context, params);
        socialManager.openLongPicShare(context, ThemeSettings.defaultSkin, extra);
    }

    public void shareImageWithOptions(Context context, ShareParams params, ShareInfo info, boolean isVertical) {
        shareImage(context, params);
        socialManager.openToPicShare(context, ThemeSettings.defaultSkin, info, isVertical);
    }

    /**
     * 分享平台的配置
     *
     * @param platform
     */
    private void configurePlatforms(Activity platform) {
        socialManager.initWeChat(platform, AppConstants.telegraphDescUrl);
        socialManager.initQQ(platform, AppConstants.pointsRecordUrl);
        socialManager.initWeibo(platform, AppConstants.articlesUrl, AppConstants.cooperationUrl);

    }

    /***********************************设置分享所需要的平台参数**********************************************/
    /**
     * 设置新闻链接
     *
     * @param shareUrl
     * @param shareContent
     * @param shareTitle
     * @param image
     */
    public void shareNews(String shareUrl, String shareTitle, String shareContent, ShareImage image) {
        // A null URL becomes empty so that the length arithmetic below can run.
        if (shareUrl == null) {
            shareUrl = "";
        }

        if (shareContent != null) {
            // Texts longer than 280 minus the URL length are cut. With a 30-character URL and a
            // 300-character text, 300 exceeds 250, so the text is cut to 280 - 30 - 4 = 246
            // characters; adding "..." and the URL gives 279. When the URL is 276 characters or
            // longer, fixStr is not positive and the text is left whole.
            if (shareContent.length() > 280 - shareUrl.length()) {
                int fixStr = 280 - shareUrl.length() - 4;
                if (fixStr > 0 && shareContent.length() > fixStr) {
                    shareContent = shareContent.substring(0, fixStr);
                }
            }
        } else {
            shareContent = "";
        }
        // The ellipsis is appended whether or not anything was cut, so a null text yields just
        // "..." followed by the URL.
        shareContent = shareContent + "...";
        String curContent = shareContent + shareUrl;

        WeiboShareContent weiboContent = new WeiboShareContent();
        // The description carries the text and the URL together, while the URL is also set on its
        // own as the target.
        weiboContent.setDescription(curContent);
        weiboContent.setTargetUrl(shareUrl);
        weiboContent.setTitle(shareTitle);
        weiboContent.setImage(image);
        socialManager.addShareMedia(weiboContent);
    }

    /**
     * 微信链接分享
     *
     * @param shareUrl       分享链接
     * @param shareTitle     分享标题
     * @param shareContent   分享内容
     * @param thumbImagePath 分享的缩略图
     */
    public void shareWeixinLink(String shareUrl, String shareTitle, String shareContent, ShareImage thumbImagePath) {
        // thumbImagePath must not be null, since this log line calls its getters before anything
        // else runs.
        Log.i("FFF", "shareWeiXin: shareUrl" + shareUrl + "\n" + "shareTitle" + shareTitle + "\n" + "getImageUrl" + thumbImagePath.getUrl() + "\n" + "getImagePath" + thumbImagePath.getPath());
        WeChatWebpageContent weChatContent = new WeChatWebpageContent();
        //分享的标题
        weChatContent.setTitle(shareTitle);
        //shareContent----->一般是对内容的简介
        weChatContent.setDescription(shareContent);
        //shareUrl:分享的链接
        weChatContent.setTargetUrl(shareUrl);
        //分享的图片
        weChatContent.setImage(thumbImagePath);

        socialManager.addShareMedia(weChatContent);
    }

    /**
     * 分享到微信朋友圈 图文分享
     *
     * @param shareUrl     分享链接
     * @param shareTitle   分享标题
     * @param shareContent 分享内容
     * @param image        分享的缩略图
     */
    public void shareMoments(String shareUrl, String shareTitle, String shareContent, ShareImage image) {
        WeChatMomentsContent circleMedia = new WeChatMomentsContent();
        //设置文本内容
        circleMedia.setDescription(shareContent);
        // An empty title, or one equal to the fixed default title that shareWeibo and shareQzone
        // fall back to, is replaced by the description.
        if (!TextUtils.isEmpty(shareTitle) && !shareTitle.equals("示例新闻：专注中国证券市场")) {
            circleMedia.setTitle(shareTitle);
        } else {
            circleMedia.setTitle(shareContent);
        }
        circleMedia.setImage(image);
        circleMedia.setTargetUrl(shareUrl);
        socialManager.addShareMedia(circleMedia);
    }

    /**
     * 分享到微博
     *
     * @param shareUrl     分享链接
     * @param shareTitle   分享标题
     * @param shareContent 分享内容
     * @param thumbImage   分享的缩略图
     */
    public void shareWeibo(String shareUrl, String shareTitle, String shareContent, ShareImage thumbImage) {
        QqShareContent weiboContent = new QqShareContent();
        // Builds a QqShareContent. An empty or null title falls back to a fixed default, and the
        // other fields pass through unchanged.
        if (!TextUtils.isEmpty(shareTitle)) {
            weiboContent.setTitle(shareTitle);
        } else {
            weiboContent.setTitle("示例新闻：专注中国证券市场");
        }
        weiboContent.setDescription(shareContent);
        //设置分享的缩略图
        weiboContent.setImage(thumbImage);
        //设置跳转链接
        weiboContent.setTargetUrl(shareUrl);
        socialManager.addShareMedia(weiboContent);

    }

    /**
     * 分享到QQ空间
     *
     * @param shareUrl     分享链接url
     * @param shareTitle   分享标题title
     * @param shareContent 分享内容content
     * @param image        分享的缩略图
     */
    public void shareQzone(String shareUrl, String shareTitle, String shareContent, ShareImage image) {
        QzoneContent qZone = new QzoneContent();
        qZone.setDescription(shareContent);
        // Uses the same title fallback as shareWeibo.
        if (!TextUtils.isEmpty(shareTitle)) {
            qZone.setTitle(shareTitle);
        } else {
            qZone.setTitle("示例新闻：专注中国证券市场");
        }
        //设置分享缩略图
        qZone.setImage(image);
        //设置跳转链接
        qZone.setTargetUrl(shareUrl);
        socialManager.addShareMedia(qZone);
    }

    /**
     * 文字分享
     *
     * @param shareUrl     分享
     * @param shareTitle   标题
     * @param shareContent 内容
     */
    public void shareText(String shareUrl, String shareTitle, String shareContent) {
        // The text entry only stores these values; TextShare.buildText joins them into the message
        // when the share runs.
        TextShare textMedia = new TextShare();
        textMedia.setDescription(shareContent);
        textMedia.setTargetUrl(shareUrl);
        textMedia.setTitle(shareTitle);
        socialManager.addShareMedia(textMedia);
    }

    /**
     * 复制链接
     */
    public void shareSystem() {
        // Adds a copy-link entry that carries no data of its own.
        CopyLinkShare systemShare = new CopyLinkShare();
        socialManager.addShareMedia(systemShare);
    }

    /**
     * 添加一个含图平台
     *
     * @param shareContent
     * @param image
     */
    public void shareContent(ShareContent shareContent, ShareImage image) {
        // Works for any ShareContent subclass. Some entries, such as SystemShare, convert the
        // image at this point, so they must be fully constructed before this call.
        shareContent.setImage(image);
        socialManager.addShareMedia(shareContent);
    }

    /***********************************share回调**********************************************/

    public static class ShareListener implements platform.social.ShareCallback {
        /**
         * context serves both the analytics calls and the toasts shown when the server replies.
         * sourcePath is attached to every analytics event.
         */
        private Context context;
        private String sourcePath;
        private String text;
        /**
         * Overwritten on each successful share, and left empty if shareType matches neither
         * constant.
         */
        private String notifyPath = "";

        private ShareCallback callback;

        public void setCallback(ShareCallback callback) {
            this.callback = callback;
        }

        /**
         * SOURCE retention means only lint checks shareType arguments against TYPE_SHARE and
         * TYPE_APP; nothing checks them at runtime.
         */
        @IntDef({TYPE_SHARE, TYPE_APP})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ShareType {
        }

        /**
         * 分享资讯内容
         */
        public static final int TYPE_SHARE = 0;
        /**
         * 分享App
         */
        public static final int TYPE_APP = 1;

        private int shareType;

        /**
         * The three constructors differ only in whether sourcePath and text are set; any not given
         * stay null.
         */
        public ShareListener(@ShareType int shareType, Context context) {
            this.shareType = shareType;
            this.context = context;

        }

        public ShareListener(@ShareType int shareType, Context context, String sourcePath) {
            this.shareType = shareType;
            this.context = context;
            this.sourcePath = sourcePath;
        }

        public ShareListener(@ShareType int shareType, Context context, String sourcePath, String text) {
            this.shareType = shareType;
            this.context = context;
            this.sourcePath = sourcePath;
            this.text = text;
        }

        @Override
        public void onResult(int code, String platform) {
            Logger2.logError("=========>shareComplete " + platform + " status=" + code + " sourcePath=" + sourcePath);
            // Save-image, system-share and copy-link results are only tracked, under fixed labels,
            // whatever the code. SystemShare and TextShare both report the SYSTEM_SHARE platform
            // (with codes 0 and 1), so both land here.
            if ("保存图片".equals(platform)) {
                AnalyticsTracker.trackShare(context, "保存图片", sourcePath);
            } else if ("SYSTEM_SHARE".equals(platform)) {
                AnalyticsTracker.trackShare(context, "更多", sourcePath);
            } else if ("COPY_URL".equals(platform)) {
                AnalyticsTracker.trackShare(context, "复制链接", sourcePath);
            } else {
                // Any other platform is tracked under its own name, and only code 0 leads to a
                // server notification.
                AnalyticsTracker.trackShare(context, platform, sourcePath);
                if (code == 0) {
                    // TYPE_APP selects the app-share endpoint and TYPE_SHARE the content-share
                    // endpoint.
                    if (shareType == TYPE_APP) {
                        notifyPath = "/v1/share_app_notify";
                    } else if (shareType == TYPE_SHARE) {
                        notifyPath = "/v1/share_notify";
                    }
                    //分享成功就通知服务器
                    ConsultApi.getArticleDetail(notifyPath, new ResultCallback2<CreditsBean>() {
                        @Override
                        public void onSuccess(@NonNull CreditsBean creditsBean) {
                            //当服务器返回积分
                            if (creditsBean.creditsNum > 0) {
                                // A positive creditsNum is formatted into the privilege message.
                                // Zero or less shows the plain success text.
                                Toast.makeText(context, String.format(context.getResources().getString(R.string.share_success_privilege), creditsBean.creditsNum), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                            }
                        }


                        // Both overrides only defer to ResultCallback2, so payload and base
                        // results get its default handling.
                        @Override
                        protected void onPayload(ResultPayload payload) {
                            super.onPayload(payload);
                        }

                        @Override
                        protected void onBase(BaseResult baseResult) {
                            super.onBase(baseResult);
                        }
                    });
                }
            }
        }

    }


    public interface ShareCallback {
        void onFinished();
    }
}
