package com.midenia.choiassociatedpress.account.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of /v1/user/register (also carried in a captcha login that created the account): the new
 * uid and the welcome coupons, passed on under "register_coupon".
 */
public class RegisterResult implements Serializable {
    public long uid;
    public String couponIds;
    public String activityName;
    public String activityDesc;
    public ArrayList<Coupon> coupons;

    public static class Coupon implements Serializable {
        public String type;
        public String money;
        public String name;
        public String deductionDesc;
        public String timeLimitDesc;
    }
}
