package com.midenia.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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
}
