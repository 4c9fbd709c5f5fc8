/*
 * Wraps a single integer read from the data key of a JSON response, which is 0 when the key is
 * missing.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CountBean {

    @JSONField(name = "data")
    public int data;

}
