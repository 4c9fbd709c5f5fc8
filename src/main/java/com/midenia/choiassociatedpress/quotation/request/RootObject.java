/*
 * Maps the reply body: its code, and a data object whose foo string is kept raw in Payload.content
 * for later typed parsing.
 */
package com.midenia.choiassociatedpress.quotation.request;

import com.alibaba.fastjson.annotation.JSONField;

public class RootObject {

    @JSONField(name = "data")
    public Payload      data;
    @JSONField(name = "code")
    public   int        code;

    public static class Payload {
        @JSONField(name = "foo")
        public  String      content;
    }
}
