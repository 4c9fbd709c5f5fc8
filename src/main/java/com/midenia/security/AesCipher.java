/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. Each call builds its
 * own key, cipher and IV from the default-charset bytes of the string arguments, so the class
 * keeps no state between calls. Decryption only succeeds with the same key and IV bytes that were
 * used to encrypt.
 */
package com.midenia.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String ALGORITHM = "AES";

    /**
     * 加密
     * @param iv 向量,一般16位
     * @param key 密钥,只能是16,24,32位
     * @param data 加密内容
     */
    public static byte[] encrypt(String iv, String key, byte[] data) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV must come to exactly 16 bytes and the key to 16, 24 or 32 bytes, or init throws.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        return cipher.doFinal(data);
    }

    /**
     * 解密
     * @param iv 向量,一般16位
     * @param key 密钥,只能是16,24,32位
     * @param data 解密内容
     */
    public static byte[] decrypt(String iv, String key,byte[] data) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        return cipher.doFinal(data);
    }
}
