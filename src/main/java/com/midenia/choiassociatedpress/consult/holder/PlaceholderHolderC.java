/*
 * Declares an empty public class that has no fields or methods.
 */
package com.midenia.choiassociatedpress.consult.holder;

public class PlaceholderHolderC {
}
