/*
 * Single-method contract that turns one string into an encoded string.
 */
package com.melrelix.encrypt;

public interface IEncrypt {

    public String encrypt(String data);

}
