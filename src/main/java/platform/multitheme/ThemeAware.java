package platform.multitheme;

import android.view.View;

/**
 * A view that re-applies its themed attributes (background, text appearance, colour, image) when
 * the theme changes. The app's theme change (ThemeSettings.switchSkin) reaches it through the skin
 * manager, which calls applySkin() on every such view of the open screens.
 */
public interface ThemeAware extends skin.support.widget.SkinCompatSupportable {

    View getView();

    void applyTheme();

    @Override
    default void applySkin() {
        applyTheme();
    }
}
