package com.midenia.choiassociatedpress.common.util;

import android.content.Context;

import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.main.MainApi;

import platform.social.ShareCallback;
import platform.social.content.ShareInfo;

/**
 * Shares an article, a link or an image through the share screens of ShareUtils: fills a
 * share.ShareParams from the caller's title, image, text and link and opens the screen. A share
 * given an article's id and type is counted on that article on the server as it opens.
 */
public class ShareManager {

    private static ShareManager instance;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /** Which article is shared and its kind ("0" article, "-1" telegraph). */
    public static class ShareParams {
        public final String id;
        public final String type;

        public ShareParams(String id, String type) {
            this.id = id;
            this.type = type;
        }
    }

    /** The share result handler that tracks the share and tells the server of an article share. */
    public static class DefaultShareListener implements ShareCallback {
        private final ShareUtils.ShareListener listener;

        public DefaultShareListener(int shareType, Context context, String sourcePath) {
            listener = new ShareUtils.ShareListener(shareType, context, sourcePath);
        }

        @Override
        public void onResult(int type, String key) {
            listener.onResult(type, key);
        }
    }

    /** A share of a prepared ShareInfo, opened on the picture share screen. */
    public static class Request {
        private final com.midenia.choiassociatedpress.common.share.ShareParams params =
                ShareUtils.getInstance().createParams();

        public Request setSlogan(String slogan) {
            params.setText(slogan);
            return this;
        }

        public Request setListener(ShareCallback listener) {
            params.setShareListener(listener);
            return this;
        }

        public void share(Context context, ShareInfo info, boolean vertical) {
            params.shareWithCallback(context, info, vertical);
        }
    }

    public Request newRequest() {
        return new Request();
    }

    private com.midenia.choiassociatedpress.common.share.ShareParams params(String title, String image,
                                                                              String text, String link) {
        return ShareUtils.getInstance().createParams()
                .setTitle(title == null ? "" : title)
                .setImageUrl(image == null ? "" : image)
                .setText(text == null ? "" : text)
                .setLink(link == null ? "" : link);
    }

    public void share(Context context, String title, String image, String text, String link) {
        params(title, image, text, link).share(context);
    }

    public void share(Context context, String title, String image, String text, String link,
                      String id, String type) {
        share(context, title, image, text, link, new ShareParams(id, type));
    }

    public void share(Context context, String title, String image, String text, String link,
                      ShareParams shareParams) {
        MainApi.recordRollShare(shareParams.type, shareParams.id);
        params(title, image, text, link)
                .setShareListener(new DefaultShareListener(ShareUtils.ShareListener.TYPE_SHARE, context, null))
                .share(context);
    }

    public void shareWithCallback(Context context, String title, String image, String text, String link,
                                  String id, String type, ShareCallback callback) {
        MainApi.recordRollShare(type, id);
        params(title, image, text, link).setShareListener(callback).share(context);
    }

    /** Shares the image file at path; text goes with it where a platform takes a description. */
    public void shareImage(Context context, String path, String text, ShareCallback callback) {
        ShareUtils.getInstance().createParams().setText(path).setQzoneLink(text)
                .setShareListener(callback).saveTo(context);
    }
}
