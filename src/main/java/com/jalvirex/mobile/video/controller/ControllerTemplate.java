/*
 * Attaches this controller as click listener to the registered view whose id is 7974913. On each
 * click it takes the hosting context as a BasicActivity and reads the clicked view's id.
 */
package com.jalvirex.mobile.video.controller;

import android.view.View;

import com.jalvirex.adf.activity.BasicActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;

public class ControllerTemplate extends ListenerControllerAdapter implements View.OnClickListener {

    private BasicActivity mActivity;
    private MemberCache mCache = DataCache.getInstance().getCache();

    @Override
    public void register(int id, View view) {
        switch (id) {
            case 7974913:
                view.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The context must be a BasicActivity; any other context throws ClassCastException when
        // the view is clicked.
        mActivity = (BasicActivity) getContext();
        int id = v.getId();
        switch (id) {

        }
    }
}
