/*
 * Result of TalkApi.getHotAndNewestSubjects: one SubjectItem list for hot subjects and one for the
 * newest.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SubjectRanking {
    @JSONField(name = "hot_subjects")
    public List<SubjectItem> hot_subjects;
    @JSONField(name = "newest_subjects")
    public List<SubjectItem> newest_subjects;

    public static class SubjectItem {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "img")
        public String img;
        /**
         * The field named is_push is filled from the is_attention key.
         */
        @JSONField(name = "is_attention")
        public boolean is_push;
        @JSONField(name = "attention_num")
        public int attention_num;

        /**
         * Has no JSONField name and starts true for every item, those in hot_subjects included,
         * until code sets it.
         */
        public boolean isNewSubject = true;
    }
}
