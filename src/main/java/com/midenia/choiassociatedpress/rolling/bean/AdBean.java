/*
 * Holds one advertisement parsed by fastjson from a JSON object, plus placement data set on the
 * client. It is Serializable, as are the column, depth and top-article beans that embed it in
 * their ad field.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AdBean implements Serializable {

    /**
     * 展示地点
     */
    public String location;
    /**
     * 位置
     */
    public String position;
    public String depthTitle;
    public int adType;

    public String adSourcePath;
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "title")
    public String title;

    /**
     * 是否全屏
     */
    @JSONField(name = "fullScreen")
    public int fullScreen;


    @JSONField(name = "img")
    public String img;

    @JSONField(name = "url")
    public String url;

    /**
     * 广告标签
     */
    @JSONField(name = "adTag")
    public String tag;

    /**
     * 视频广告播放地址
     **/
    @JSONField(name = "video_url")
    public String videoUrl;

    /**
     * 广告点击、曝光上报
     */
    @JSONField(name = "monitorUrl")
    public String monitorUrl;

}
