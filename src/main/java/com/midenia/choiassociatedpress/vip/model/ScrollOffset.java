package com.midenia.choiassociatedpress.vip.model;

/**
 * The horizontal scroll of one plate's rows, kept so that recycled rows scroll back to it.
 */
public class ScrollOffset {
    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
