package com.midenia.choiassociatedpress.quotation.event;

/**
 * A new sort of the plate lists: the column's title, the page it was asked on, and the order.
 */
public class BlockChangeEvent {
    public String title;
    public int position;
    public int order;

    public BlockChangeEvent(String title, int position, int order) {
        this.title = title;
        this.position = position;
        this.order = order;
    }
}
