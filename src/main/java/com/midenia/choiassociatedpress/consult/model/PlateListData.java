/*
 * Maps the plate-list answer with fastjson: the update time and the plates, each with an id, a
 * name and a rise range. Every field starts non-null, so a key missing from the answer leaves an
 * empty value rather than null.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.common.net.NullableDouble;

import java.util.ArrayList;
import java.util.List;

/**
 * 概念板块列表: the plates and the time the list was worked out.
 */
public class PlateListData {
    @JSONField(name = "update_time")
    public String updateTime = "";
    @JSONField(name = "plates")
    public List<PlateItem> plates = new ArrayList<PlateItem>();

    public static class PlateItem {
        @JSONField(name = "id")
        public String plateID = "";
        @JSONField(name = "name")
        public String name = "";
        /**
         * The JSON key is capitalised ("RiseRange"), unlike the other keys.
         */
        @JSONField(name = "RiseRange")
        public NullableDouble riseRange = new NullableDouble();
    }
}
