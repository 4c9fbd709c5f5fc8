/*
 * A plain holder of one side's menu items in the order they were added, together with the row they
 * belong to, its view type and a layout orientation that starts horizontal; SwipeMenuView reads
 * the items to build buttons.
 */
package com.midenia.choiassociatedpress.common.recycle.swipe;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one side's swipe menu of a row.
 */
public class SwipeMenu {

    private final SwipeMenuLayout layout;
    private final int viewType;
    private final List<SwipeMenuItem> items = new ArrayList<>();
    private int orientation = LinearLayout.HORIZONTAL;

    public SwipeMenu(SwipeMenuLayout layout, int viewType) {
        this.layout = layout;
        this.viewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, so changes made through it change the menu.
        return items;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getViewType() {
        return viewType;
    }

    public SwipeMenuLayout getLayout() {
        return layout;
    }
}
