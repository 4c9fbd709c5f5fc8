/*
 * Hashes a string with MD5 and renders the digest as lowercase hex through toHex, whose delimiter
 * follows every byte including the last, so ":" gives "0a:ff:".
 */
package com.welvarel.android.util.digest;

import com.welvarel.android.log.Logger2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 字节数组转十六进制字符串，每个字节后追加分隔符
     */
    public static String toHex(byte[] bytes, String delment) {
        StringBuilder hexString = new StringBuilder();
        for (byte aByte : bytes) {
            // Every byte gives two digits, e.g. 0x0A becomes "0a", so an MD5 result is always
            // 32 characters.
            hexString.append(String.format("%02x", 0x0FF & aByte)).append(delment);
        }
        return hexString.toString();
    }

    public static String md5(String str) {
        String digestHexStr;
        try {
            //找到md5算法
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            //开始加密
            digest.update(str.getBytes());
            byte[] digestBytes = digest.digest();
            digestHexStr = toHex(digestBytes, "");//如果需要分隔符，则改写括弧里面即可

        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the failure is logged and the literal "error" is returned in
            // place of a hash.
            Logger2.error("Md5 encode failed!", e.getMessage());
            digestHexStr = "error";
        }
        return digestHexStr;
    }
}
