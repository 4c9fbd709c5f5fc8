package com.midenia.choiassociatedpress.common.net.callback;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Answer that carries a list of ids (kept as its JSON text) or a content string.
 */
public class IdsResponse {

    @JSONField(name = "ids")
    public String ids;

    @JSONField(name = "content")
    public String content;
}
