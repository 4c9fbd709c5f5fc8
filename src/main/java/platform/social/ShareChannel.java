/*
 * Defines the platform keys that ShareController.shareTo matches to choose a share path, plus
 * display label strings for the share options.
 */
package platform.social;

public class ShareChannel {
    /**
     * These values must match the shareTo cases exactly; any other key still opens the progress
     * dialog but dispatches nothing.
     */
    public static final String SHARE_WEIXIN = "WEIXIN";
    public static final String SHARE_WEIXIN_CIRCLE = "WEIXIN_CIRCLE";
    public static final String SHARE_QQ = "QQ";
    public static final String SHARE_QZONE = "QZONE";
    public static final String SHARE_SINA = "SINA";

    public static final String LABEL_WEIXIN_FRIEND = "微信好友";
    public static final String LABEL_WEIXIN_CIRCLE = "朋友圈";
    public static final String LABEL_QQ = "QQ";
    public static final String LABEL_WEIBO = "微博";
    public static final String LABEL_SAVE_IMAGE = "保存图片";
    public static final String LABEL_COPY_LINK = "复制链接";
    public static final String LABEL_MORE = "更多";
}
