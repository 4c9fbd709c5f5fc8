/*
 * Encodes one query value in UTF-8 form encoding, where a space becomes "+". Null becomes an empty
 * string, and the value passes unencoded if UTF-8 is reported unsupported.
 */
package platform.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes one query value as UTF-8; null gives "".
 */
public final class ParamEncoder {

    private ParamEncoder() {
    }

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
