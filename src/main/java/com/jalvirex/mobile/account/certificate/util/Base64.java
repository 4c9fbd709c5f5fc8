package com.jalvirex.mobile.account.certificate.util;

public class Base64
{
    public static String encode(String s)
    {
        byte[] encodeBase64 = com.jalvirex.melrelix.mobile.account.certificate.bcprov.org.bouncycastle.util.encoders.Base64.encode(s.getBytes());
        return new String(encodeBase64).toString();
    }
    
    public static String encode(byte[] bytes)
    {
        byte[] encodeBase64 = com.jalvirex.melrelix.mobile.account.certificate.bcprov.org.bouncycastle.util.encoders.Base64.encode(bytes);
        return new String(encodeBase64).toString();
    }
    
    public static byte[] decode(String s)
    {
        return com.jalvirex.melrelix.mobile.account.certificate.bcprov.org.bouncycastle.util.encoders.Base64.decode(s.getBytes());
    }
}
