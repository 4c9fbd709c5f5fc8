package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Answer to a comment vote (/v1/comment/zan or /cai): status "1" when the vote counted, the
 * comment's new count, and the points it earned.
 */
public class PraiseResult {
    @JSONField(name = "status")
    public String status;
    @JSONField(name = "num")
    public int num;
    @JSONField(name = "creditsNum")
    public int creditsNum;
}
