/*
 * An empty public class with no fields, methods or behaviour of its own.
 */
package com.midenia.choiassociatedpress.common.web;

public class WebPlaceholder {
}
