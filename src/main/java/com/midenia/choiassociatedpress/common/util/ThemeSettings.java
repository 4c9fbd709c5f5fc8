/*
 * Switches between the default skin and the "white" skin through SkinCompatManager, and records
 * the choice in a static flag.
 */
package com.midenia.choiassociatedpress.common.util;

public class ThemeSettings {


    /**
     * Holds the last argument passed to switchSkin; it stays true until the first switch to the
     * other skin.
     */
    public static boolean defaultSkin = true;

    /**
     * 切换皮肤
     */
    public static void switchSkin(boolean isDefault) {
        if (isDefault) {
            skin.support.SkinCompatManager.getInstance().restoreDefaultTheme();
        } else {
            // 切换皮肤
            skin.support.SkinCompatManager.getInstance().loadSkin("white", 1);
        }
        ThemeSettings.defaultSkin = isDefault;
    }
}
