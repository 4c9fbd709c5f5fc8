/*
 * Wraps one boolean in a public, mutable field set by the constructor.
 */
package com.midenia.choiassociatedpress.more.b;

public class BooleanHolder {
	
	public boolean flag;
	
	public BooleanHolder(boolean flag){
		
		this.flag = flag;
	}

}
