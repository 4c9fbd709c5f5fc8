/*
 * Holds one FM payload parsed by fastjson: the roll text, the morning post text and a list of
 * speakers.
 */
package com.midenia.choiassociatedpress.fm;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FmContent {

    @JSONField(name = "roll")
    public String rollText;

    @JSONField(name = "morningPost")
    public String morningPostText;

    @JSONField(name = "expertList")
    public List<SpeakerInfo> expertList;

}
