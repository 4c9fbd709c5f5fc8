/*
 * Holds a payment order's fields as fastjson binds them, mixing snake-case keys with camel-case
 * ones such as timeStamp and orderStatus; strings default to "" except timeStamp, which stays null
 * when absent.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

public class WechatPayOrder {

    @JSONField(name = "prepay_id")
    public String prepayId = "";
    @JSONField(name = "return_msg")
    public String returnMsg = "";
    /**
     * package is a Java keyword, so the JSON key package is bound to a field named packageInfo.
     */
    @JSONField(name = "package")
    public String packageInfo = "";
    @JSONField(name = "appid")
    public String appId = "";
    @JSONField(name = "out_trade_no")
    public String outTradeNo = "";
    @JSONField(name = "nonce_str")
    public String nonceStr = "";
    @JSONField(name = "trade_type")
    public String tradeType = "";
    @JSONField(name = "result_code")
    public String resultCode = "";
    @JSONField(name = "sign")
    public String sign = "";
    @JSONField(name = "mch_id")
    public String mchId = "";
    @JSONField(name = "return_code")
    public String returnCode = "";
    @JSONField(name = "timeStamp")
    public String timeStamp;
    @JSONField(name = "key")
    public String key = "";

    /**
     * payMoney and orderStatus are ints that read 0 when their keys are missing.
     */
    @JSONField(name = "pay_money")
    public int payMoney;
    @JSONField(name = "productTitle")
    public String productTitle = "";
    @JSONField(name = "orderStatus")
    public int orderStatus;
}
