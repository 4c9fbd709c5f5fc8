/*
 * Wraps a plain view whose background is the given colour resource and reports the height and
 * slide style it was built with. BannerIndicatorView reads these three to place the bar under the
 * selected tab.
 */
package com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.slidebar;

import android.content.Context;
import android.view.View;

/**
 * A SlideBar that is a plain view of one colour.
 */
public class SlideBarView implements SlideBar {

    private final View view;
    private final int height;
    private final SlideStyle style;

    /**
     * A height of 0 makes the bar take the tab's height, as SlideBar defines.
     */
    public SlideBarView(Context context, int colorRes, int height, SlideStyle style) {
        view = new View(context);
        view.setBackgroundResource(colorRes);
        this.height = height;
        this.style = style;
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public SlideStyle getSlideStyle() {
        return style;
    }
}
