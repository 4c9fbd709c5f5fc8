/*
 * Maps string keys from the data object to ReadStatBean counts. It is preset empty, so get on a
 * key that is absent returns null.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

public class StatsMapBean {

    @JSONField(name = "data")
    public HashMap<String, ReadStatBean> data = new HashMap<>();

}
