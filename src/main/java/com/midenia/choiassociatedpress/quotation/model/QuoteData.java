package com.midenia.choiassociatedpress.quotation.model;

/**
 * The quote held by the sharing screen (QuotationSharingPlansActivity declares a field of it and
 * reads none of its members).
 */
public class QuoteData {
}
