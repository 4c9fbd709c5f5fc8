/*
 * Row model with a title and an expand flag; type() hands the bean to the factory, so the row's
 * view type comes from getLayoutRes.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.midenia.choiassociatedpress.rolling.holder2.ViewHolderFactory;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;

public class ExpandableBean implements ViewTypeResolver{

    public boolean isExpand;
    public String title;

    @Override
    public int type(ViewHolderFactory factory) {
        return factory.getLayoutRes(this);
    }
}
