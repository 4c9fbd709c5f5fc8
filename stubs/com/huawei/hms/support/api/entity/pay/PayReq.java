// Stand-in for Huawei HMS's PayReq (no registry serves HMS): the order handed to HMSAgent.Pay.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public String country;
    public String currency;
    public int sdkChannel;
    public String url;
    public String urlVer;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
    public String sign;
}
