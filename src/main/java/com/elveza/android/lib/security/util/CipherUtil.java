/*
 * Both directions build a fresh Cipher per call from the password, so no cipher state is shared
 * between threads. encrypt goes from UTF-8 text through the cipher to Base64, and decrypt runs the
 * same steps in reverse. Both wrap cipher failures as GeneralSecurityException for the caller.
 */
package com.elveza.android.lib.security.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the trade-security config for storage and decrypts it for reading: AES with the
 * password's bytes as key, stored as Base64 text.
 */
public class CipherUtil {

    /**
     * ECB with PKCS5 padding rounds output up to whole 16-byte blocks: 20 bytes of text become 32
     * bytes, which is 44 Base64 characters.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String password, String content) throws GeneralSecurityException {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, password).doFinal(content.getBytes(UTF_8));
        // NO_WRAP keeps the stored text on one line with no line breaks added.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decrypt(String password, String content) throws GeneralSecurityException {
        // DEFAULT decoding also accepts Base64 that contains line breaks, as well as the
        // single-line form encrypt writes.
        byte[] data = Base64.decode(content, Base64.DEFAULT);
        return new String(cipher(Cipher.DECRYPT_MODE, password).doFinal(data), UTF_8);
    }

    private static Cipher cipher(int mode, String password) throws GeneralSecurityException {
        if (password == null) {
            // A null password fails with the same exception type as a cipher error, instead of a
            // NullPointerException.
            throw new GeneralSecurityException("no password");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The password's UTF-8 bytes are the key itself, so they must be 16, 24 or 32 bytes long;
        // any other length makes init throw InvalidKeyException.
        cipher.init(mode, new SecretKeySpec(password.getBytes(UTF_8), "AES"));
        return cipher;
    }
}
