/*
 * Gives a banner-tag row the drawable roll_detail_banner_tag by default and lets a
 * ViewHolderFactory pick the row's layout from this object.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.rolling.holder2.ViewHolderFactory;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;

public class BannerTag implements ViewTypeResolver {

    public int resId = R.drawable.roll_detail_banner_tag;

    @Override
    public int type(ViewHolderFactory factory) {
        return factory.getLayoutRes(this);
    }
}
