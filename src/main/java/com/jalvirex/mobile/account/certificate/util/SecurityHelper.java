/*
 * Holds the same Blowfish decryption and hex formatting logic as BlowfishCipherHelper, with its
 * own copy of the key constant; nothing is shared between the two classes.
 */
package com.jalvirex.mobile.account.certificate.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityHelper {
    private static final String KEY = "BLOWFISH_KEY_PLACEHOLDER";
    private static final String ALGORITM = "Blowfish";
    
    /**
     * 解密
     * @throws java.security.GeneralSecurityException
     */
    public static String decrypt(byte[] content)throws GeneralSecurityException {
        // Key bytes come from the constant through the platform default charset, and the decrypted
        // bytes are turned back into text the same way.
        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), ALGORITM);
        Cipher cipher = Cipher.getInstance(ALGORITM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] result = cipher.doFinal(content);
        return new String(result);
    }
    
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        String str = "";
        for (int i = 0; i < data.length; i++) {
            // Each byte becomes exactly two hex digits, so the output is twice the input length: 3
            // bytes give 6 characters. Null input returns null.
            if ((data[i] & 0xFF) < 16) {
                str = str + "0"
                        + java.lang.Integer.toHexString(data[i] & 0xFF);
            } else {
                str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
            }
        }
        return str;
    }

}
