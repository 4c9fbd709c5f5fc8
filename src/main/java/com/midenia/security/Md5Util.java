/*
 * Hashes bytes with MD5 and renders the digest as two hex digits per byte. calculateSign sends its
 * joined parameter string through the same path, always in lowercase.
 */
package com.midenia.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class Md5Util {

    public static String md5(byte[] buffer, boolean upcase) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(buffer);
            byte data[] = md5.digest();
            return toHex(data, "", upcase);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static String toHex(byte[] buf, String delimiter, boolean upcase) {
        StringBuilder builder = new StringBuilder();
        for (byte b : buf) {
            // Masking with 0xff makes the byte unsigned, and single-digit values get a leading
            // zero, so byte 0x0A becomes "0a" (or "0A" with upcase). The delimiter follows every
            // byte, the last one included.
            String hex = Integer.toHexString(b & 0xff);
            if (upcase)
                hex = hex.toUpperCase();
            if (hex.length() == 1) {
                builder.append("0");
            }
            builder.append(hex).append(delimiter);
        }
        return builder.toString();
    }

    /**
     * Signs the push requests: the parameters sorted by key, joined as k=v with '&', MD5 in hex.
     */
    public static String calculateSign(Map<String, String> data) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys in natural String order whatever the input map's
        // order, and a null value signs as an empty string.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(data).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return md5(sb.toString().getBytes(StandardCharsets.UTF_8), false);
    }
}
