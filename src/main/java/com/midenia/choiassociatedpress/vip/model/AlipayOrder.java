/*
 * Binds a payment order to JSON through fastjson, each field under the key in its @JSONField
 * annotation. Strings start as "", so an absent key leaves an empty string, not null.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

public class AlipayOrder {
    @JSONField(name = "sign")
    public String sign = "";
    @JSONField(name = "biz_content")
    public String bizContent = "";
    @JSONField(name = "timestamp")
    public String timestamp = "";
    @JSONField(name = "sign_type")
    public String signType = "";
    @JSONField(name = "notify_url")
    public String notifyUrl = "";
    @JSONField(name = "charset")
    public String charset = "";
    @JSONField(name = "method")
    public String method = "";
    @JSONField(name = "app_id")
    public String appId = "";
    @JSONField(name = "version")
    public String version = "";

    @JSONField(name = "productTitle")
    public String productTitle = "";
    /**
     * Stays 0 when the payload has no orderStatus key.
     */
    @JSONField(name = "orderStatus")
    public int orderStatus;
}
