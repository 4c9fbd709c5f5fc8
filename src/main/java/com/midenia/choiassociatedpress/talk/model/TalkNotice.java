/*
 * Flat record for one talk notice, read by fastjson: display text, timing and ranking values,
 * counters, a jump address, a product and stock link, and lock state.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;

public class TalkNotice {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "ctime")
    public long ctime;
    @JSONField(name = "sort_score")
    public long sort_score;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "label")
    public String label;
    @JSONField(name = "reply")
    public String reply;
    @JSONField(name = "type_name")
    public String type_name;
    @JSONField(name = "brief")
    public String brief;
    @JSONField(name = "img")
    public String img;
    /**
     * is_top is an int rather than a boolean, as unlock is too, so both hold whatever number the
     * server sends.
     */
    @JSONField(name = "is_top")
    public int is_top;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "jump_url")
    public String jump_url;
    @JSONField(name = "product_id")
    public int product_id;
    @JSONField(name = "stock_id")
    public String stock_id;
    @JSONField(name = "reading_num")
    public int reading_num;
    /**
     * share_ctime is held as text, while ctime and sort_score are longs.
     */
    @JSONField(name = "share_ctime")
    public String share_ctime;
    @JSONField(name = "unlock")
    public int unlock;
    /**
     * The Java name is camel case, but the value is read from unlock_num.
     */
    @JSONField(name = "unlock_num")
    public int unlockNum;

}
