package com.midenia.choiassociatedpress.main.bean;

/**
 * A telegraph column as the column bar config carries it. status: 0 not chosen, 1 chosen, 2 fixed.
 */
public class ChannelItem {
    public int id;
    public String name;
    public int selected;
    public int show;
    public int status;
}
