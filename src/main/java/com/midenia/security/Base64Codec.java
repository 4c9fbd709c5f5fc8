/*
 * Converts between bytes and Base64 text: encoding maps each 6-bit group through a 64-entry table,
 * and decoding maps character codes by numeric ranges. decode ignores whitespace anywhere, strips
 * trailing padding, packs every four 6-bit values into three bytes and finishes a padded last
 * group, and returns null on any other character. encode writes four characters per three bytes,
 * adds newline bytes as lines fill, and pads a final one or two leftover bytes.
 */
package com.midenia.security;

import java.io.UnsupportedEncodingException;

public final class Base64Codec {
    private static final byte[] ALPHABET = new byte[] { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88,
            89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49,
            50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };

    public static byte[] decode(byte[] ibuf) {
        return decode(ibuf, ibuf.length);
    }

    public static byte[] decode(byte[] ibuf, int length) {
        int size = length;
        // Capacity comes from the length before stripping, so it is an upper bound, and fewer than
        // four input bytes give an empty array.
        int obuflen = size / 4 * 3;

        if (obuflen == 0)
            return new byte[0];

        byte[] obuf = new byte[obuflen];
        int j = 0;
        int nr = 0;

        // Strip trailing whitespace and padding, counting the '=' characters
        for (; ibuf[size - 1] == '\n' || ibuf[size - 1] == '\r' || ibuf[size - 1] == ' ' || ibuf[size - 1] == '\t'
                || ibuf[size - 1] == '='; size--) {
            if (ibuf[size - 1] == '=')
                nr++;
        }

        int shiftto = 0;
        int cb = 0;
        for (int i = 0; i < size; ++i) {
            if ((ibuf[i] == '\n') || (ibuf[i] == '\r') || (ibuf[i] == ' ') || (ibuf[i] == '\t'))
                continue;
            byte b = 0;
            if ((ibuf[i] >= 65) && (ibuf[i] <= 90))
                b = (byte) (ibuf[i] - 65);
            else if ((ibuf[i] >= 97) && (ibuf[i] <= 122))
                b = (byte) (ibuf[i] - 97 + 26);
            else if ((ibuf[i] >= 48) && (ibuf[i] <= 57))
                b = (byte) (ibuf[i] - 48 + 52);
            else if (ibuf[i] == 43)
                b = 62;
            else if (ibuf[i] == 47)
                b = 63;
            else {
                return null;
            }

            // j gathers 6 bits per character, and each fourth character flushes its low 24 bits as
            // three bytes; for example, values 0, 1, 2, 3 make j=0x1083, which gives bytes 0x00,
            // 0x10, 0x83.
            j = j << 6 | b;
            if (cb % 4 == 3) {
                obuf[(shiftto++)] = ((byte) ((0xFF0000 & j) >> 16));
                obuf[(shiftto++)] = ((byte) ((0xFF00 & j) >> 8));
                obuf[(shiftto++)] = ((byte) (0xFF & j));
            }

            cb++;
        }

        if (nr > 0) {
            // nr pad characters leave 4-nr data characters; shifting by 6*nr aligns them as a full
            // group, and 3-nr bytes are kept: one for two pads and two for one pad.
            j <<= 6 * nr;
            obuf[(shiftto++)] = ((byte) ((0xFF0000 & j) >> 16));
            if (nr == 1)
                obuf[(shiftto++)] = ((byte) ((0xFF00 & j) >> 8));
        }

        byte[] ret = new byte[shiftto];
        System.arraycopy(obuf, 0, ret, 0, shiftto);
        return ret;
    }

    public static String encode(byte[] b, String charset) throws UnsupportedEncodingException {
        int len = b.length;
        int size = 3;
        // Room for four characters per three bytes, for the newlines and for a margin of three;
        // for example, len=10 gives 13+0+3=16, which the 16 output characters fill.
        byte[] buf = new byte[len * 4 / size + (len * 4 / size / 76 + size)];
        int ctr = 0;
        int lines = 0;
        int end = len - len % size;
        for (int i = 0; i < end; i += 3) {
            buf[(ctr++)] = ALPHABET[((b[i] & 0xFF) >> 2)];
            buf[(ctr++)] = ALPHABET[((b[i] & 0x3) << 4 | (b[(i + 1)] & 0xFF) >> 4)];
            buf[(ctr++)] = ALPHABET[((b[(i + 1)] & 0xF) << 2 | (b[(i + 2)] & 0xFF) >> 6)];
            buf[(ctr++)] = ALPHABET[(b[(i + 2)] & 0x3F)];
            // Line break after every 76 encoded characters
            if (((ctr - lines) % 76 != 0) || (ctr == 0))
                continue;
            buf[(ctr++)] = 10;
            lines++;
        }

        switch (len % 3) {
        case 1:
            buf[(ctr++)] = ALPHABET[((b[end] & 0xFF) >> 2)];
            buf[(ctr++)] = ALPHABET[((b[end] & 0x3) << 4)];
            buf[(ctr++)] = 61;
            buf[(ctr++)] = 61;
            break;
        case 2:
            buf[(ctr++)] = ALPHABET[((b[end] & 0xFF) >> 2)];
            buf[(ctr++)] = ALPHABET[((b[end] & 0x3) << 4 | (b[(end + 1)] & 0xFF) >> 4)];
            buf[(ctr++)] = ALPHABET[((b[(end + 1)] & 0xF) << 2)];
            buf[(ctr++)] = 61;
        case 0:
        }

        return new String(buf, 0, ctr, charset);
    }

}
