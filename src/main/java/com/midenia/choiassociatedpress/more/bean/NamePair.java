/*
 * Stores two strings in private fields with no accessors, set once by the constructor.
 */
package com.midenia.choiassociatedpress.more.bean;

public class NamePair {
	
	private String first;
	private String second;
	
	public NamePair(String first, String second) {
		this.first = first;
		this.second = second;
	}

}
