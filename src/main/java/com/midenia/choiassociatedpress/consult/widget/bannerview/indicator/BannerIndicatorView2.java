package com.midenia.choiassociatedpress.consult.widget.bannerview.indicator;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the adapter type of the banner pagers (BannerController shows it in a ViewPager and a
 * BannerIndicatorView). The adapters here are written against two sets of names: the tab, page
 * and count methods each hand on to the other name, so that either set may be overridden.
 */
public class BannerIndicatorView2 {

    public abstract static class BannerPagerAdapter {

        private BannerController controller;

        void attach(BannerController controller) {
            this.controller = controller;
        }

        /** The view of the indicator's tab at position. */
        public View getTabView(int position, View convertView, ViewGroup container) {
            return getPlaceholderView(position, convertView, container);
        }

        /** The view of the page at position. */
        public View getPageView(int position, View convertView, ViewGroup container) {
            return getBannerView(position, convertView, container);
        }

        public int getPageCount() {
            return getCount();
        }

        public View getPlaceholderView(int position, View convertView, ViewGroup parent) {
            return new View(parent.getContext());
        }

        public View getBannerView(int position, View convertView, ViewGroup parent) {
            return new View(parent.getContext());
        }

        public int getCount() {
            return 0;
        }

        /** Shows the adapter's current items again. */
        public void refresh() {
            if (controller != null) {
                controller.notifyDataSetChanged();
            }
        }
    }
}
