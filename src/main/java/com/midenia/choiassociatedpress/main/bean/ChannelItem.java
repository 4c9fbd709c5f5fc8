package com.midenia.choiassociatedpress.main.bean;

import java.io.Serializable;

/**
 * A telegraph column as the column bar config carries it. status: 0 not chosen, 1 chosen, 2 fixed.
 */
public class ChannelItem implements Serializable {
    public int id;
    public String name;
    public int selected;
    public int show;
    public int status;
}
