/*
 * Declares an empty class with no fields, methods or explicit constructors.
 */
package com.midenia.choiassociatedpress.more.bean;

public class EmptyBean {
}
