/*
 * Decrypts a byte array with Blowfish under a fixed key built from a string constant and returns
 * the plaintext as a String. bytesToHex separately renders bytes as lowercase hexadecimal, two
 * digits per byte.
 */
package com.jalvirex.account.v4.mobile.account.certificate.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CertificateDecryptor {

	private static final String BLOWFISH_KEY = "BLOWFISH_KEY_PLACEHOLDER";
	private static final String CIPHER_ALGORITHM = "Blowfish";

	public static String decrypt(byte[] interiorSource) throws GeneralSecurityException{
		SecretKeySpec key = new SecretKeySpec(BLOWFISH_KEY.getBytes(), CIPHER_ALGORITHM);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] interiorResult = cipher.doFinal(interiorSource);
		return new String(interiorResult);
	}
	
	/**
	 * Example: the bytes {0x0A, 0xFF} give "0aff". A null input returns null and an empty array
	 * returns "".
	 */
	public static String bytesToHex(byte[] b) {
		String result = null;
		if (b == null) {
			return null;
		}
		result = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps negative bytes to 0..255, and values below 16 get a leading
			// zero so every byte takes exactly two characters.
			if((b[i] & 0xFF) < 0x10){
				result += "0" + Integer.toHexString(b[i] & 0xFF);
			}else{
				result += Integer.toHexString(b[i] & 0xFF);
			}
		}
		return result;
	}
	
}
