/*
 * Serializable holder for two DateValue quotes and four text fields, each field starting non-null:
 * new DateValue objects and empty strings.
 */
package com.midenia.choiassociatedpress.consult;

import com.midenia.choiassociatedpress.quotation.widget.DateValue;

import java.io.Serializable;

public class ConsultBundle implements Serializable {
    public DateValue primaryQuote = new DateValue();
    public DateValue secondaryQuote = new DateValue();
    public String title = "";
    public String subtitle = "";
    public String source = "";
    public String summary = "";
}
