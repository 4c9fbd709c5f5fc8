/*
 * Inflow and outflow amounts for four order-size tiers (little, medium, large, super), read from
 * snake_case JSON keys. Each field starts as its own NullableDouble, so a key missing from the
 * payload leaves a non-null holder rather than null.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.common.net.NullableDouble;

public class CapitalFlow {

    @JSONField(name = "little_in")
    public NullableDouble littleIn = new NullableDouble();
    @JSONField(name = "little_out")
    public NullableDouble littleOut = new NullableDouble();
    @JSONField(name = "medium_in")
    public NullableDouble mediumIn = new NullableDouble();
    @JSONField(name = "medium_out")
    public NullableDouble mediumOut = new NullableDouble();
    /**
     * Field order does not matter for parsing; each field is matched only by its JSON name.
     */
    @JSONField(name = "super_in")
    public NullableDouble superIn = new NullableDouble();
    @JSONField(name = "super_out")
    public NullableDouble superOut = new NullableDouble();
    @JSONField(name = "large_in")
    public NullableDouble largeIn = new NullableDouble();
    @JSONField(name = "large_out")
    public NullableDouble largeOut = new NullableDouble();
}
