/*
 * Groups a channel title, its banner list and roll-bar entry, filled through the two setters
 * rather than by JSON annotations.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelBean implements Serializable {
    public String channelTitle;
    public List<Banner> bannerList =  new ArrayList<>();
    public RollBarBean rollBarBean;
    public String assembled;

    /**
     * Stores the caller's list reference, so later changes to that list show here, and a null
     * argument leaves bannerList null.
     */
    public void setData(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public void setRollBarData(RollBarBean rollBarBean) {
        this.rollBarBean = rollBarBean;
    }
}
