/*
 * Share entry that sends plain text through the Android system chooser, built from the title,
 * description and URL it stores; images are ignored. After starting the chooser it finishes the
 * calling Activity and, when a callback exists, reports code 1 for SYSTEM_SHARE to the shared
 * controller.
 */
package com.midenia.choiassociatedpress.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.midenia.choiassociatedpress.R;
import com.tencent.tauth.IUiListener;

import platform.social.ShareController;
import platform.social.content.ShareContent;
import platform.social.content.ShareImage;

/**
 * 文字分享
 *
 *
 */

public class TextShare extends ShareContent {

    /**
     * The fields start empty so buildText works when a setter is never called. A setter given null
     * stores null, which string concatenation prints as "null".
     */
    String url = "";
    String title = "";
    String summary = "";

    @Override
    public void setDescription(String description) {
        this.summary = description;
    }

    @Override
    public void setImage(ShareImage image) {

    }

    @Override
    public void setTargetUrl(String targetUrl) {
        this.url = targetUrl;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getIconResId() {
        return R.drawable.system_share_icon;
    }

    @Override
    public String getName() {
        return "系统分享";
    }

    @Override
    public String getPlatform() {
        return "SYSTEM_SHARE";
    }

    @Override
    public void share(Context context, IUiListener listener) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, buildText());
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "分享"));
        ((Activity) context).finish();

        ShareController manager = ShareUtils.getInstance().socialManager;
        if (manager != null && manager.getShareCallback() != null) {
            manager.getShareCallback().onResult(1, getPlatform());
        }
    }

    /**
     * The title is added only when it is non-empty, and the summary always gets "…" appended. For
     * title "A", summary "B" and url "u", the result is "A \nB…\n原文：u\n" followed by the fixed
     * closing line.
     */
    private String buildText() {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(title)) {
            buffer.append(title+" \n");
        }
        return buffer.append(summary + "…\n")
                .append("原文：" + url + "\n")
                .append("二十四小时独家财经电报快讯—示例新闻APP")
                .toString();
    }
}
