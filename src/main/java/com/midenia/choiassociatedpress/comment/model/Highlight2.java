/*
 * Holds public start and end positions and a selected flag, all set by the constructor.
 */
package com.midenia.choiassociatedpress.comment.model;

public class Highlight2 {

    public int start;
    public int end;
    public boolean selected;

    public Highlight2(int start, int end, boolean selected) {
        this.start = start;
        this.end = end;
        this.selected = selected;
    }
}
