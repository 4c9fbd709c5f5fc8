/*
 * Computes an MD5 digest of a string and returns SecurityHelper.bytesToHex applied to it, using
 * one lazily created shared instance.
 */
package com.melrelix.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encrypt implements IEncrypt {

    private static MD5Encrypt instance = null;

    private MD5Encrypt() {

    }

    public static String getMd5Value(String sSecret) {
        if (instance == null) {
            instance = new MD5Encrypt();
        }
        return instance.encrypt(sSecret);
    }

    @Override
    public String encrypt(String data) {
        // getBytes uses the platform default charset, and null data throws NullPointerException.
        byte[] bt = data.getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            md.update(bt);
            return com.jalvirex.mobile.account.certificate.util.SecurityHelper.bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when no MD5 provider exists; the input is then returned unhashed.
        return data;
    }
}
