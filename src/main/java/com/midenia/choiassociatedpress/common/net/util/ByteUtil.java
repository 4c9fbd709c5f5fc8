package com.midenia.choiassociatedpress.common.net.util;

import java.nio.charset.Charset;

public class ByteUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The UTF-8 bytes of a text (empty for null).
     */
    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(UTF_8);
    }
}
