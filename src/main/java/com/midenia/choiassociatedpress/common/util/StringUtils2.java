/*
 * String helpers for blank checks, placeholder substitution, comma-separated conversion of lists,
 * sets and maps, URL encoding and Chinese-character tests. The converters pair up: listToString,
 * setToString and mapToString strip brackets and spaces from toString() output, and splitToList,
 * splitToSet and splitToMap split such text on commas back into collections.
 */
package com.midenia.choiassociatedpress.common.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class StringUtils2 {

    public static boolean isNotBlank(String str) {
        return str != null && !"".equals(str.trim());
    }

    public static boolean isBlank(String str) {
        return str == null || "".equals(str.trim());
    }
    /**
     * 替换String 占位替换
     * @param raw_str 如 asdf{0}asdf{1}
     * @param args 占位内容
     * @return String
     */
    public static String format(String raw_str, Object...args) {
        int i = 0;
        for (Object ob : args) {
            // String.replace swaps every occurrence, so format("{0}-{0}:{1}", "a", 2) gives
            // "a-a:2"; a null argument throws from toString().
            raw_str = raw_str.replace("{" + i + "}", ob.toString());
            i++;
        }
        return raw_str;
    }
    /**
     * 转换ArrayList转化为String类型
     */
    public static String listToString(ArrayList<String> list){
        // [a, b] becomes "a,b"; spaces and brackets inside elements are removed too, so "x y"
        // comes out as "xy".
        return list == null ? "" : list instanceof ArrayList ? list.toString().replace("[","").replace("]","")
                .replace(" ","") : "";
    }
    /**
     * 转化String 转化为ArrayList
     */
    public static ArrayList<String> splitToList(String string){
        ArrayList<String> list = new ArrayList<String>();
        if(!TextUtils.isEmpty(string)){
            // split drops trailing empty strings, so "a,b," gives [a, b] while ",a" keeps a
            // leading empty element.
            String[] elements = string.split(",");
            for(String e: elements){
                list.add(e);
            }
        }
        return list;
    }
    /**
     * 转换Map 为String
     */
    public static String mapToString(HashMap<String, String> map){
        return map == null ? "" : map instanceof HashMap ? map.toString().replace("{","")
                .replace("}","").replace(" ","") : "";
    }
    /**
     * 转换Set 为String
     */
    public static String setToString(HashSet<String> set){
        return set == null ? "" : set instanceof HashSet ? set.toString().replace("[","")
                .replace("]","").replace(" ","") : "";
    }
    /**
     * 转化String 转化为Set
     */
    public static HashSet<String> splitToSet(String s) {
        // An empty string splits into one empty element, so "" yields a set holding "" while null
        // yields an empty set.
        String[] elements = (s == null) ? new String[0] : s.split(",");
        HashSet<String> set = new HashSet<String>();
        for (String element : elements) {
            set.add(element);
        }
        return set;
    }
    /**
     * 转化String 转化为Map
     */
    public static HashMap<String, String> splitToMap(String s) {
        HashMap<String, String> map = new HashMap();
        String[] elements = (s == null) ? new String[0] : s.split(",");

        for (String element : elements) {
            // Only entries with exactly one '=' and a non-empty value are kept, so "a=1,b=,c=x=y"
            // maps only a to 1; a repeated key keeps its last value.
            String[] key_values = element.split("=");

            if (key_values.length == 2) {
                map.put(key_values[0], key_values[1]);
            }
        }
        return map;
    }
    /**
     * 将字符进行编码
     */
    public static String urlEncode(String str, String decode) {
        String encode = "";
        try {
            // URLEncoder writes spaces as '+', which is rewritten to %20; an unsupported charset
            // name leaves the result empty.
            encode = str == null ? "" : URLEncoder.encode(str, decode).replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encode;
    }
    /**
     * 将字符进行解码
     */
    public static String urlDecode(String value, String decode) {
        String str = "";

        try {
            // %20 is turned into '+' before decoding and still decodes to a space; a literal '+'
            // becomes a space as well.
            str = value == null ? "" : URLDecoder.decode(value.replaceAll("%20",  "+"), decode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * 关键字解码，保留其中的 % 和 +
     */
    public static String safeUrlDecode(String key) {
        try {
            /** 
             * URLDecoder.decode后出现key中有+号和%号的时候，<br>
             * 解决：先将所有的+号换成%2B然后再解码得到的字符串中+还是+ 。%25号换成%  <br>
             * 只是将key中不是%xx的%号换成%25。如果不符合%xx%xx,也会被换成+<br>
             * 将key中所有的+换成%2B。如果不符合%xx%xx,也会被换成+.
             */

            String regex = "%(?![0-9a-fA-F]{2})";
            // For "50%+a%20b" the stray % becomes %25 and + becomes %2B, so decoding returns
            // "50%+a b"; on any exception, a null key included, the key is returned as far as it
            // was rewritten.
            key = key.replaceAll(regex,"%25");
            key = key.replaceAll("\\+","%2B");


            key = URLDecoder.decode(key, "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return key;
    }

    public static boolean listsEqual(List<String> l1, List<String> l2) {
        boolean equal = false;

        // Elements are compared position by position with equals: two null lists give false, two
        // empty lists give true, and a null element in l1 throws.
        if (l1 != null && l2 != null && l1.size() == l2.size()) {
            equal = true;
            for (int i = 0; i < l1.size(); i++) {
                for (int j = 0;  j < l2.size() ; j++) {
                    if (!l1.get(i).equals(l2.get(i))) {
                        equal = false;
                        return equal;
                    }
                }
            }
        }
        return equal;
    }

    public static boolean isGif(String url) {
        return isNotBlank(url) && (url.endsWith(".gif") || url.endsWith(".GIF") || url.endsWith(".Gif"));//是Gif后缀
    }


    /**
     * 判断一个字符串是否含有中文
     */
    public static boolean containsChinese(String str) {
        if (str == null) return false;

        char[] chars = str.toCharArray();
        for (char c : chars) {
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符是否是中文
     */
    public static boolean isChinese(char c) {
        // Covers U+4E00 to U+9FA5 of the CJK Unified Ideographs, so Chinese punctuation such as
        // "，" does not count.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    public static String getFirstSegment(String segment) {

        // Empty or null input gives null; "a,b" gives "a", and text without a comma is returned
        // whole.
        if(!TextUtils.isEmpty(segment)){
            if(segment.contains(",")){
                String str[] = segment.split(",");
                segment = str[0];
            }
        }else{
            segment=null;
        }

        return segment;
    }
}
