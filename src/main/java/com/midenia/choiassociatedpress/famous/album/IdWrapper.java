/*
 * Boxes one mutable int so callers can share and change it.
 */
package com.midenia.choiassociatedpress.famous.album;

public class IdWrapper {

	public int value;

	public IdWrapper(int value) {
		super();
		this.value = value;
	}

}
