package com.midenia.choiassociatedpress.quotation.model;

/**
 * An index's quote as the change monitor draws it: the last price, the previous close (null when
 * the answer has none), the close and the change in points.
 */
public class IndexQuote {
    public double last;
    public Double preclose;
    public double close;
    public double diff;
}
