/*
 * Groups three lists from one JSON response, bound by fastjson: banners, album experts and albums;
 * any list whose key is absent stays null.
 */
package com.midenia.choiassociatedpress.famous.album;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.rolling.bean.Banner;

import java.util.ArrayList;

/**
 * 牛人会首页
 */
public class AlbumHomeData {

    @JSONField(name = "banner")
    public ArrayList<Banner> banners;
    @JSONField(name = "albumExpert")
    public ArrayList<Expert> albumExperts;
    @JSONField(name = "albumList")
    public ArrayList<Album> albumList;
}
