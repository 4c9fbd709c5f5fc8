/*
 * Brief quote. NullableDouble fields start non-null; the plain double change reads 0.0 when
 * absent.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.common.net.NullableDouble;

public class StockQuoteBrief {

    @JSONField(name = "name")
    public String name;
    @JSONField(name = "last")
    public NullableDouble last = new NullableDouble();
    @JSONField(name = "diff")
    public NullableDouble diff = new NullableDouble();
    @JSONField(name = "amt")
    public NullableDouble amt = new NullableDouble();
    /**
     * Has no annotation, so it is matched by its own name.
     */
    public double change;

    @JSONField(name = "status")
    public String status;

}
