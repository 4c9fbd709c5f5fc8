/*
 * Wraps android.util.Base64: both encode overloads produce single-line output (NO_WRAP), while
 * decode uses DEFAULT flags, which also accept input containing line breaks.
 */
package com.jalvirex.mobile.account.certificate.util;

public class Base64
{
    public static String encode(String s)
    {
        // String input becomes bytes through the platform default charset.
        byte[] encodeBase64 = android.util.Base64.encode(s.getBytes(), android.util.Base64.NO_WRAP);
        return new String(encodeBase64).toString();
    }
    
    public static String encode(byte[] bytes)
    {
        byte[] encodeBase64 = android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP);
        return new String(encodeBase64).toString();
    }
    
    public static byte[] decode(String s)
    {
        return android.util.Base64.decode(s.getBytes(), android.util.Base64.DEFAULT);
    }
}
