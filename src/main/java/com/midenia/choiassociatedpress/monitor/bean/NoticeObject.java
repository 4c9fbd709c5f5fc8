package com.midenia.choiassociatedpress.monitor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The red-dot poll's answer: the server time to ask from next, and one notice per topic. A notice
 * of type "-1" is the telegraph tab's, one with creditsNum above 0 reports a sign-in credit, and
 * one carrying discountCoupon announces a coupon activity for the wallet page.
 */
public class NoticeObject implements Serializable {

    public long time;

    public ArrayList<Notice> data = new ArrayList<>();

    public long getTime() {
        return time;
    }

    public ArrayList<Notice> getData() {
        return data;
    }

    public static class Notice implements Serializable {

        public String type;

        public String topic;

        public long count;

        public int creditsNum;

        public DiscountCoupon discountCoupon;

        public String getType() {
            return type;
        }

        public String getTopic() {
            return topic;
        }

        public long getCount() {
            return count;
        }
    }

    public static class DiscountCoupon implements Serializable {

        public String activityName;

        public String activityDesc;

        /**
         * The ids to claim, sent back as they came.
         */
        public String discountCouponIds;

        public boolean isShow;

        public boolean isBingo;

        public List<DiscountCoupons> discountCouponseList = new ArrayList<>();
    }

    public static class DiscountCoupons implements Serializable {

        public String type;

        public String name;

        public String money;

        public String deductionDesc;

        public String timeLimitDesc;
    }
}
