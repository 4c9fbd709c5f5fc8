/*
 * Base API response holding code, message and server time; parse does nothing unless a subclass
 * overrides it.
 */
package com.welvarel.android.model;

import java.io.Serializable;
import java.util.Map;

public class ApiResponse implements Serializable {
	protected static final String TAG = ApiResponse.class.getClass().getName();
	public int code;
	public String message;
	public long serverTime;

	public void parse(String json, Map<String, String> headers) {
		// Subclasses parse the response body
	}

}
