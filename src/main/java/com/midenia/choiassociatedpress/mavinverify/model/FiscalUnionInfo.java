package com.midenia.choiassociatedpress.mavinverify.model;

/**
 * The fiscal-union verification form as it is sent, loaded and kept as a draft (fastjson).
 */
public class FiscalUnionInfo {
    public String realName;
    public String company;
    public String companyIndustry;
    public String companyIndustryId;
    public String status;
    public int statusId;
    public String domain;
    public String domainId;
    public String photoUrl;
}
