/*
 * A plain holder the configuration parser fills for each requestQueue element, with defaults
 * chosen so an element without a thread count or addresses still gives a usable object.
 */
package com.android.thinkive.framework.config;

import java.util.ArrayList;

/**
 * One &lt;requestQueue&gt; of configuration.xml: its name, its server addresses and how many threads
 * serve it (one unless configured).
 */
public class RequestQueueBean {
    private String name;
    private String description;
    /**
     * Keeps one thread when the configuration gives no count.
     */
    private int threadCount = 1;
    /**
     * Starts as an empty list, so reading addresses never meets null unless setValue is given
     * null.
     */
    private ArrayList<String> value = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public ArrayList<String> getValue() {
        return value;
    }

    /**
     * Replaces the list with the one passed in, as passed, rather than adding to the current
     * addresses.
     */
    public void setValue(ArrayList<String> value) {
        this.value = value;
    }
}
