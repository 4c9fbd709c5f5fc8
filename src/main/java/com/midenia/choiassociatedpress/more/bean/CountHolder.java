/*
 * Wraps one int count in a public field set by the constructor.
 */
package com.midenia.choiassociatedpress.more.bean;

public class CountHolder {
	public int count;
	
	public CountHolder(int count) {
		this.count = count;
	}
}
