package com.midenia.choiassociatedpress.common.recycle.swipe;

/**
 * The tapped item of a swipe menu: its row, its side (1 left, -1 right) and its index in the menu.
 */
public class SwipeAdapterHelper {

    private final SwipeMenuLayout layout;
    private final int direction;
    private final int menuPosition;
    private final int adapterPosition;

    public SwipeAdapterHelper(SwipeMenuLayout layout, int direction, int menuPosition, int adapterPosition) {
        this.layout = layout;
        this.direction = direction;
        this.menuPosition = menuPosition;
        this.adapterPosition = adapterPosition;
    }

    public void closeMenu() {
        if (layout != null) {
            layout.smoothCloseMenu();
        }
    }

    public int getDirection() {
        return direction;
    }

    public int getMenuPosition() {
        return menuPosition;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }
}
