/*
 * String constants that name share parameters, plus one int default.
 */
package platform.social;

/**
 * Keys used to pass share parameters.
 */
public class ShareKeys {

    public static final String themeState = "share_theme_state";
    public static final String bgSpecial = "share_bg_special";

    public static final String screenShotPath="share_screen_shot_path";
    public static final String shareString="share_string";
    public static final String shareTime="share_time";
    public static final String shareData="share_data";
    public static final String imageType="share_image_type";
    public static final String quickShare= "quick_share";
    /**
     * Unlike most keys here, this value has no share_ prefix and matches the constant's own name.
     */
    public static final String openLongPicShare="openLongPicShare";

    /**
     * This is an int value, not a key name.
     */
    public static final int defaultType = 3;
}
