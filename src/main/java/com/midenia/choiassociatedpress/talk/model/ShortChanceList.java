/*
 * Short-term lurking topics: ShortChance adds a subject description to ArticleSummary and is the
 * element type of TalkHomeData's short_latents list.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 短线潜伏话题
 */
public class ShortChanceList {

    public List<ShortChance> shortLurkings;

    public static class ShortChance extends ArticleSummary {
        @JSONField(name = "subject_description")
        public String subject_description;
    }
}
