package com.midenia.choiassociatedpress.monitor.bean;

import java.io.Serializable;

/**
 * A watched topic of the monitor screen: its id (also the key of its notice red dots) and the
 * title shown in the navigation bar.
 */
public class MoniterBean implements Serializable {

    public static class Topic implements Serializable {

        public String id;

        public String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
