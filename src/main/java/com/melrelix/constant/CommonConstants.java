/*
 * Shared string constants: a channel key name, app identifier strings for several app variants
 * that share the "Android-KHMobile" prefix, and the local asset address of a network error page.
 */
package com.melrelix.constant;

public class CommonConstants {

    public static final String umchannel = "umchannel";

    public static final String APPID_KAI_HU = "Android-KHMobile";

    public static final String APPID_QIAN_QIAN = "Android-KHMobile-Qianqian";

    public static final String AI_NIU_GU = "Android-KHMobile-Ainiugu";

    public static final String YI_MENG = "Android-KHMobile-Yimeng";

    public static final String ZHON_GZHUO = "Android-KHMobile-Zhongzhuo";

    public static final String TENCENT_ZXG = "Android-KHMobile-ZXG";

    public static final String CAILIANPRESS = "Android-KHMobile-Cailianpress";

    public static final String ERROR = "file:///android_asset/net_error.html";


}
