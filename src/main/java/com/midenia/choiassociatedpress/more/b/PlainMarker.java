/*
 * Declares an empty class with no fields, methods or explicit constructors.
 */
package com.midenia.choiassociatedpress.more.b;

public class PlainMarker {
}
