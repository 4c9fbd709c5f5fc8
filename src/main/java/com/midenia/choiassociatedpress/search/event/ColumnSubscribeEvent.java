/*
 * Event object carrying a column identifier, its title and, via the three-argument constructor,
 * the new subscribed state; the two-argument form leaves subscribed false.
 */
package com.midenia.choiassociatedpress.search.event;

public class ColumnSubscribeEvent {
    public  String columnInfo;

    public ColumnSubscribeEvent(String columnInfo,String title) {
        this.columnInfo = columnInfo;
        this.title=title;
    }

    public String title;

    public boolean subscribed;
    public ColumnSubscribeEvent(String columnInfo,String title, boolean subscribed) {
        this.columnInfo = columnInfo;
        this.title=title;
        this.subscribed = subscribed;
    }
}
