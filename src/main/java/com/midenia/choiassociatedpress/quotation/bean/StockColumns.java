/*
 * Two free-form text columns with no JSON name mapping.
 */
package com.midenia.choiassociatedpress.quotation.bean;

public class StockColumns {
    public String col1;
    public String col2;
}
