/*
 * Turns a byte array into lower-case hexadecimal text, two characters for each byte.
 */
package com.midenia.choiassociatedpress.common.net.util;

public class HexEncoder {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lower-case hex digits per byte.
     */
    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends negative bytes, and the mask keeps only the high nibble: byte
            // 0xAB (-85) gives 'a', then 'b'.
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
