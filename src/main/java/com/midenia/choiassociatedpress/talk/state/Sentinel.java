/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.midenia.choiassociatedpress.talk.state;

public class Sentinel {
}
