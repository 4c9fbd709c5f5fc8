package com.midenia.choiassociatedpress.quotation;

/**
 * The outcome of a market request, as QuotationManager hands it on.
 */
public class RequestLoader {

    public interface RequestListener<T> {
        /** An answer kept from an earlier request. */
        void onRequestCacheApiSuccess(T result);

        /** The server's answer. */
        void onRequestApiSuccess(T result);

        /** The server refused: the HTTP status and the answer's error code. */
        void onRequestApiFailed(T result, int statusCode, int code);

        /** No answer could be had or read. */
        void onRequestException(T result, Exception e);
    }
}
