package com.jalvirex.mobile.account.base.utils;

import java.security.MessageDigest;

/**
 * Digests of the account-opening plugins: the MD5 (hex) of a random value joined with a key.
 */
public class EncrUtil {

    public static String encode(String random, String key) {
        String text = (random == null ? "" : random) + (key == null ? "" : key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
