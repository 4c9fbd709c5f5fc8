/*
 * Wraps one integer read from the status key, which stays 0 when the key is absent.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class StatusBean implements Serializable {
    @JSONField(name ="status")
    public int status = 0;
}
