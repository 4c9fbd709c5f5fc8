/*
 * Mutable pair of public int fields, width and height, both set together by the constructor.
 */
package com.midenia.choiassociatedpress.rolling.data;

public class IntPair {
    public int width;
    public int height;

    public IntPair(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
