package platform.multitheme;

import android.view.View;

/**
 * A view that re-applies its themed attributes (background, text appearance, colour, image) when
 * the theme changes. The app's theme change (ThemeSettings.switchSkin) reaches it through the skin
 * manager, which calls b() on every such view of the open screens.
 */
public interface ThemeAware extends skin.support.widget.i {

    View getView();

    void applyTheme();

    @Override
    default void b() {
        applyTheme();
    }
}
