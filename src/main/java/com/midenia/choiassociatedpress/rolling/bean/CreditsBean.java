/*
 * Holds a credits count whose -1 default stays when creditsNum is absent, so it differs from a
 * real count of zero.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CreditsBean {

    @JSONField(name = "creditsNum")
    public int creditsNum=-1;
}
