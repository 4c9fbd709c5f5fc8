package com.midenia.choiassociatedpress.vip.model;

/**
 * The horizontal scroll of one plate's rows, kept so that recycled rows scroll back to it.
 */
public class ScrollOffset {
    public int x;
    public int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
