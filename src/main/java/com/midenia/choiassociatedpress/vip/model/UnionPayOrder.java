/*
 * Holds a payment order's request fields as fastjson binds them from camel-case keys. No field has
 * a default, so absent strings stay null; amount is a String, while sdkChannel and orderStatus are
 * ints that fall back to 0.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UnionPayOrder {

    @JSONField(name = "productName")
    public String productName;
    @JSONField(name = "productDesc")
    public String productDesc;
    @JSONField(name = "merchantId")
    public String merchantId;
    /**
     * The key is applicationID, cased differently from the Java name applicationId.
     */
    @JSONField(name = "applicationID")
    public String applicationId;
    @JSONField(name = "amount")
    public String amount;
    @JSONField(name = "requestId")
    public String requestId;
    @JSONField(name = "country")
    public String country;
    @JSONField(name = "currency")
    public String currency;
    @JSONField(name = "sdkChannel")
    public int sdkChannel;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "urlVer")
    public String urlVer;
    @JSONField(name = "merchantName")
    public String merchantName;
    @JSONField(name = "serviceCatalog")
    public String serviceCatalog;
    @JSONField(name = "extReserved")
    public String extReserved;
    @JSONField(name = "sign")
    public String sign;
    @JSONField(name = "orderStatus")
    public int orderStatus;
}
