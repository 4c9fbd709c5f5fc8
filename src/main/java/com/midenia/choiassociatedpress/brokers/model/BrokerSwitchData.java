/*
 * Holds broker switch flags and a brief text, parsed by fastjson from the "brief", "is_trade" and
 * "is_on" keys.
 */
package com.midenia.choiassociatedpress.brokers.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 券商开关
 */

public class BrokerSwitchData {

    @JSONField(name = "brief")
    public String brief;
    @JSONField(name = "is_trade")
    public boolean isTrade;
    @JSONField(name = "is_on")
    public boolean isOn;

}
