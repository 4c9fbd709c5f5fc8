/*
 * One expert record bound from JSON by fastjson, where key id fills expertId and absent string
 * keys leave empty strings.
 */
package com.midenia.choiassociatedpress.famous.album;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Expert implements Serializable {
    
    @JSONField(name = "id")
    public int expertId;
    @JSONField(name = "name")
    public String name = "";
    @JSONField(name = "headImg")
    public String headImg = "";
    @JSONField(name = "descr")
    public String descr = "";
}
