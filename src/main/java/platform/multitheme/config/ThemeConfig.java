package platform.multitheme.config;

/**
 * The current theme: night mode on or off (read as nightMode and as isNightMode), and whether
 * themed images draw their shadow.
 */
public class ThemeConfig {

    public static boolean nightMode;
    public static boolean isNightMode;
    public static boolean enableShadow;

    public static void setNightMode(boolean night) {
        nightMode = night;
        isNightMode = night;
    }
}
