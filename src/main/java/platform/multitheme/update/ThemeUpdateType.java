package platform.multitheme.update;

/**
 * How a screen follows a theme change: not at all, or by re-applying the themed attributes of its
 * views (THEME_AUTO_ATTR_VIEW).
 */
public enum ThemeUpdateType {
    THEME_NONE,
    THEME_AUTO_ATTR_VIEW
}
