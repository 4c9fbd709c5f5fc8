/*
 * Each character is replaced independently, so the order of the replace calls does not matter.
 * Both curly double quotes become a straight quote, and a null text throws NullPointerException.
 */
package com.midenia.choiassociatedpress.common.util;

public class PunctuationUtils {

    /**
     * 中文全角标点符号统一替换为英文半角字符
     */
    public static String normalizePunctuation(String text) {
        text = text.replace('，', ',');
        text = text.replace('。', '.');
        text = text.replace('【', '[');
        text = text.replace('】', ']');
        text = text.replace('？', '?');
        text = text.replace('！', '!');
        text = text.replace('（', '(');
        text = text.replace('）', ')');
        text = text.replace('“', '\"');
        text = text.replace('”', '\"');
        return text;
    }
}
