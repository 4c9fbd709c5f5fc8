/*
 * Runtime annotation on a BaseViewHolder subclass naming the layout MultiTypeAdapter inflates for
 * it; without it, holder creation fails.
 */
package com.midenia.choiassociatedpress.common.adapter;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通过注释加载ViewHolder布局
 */
@Target(value = ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ItemLayout {

    @LayoutRes
    int layoutRes();
}
