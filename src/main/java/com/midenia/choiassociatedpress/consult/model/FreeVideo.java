/*
 * Carries one freeVideoId int read from JSON, which is 0 when the key is absent.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 免费视频bean
 */

public class FreeVideo {
    @JSONField(name = "freeVideoId")
    public int freeVideoId;
}
