/*
 * Holds the stock page's refresh interval in milliseconds (3000 by default) and a colour value.
 */
package com.welvarel.dev.model;

import java.io.Serializable;

public class StockViewConfig implements Serializable{
    public int refreshInterval = 3 * 1000;
    public int color = 0;
}
