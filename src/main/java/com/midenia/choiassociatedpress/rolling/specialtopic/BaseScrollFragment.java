package com.midenia.choiassociatedpress.rolling.specialtopic;

import android.view.View;

import com.midenia.choiassociatedpress.main.base.BaseFragment;

/**
 * A page of a scrolling pager whose header collapses: each page says which of its views scrolls,
 * and hears when it is shown or hidden.
 */
public abstract class BaseScrollFragment extends BaseFragment {

    public abstract View getScrollableView();

    public abstract void onPageShow();

    public abstract void onPageHide();
}
