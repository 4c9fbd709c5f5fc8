/*
 * Declares an empty class with no fields or methods.
 */
package com.midenia.choiassociatedpress.fm;

public class FmEmptyModel {
}
