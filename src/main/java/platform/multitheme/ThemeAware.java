package platform.multitheme;

import android.view.View;

/**
 * A view that re-applies its themed attributes (background, text appearance, colour, image) when
 * the theme changes.
 */
public interface ThemeAware {

    View getView();

    void applyTheme();
}
