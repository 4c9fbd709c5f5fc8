/*
 * Binds four share fields (brief, title, image and url) from snake_case keys; each stays null when
 * its key is missing.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ShareInfo {
    @JSONField(name = "share_brief")
    public String shareBrief;
    @JSONField(name = "share_title")
    public String shareTitle;
    @JSONField(name = "share_img")
    public String shareImg;
    @JSONField(name = "share_url")
    public String shareUrl;
}
