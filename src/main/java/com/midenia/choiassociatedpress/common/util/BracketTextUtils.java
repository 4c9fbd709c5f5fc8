/*
 * Extracts or strips a leading title wrapped in 【】 from headline text; removeBracketPrefix builds
 * on getBracketPrefix.
 */
package com.midenia.choiassociatedpress.common.util;

public class BracketTextUtils {
    /**
     * Requires a non-null s; "【快讯】abc" gives "快讯", while "【】abc" (closing bracket at index 1) or
     * text without 】 gives null.
     */
    public static String getBracketTitle(String s) {
        String t = null;
        if (s.startsWith("【")) {
            char c = '】';
            int i = s.indexOf(c);
            if (i > 1) {
                t = s.substring(1, i);
            }
        }
        return t;
    }

    public static String getBracketPrefix(String s) {
        String prefix = null;
        if (s.startsWith("【")) {
            char c = '】';
            int i = s.indexOf(c);
            if (i > 1 && i <= s.length() - 1) {
                prefix = s.substring(0, i + 1);
            }
        }
        return prefix;
    }

    // 仅删除开头的 【】
    public static String removeBracketPrefix(String s) {
        if (StringUtils2.isNotBlank(s)) {
            String prefix = BracketTextUtils.getBracketPrefix(s);
            if (StringUtils2.isNotBlank(prefix)) {
                // Cutting prefix.length() characters removes the brackets with their content, so
                // "【快讯】abc" becomes "abc"; blank input returns null.
                s = s.substring(prefix.length());
            }
        } else {
            s = null;
        }
        return s;
    }

}
