/*
 * Short subject record used by TalkApi.getNewestUnattendedSubjects and by ConcernList.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;

public class SubjectBrief {

    @JSONField(name = "id")
    public long id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "img")
    public String img;

    /**
     * Only id, name and img carry JSONField names; type is set only by the int constructor and is
     * otherwise 0.
     */
    public boolean is_attention;

    public int type;

    public SubjectBrief(int type){
        this.type = type;
    }

    public SubjectBrief(){
    }
}
