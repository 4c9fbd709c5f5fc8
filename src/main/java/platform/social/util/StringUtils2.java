/*
 * String helpers for blank checks, numbered-placeholder substitution, URL encoding and decoding,
 * and conversion between comma-separated text and ArrayList, HashSet or HashMap. The joining
 * methods rely on each collection's toString output with brackets and spaces stripped. The
 * splitting methods read comma-separated text back into collections.
 */
package platform.social.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class StringUtils2 {

    public static boolean isNotBlank(String s) {
        // Whitespace-only strings, as trimmed by String.trim, count as blank.
        return s != null && !"".equals(s.trim());
    }

    public static boolean isBlank(String s) {
        return s == null || "".equals(s.trim());
    }

    /**
     * java版本的格式化字符串
     */
    public static String format(String format, Object... args) {
        int i = 0;
        for (Object obj : args) {
            // Replaces each literal "{i}" with the i-th argument's toString, so format("{0}-{1}",
            // "a", 2) gives "a-2". Every argument must be non-null, and placeholders without a
            // matching argument stay in the text.
            format = format.replace("{" + (i) + "}", obj.toString());
            i++;
        }
        return format;
    }


    public static String joinList(ArrayList<String> list) {
        if (list == null) {
            return "";
        }
        if (list instanceof ArrayList) {
            // toString gives "[a, b]", so the result is "a,b". Every space and bracket is removed,
            // including any inside items.
            return list.toString().replace("[", "").replace("]", "").replace(" ", "");
        }
        return "";
    }

    public static ArrayList<String> splitToList(String string) {
        ArrayList<String> m = new ArrayList<String>();
        if (!TextUtils.isEmpty(string)) {
            // split drops trailing empty strings, so "a,b," gives [a, b], while "a,,b" keeps an
            // empty middle item. Null or empty input gives an empty list.
            String[] items = string.split(",");
            for (String s : items) {
                m.add(s);
            }
        }
        return m;
    }

    public static String mapToString(HashMap<String, String> map) {
        if (map == null) {
            return "";
        }
        if (map instanceof HashMap) {
            // toString gives "{k=v, x=y}", which becomes "k=v,x=y", the form splitToMap reads
            // back.
            return map.toString().replace("{", "").replace("}", "").replace(" ", "");
        }
        return "";
    }

    public static String setToString(HashSet<String> set) {
        if (set == null) {
            return "";
        }
        if (set instanceof HashSet) {
            return set.toString().replace("[", "").replace("]", "").replace(" ", "");
        }
        return "";
    }

    public static HashSet<String> splitToSet(String string) {
        if (string == null) {
            return new HashSet<String>();
        }

        // Unlike splitToList, an empty string is split into one empty item, so the set holds "".
        String[] full = string.split(",");
        HashSet<String> m = new HashSet<String>();
        for (String map : full) {
            m.add(map);
        }
        return m;
    }

    /**
     * key=value,key=value,key=value
     */
    public static HashMap<String, String> splitToMap(String string) {
        if (string == null) {
            return new HashMap<String, String>();
        }

        String[] full = string.split(",");
        HashMap<String, String> m = new HashMap<String, String>();
        for (String map : full) {
            String[] kv = map.split("=");
            // Only entries with exactly one '=' are kept, so "a=b=c" and "a=" are skipped. For
            // duplicate keys, the last value wins.
            if (kv.length == 2) {
                m.put(kv[0], kv[1]);
            }
        }
        return m;
    }


    /**
     * 对字符串进行url encode
     */
    public static String urlEncode(String s, String charsetName) {
        String enval = "";
        try {
            if (s == null) {
                s = "";
            }
            enval = URLEncoder.encode(s, charsetName);
            // URLEncoder turns spaces into "+", and a literal "+" has already become "%2B", so
            // this replace only turns spaces into "%20". An unsupported charset name yields "".
            enval = enval.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            enval = "";
            e.printStackTrace();
        }
        return enval;
    }


    /**
     * 对字符串进行url decode
     */
    public static String urlDecode(String s, String charsetName) {
        String enval = "";
        try {
            if (s == null) {
                s = "";
            }
            // Maps "%20" back to "+" before decoding, since URLDecoder turns "+" into a space.
            enval = URLDecoder.decode(s.replaceAll("%20", "+"), charsetName);
        } catch (UnsupportedEncodingException e) {
            enval = "";
            e.printStackTrace();
        }
        return enval;
    }

    public static String safeUrlDecode(String s) {
        String val = s;
        try {
            // A "%" not followed by two hex digits is escaped to "%25", and "+" is escaped to
            // "%2B". URLDecoder then neither throws on a lone "%" nor turns plus signs into
            // spaces, so "50%+off" comes back unchanged. On any exception, such as null input, the
            // partly processed value is returned.
            String regax = "%(?![0-9a-fA-F]{2})";
            val = val.replaceAll(regax, "%25");
            if (val.contains("+")) {
                val = val.replaceAll("\\+", "%2B");
            }
            val = URLDecoder.decode(val, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }


}
