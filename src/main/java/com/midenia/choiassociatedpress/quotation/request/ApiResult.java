/*
 * Carries a response's code, data, error text and parsed envelope; getType returns the code.
 */
package com.midenia.choiassociatedpress.quotation.request;

import com.midenia.choiassociatedpress.common.error.ResultState;

public class ApiResult implements ResultState {
	public int code =0;
	public String data = "";
	public String errorMessage = "";
	public ResponseEnvelope root = null;

	@Override
	public int getType() {
		return this.code;
	}
}
