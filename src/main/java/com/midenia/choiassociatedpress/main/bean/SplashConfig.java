/*
 * Serializable splash-screen data bound from JSON. startTime and endTime are boxed Longs, so they
 * are null when absent, while status defaults to false.
 */
package com.midenia.choiassociatedpress.main.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 介绍:闪屏数据
 */

public class SplashConfig implements Serializable {
    @JSONField(name ="start_time")
    public Long startTime;  //开始时间
    @JSONField(name ="end_time")
    public Long endTime; //结束时间
    @JSONField(name ="status")
    public boolean status; // 状态 是否正常
    @JSONField(name ="image")
    public String image; // 图片链接
}
