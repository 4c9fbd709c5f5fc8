package com.midenia.choiassociatedpress.rolling.bean;

import java.io.Serializable;

/**
 * A focus-picture banner (telegraph, depth, VIP, fund and album screens). type tells what a tap
 * opens: "1" article (relationId), "2" column (relationId), "3" web page (activeUrl), "6" album.
 * isAd above 0 marks an ad banner, shown from ad. position and channel are set by the banner view
 * for tracking; bannerType names the screen that shows it.
 */
public class Banner implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;

    public int relationId;

    public String title;

    public String img;

    public String activeUrl;

    public int isAd;

    public Ad ad;

    public int bannerType;

    public int position;

    public String channel;

    public static class Ad implements Serializable {

        private static final long serialVersionUID = 1L;

        public int id;

        public String title;

        public String img;

        public String url;

        public String adTag;

        public String monitorUrl;
    }
}
