/*
 * Wraps a single RegisterResult account in a public, mutable field.
 */
package com.midenia.choiassociatedpress.more.b;

import com.midenia.choiassociatedpress.account.model.RegisterResult;

public class AccountHolder {
	
	public RegisterResult account;
	
	public AccountHolder(RegisterResult r){
		this.account = r;
	}
}
