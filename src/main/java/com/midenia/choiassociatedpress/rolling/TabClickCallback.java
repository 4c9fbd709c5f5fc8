package com.midenia.choiassociatedpress.rolling;

import com.midenia.choiassociatedpress.main.MainTabActivity;

/**
 * A tap on the tab the older telegraph list is already on: the list goes back to its top and
 * refreshes, as a pull down does.
 */
class TabClickCallback implements MainTabActivity.TabClickListener {

    private final RollingMainFragment fragment;

    TabClickCallback(RollingMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabClick() {
        if (fragment.refreshView != null) {
            fragment.listView.setSelection(0);
            fragment.refreshView.setRefreshing();
        }
    }
}
