/*
 * Field-less type; an instance carries no data beyond its class.
 */
package com.midenia.choiassociatedpress.rolling.bean;

public class PlaceholderBean {
}
