/*
 * Read, comment and share counts for one item, with readNum held as a long and the other two as
 * int.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ReadStatBean {

    @JSONField(name = "readNum")
    public long readNum;

    @JSONField(name = "commentNum")
    public int commentNum;



    @JSONField(name = "shareNum")
    public int shareNum;



}
