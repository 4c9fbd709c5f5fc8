/*
 * Wraps one String in a public field, storing null exactly as given.
 */
package com.midenia.choiassociatedpress.more.b;

public class StringHolder {
	public String value;
	
	public StringHolder(String value){
		this.value = value;
	}
}
