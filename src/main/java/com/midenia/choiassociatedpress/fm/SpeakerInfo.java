package com.midenia.choiassociatedpress.fm;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One speaker of the FM live page (an entry of "expertList"): id, name and avatar.
 */
public class SpeakerInfo {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "avatar")
    public String avatar;
}
