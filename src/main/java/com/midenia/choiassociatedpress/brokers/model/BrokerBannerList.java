/*
 * Holds the banner list that the broker-list header holder binds and auto-scrolls.
 */
package com.midenia.choiassociatedpress.brokers.model;

import com.midenia.choiassociatedpress.rolling.bean.Banner;

import java.util.List;

public class BrokerBannerList {

    public List<Banner> banners;

}
