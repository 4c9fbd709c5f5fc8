/*
 * Chart axis tick: a label tied to a point index.
 */
package com.welvarel.android.kline.model;

import java.io.Serializable;

public class TimeTick implements Serializable {
    public int index;
    public String label;
}
