package com.midenia.choiassociatedpress.talk.model;

/**
 * A subject that readers of one subject also follow (/api/subject/interest).
 */
public class SubjectInterestItem {
    public int id;
    public String name;
    public String img;
    public boolean is_attention;
    public int attention_num;
}
