package com.midenia.choiassociatedpress.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The user as the login, register and user_detail/information endpoints return it (fastjson).
 * identity and authorization are bit sets: 1 = fiscal-union (V) verified, 2 = bee-net expert.
 */
public class UserInfo2 implements Serializable {
    public String uid;
    public String uname;
    public String avatar;
    public String token;
    public String phone;
    public String email;
    public int sex;
    public int identity;
    public int authorization;
    public Long vipExpireTime = 0L;
    public String expertise;
    public String titles;
    public String title;
    public String company;
    public String industry;
    public String category;
    public String city;
    public String investment;
    @JSONField(name = "invest_style")
    public String investStyle;
    @JSONField(name = "attention_industry")
    public String attentionIndustry;
    @JSONField(name = "fiscal_union_status")
    public int fiscalUnionStatus;
    @JSONField(name = "bee_net_status")
    public int beeNetStatus;
    @JSONField(name = "register_result")
    public RegisterResult registerResult;
}
