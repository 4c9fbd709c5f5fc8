package com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.slidebar;

import android.view.View;

/**
 * The bar that BannerIndicatorView draws under the selected tab.
 */
public interface SlideBar {

    enum SlideStyle {
        /** The bar fills the selected tab, behind its view. */
        CENTENT_BACKGROUND
    }

    View getSlideView();

    /** Height in px; 0 = the tab's height. */
    int getHeight();

    SlideStyle getSlideStyle();
}
