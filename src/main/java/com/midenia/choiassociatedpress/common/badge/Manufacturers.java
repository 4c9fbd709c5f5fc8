package com.midenia.choiassociatedpress.common.badge;

/**
 * 厂商类型
 */
public class Manufacturers {
    /** 华为 */
    public static final String MANUFACTURER_HUAWEI = "Huawei";
    /** 魅族 */
    public static final String MANUFACTURER_MEIZU = "Meizu";
    /** 小米 */
    public static final String MANUFACTURER_XIAOMI = "Xiaomi";
    /** 索尼 */
    public static final String MANUFACTURER_SONY = "Sony";
    /** OPPO */
    public static final String MANUFACTURER_OPPO = "OPPO";
    /** VIVO */
    public static final String MANUFACTURER_VIVO = "vivo";
    /** 三星 */
    public static final String MANUFACTURER_SAMSUNG = "samsung";
    /** LG */
    public static final String MANUFACTURER_LG = "LG";
    /** 乐视 */
    public static final String MANUFACTURER_LETV = "Letv";
    /** 中兴*/
    public static final String MANUFACTURER_ZTE = "ZTE";
    /** 酷派*/
    public static final String MANUFACTURER_YULONG = "YuLong";
    /** 联想*/
    public static final String MANUFACTURER_LENOVO = "LENOVO";
}
