/*
 * A Serializable holder of guide pages, so the whole list can be put into an Intent extra. Each
 * GuideItem carries an id, an image address and a jump target.
 */
package com.midenia.choiassociatedpress.main.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pages of a guide handed to GuideActivity: each an image and the target its jump button opens.
 */
public class GuideParams implements Serializable {

    /**
     * Starts as an empty list rather than null; setItems replaces it with whatever list it is
     * given.
     */
    private ArrayList<GuideItem> items = new ArrayList<GuideItem>();

    public ArrayList<GuideItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<GuideItem> items) {
        this.items = items;
    }

    public static class GuideItem implements Serializable {
        public int id;
        private String imageUrl;
        private String target;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        /**
         * A null or empty target keeps the page's jump button hidden (see GuideLayoutListener).
         */
        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }
}
