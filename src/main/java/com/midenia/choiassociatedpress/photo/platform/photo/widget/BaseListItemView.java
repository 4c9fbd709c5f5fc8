/*
 * Base for list cells that inflate their own layout into themselves while being constructed and
 * hold one bound item of type T. Subclasses supply the layout id and look up their child views in
 * bindViews.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * 列表项view
 */

public abstract class BaseListItemView<T> extends FrameLayout implements ItemLayoutProvider, ItemBinder<T> {
    @Nullable
    protected T item;

    public BaseListItemView(Context context) {
        super(context);
        // inflateLayout runs inside this constructor, so a subclass's bindViews executes before
        // that subclass's field initializers and constructor body. Any field it assigns must
        // therefore have no initializer, or the value would be reset.
        inflateLayout();
    }

    // region - ItemBinder接口的实现
    @Override
    @Nullable
    public T get() {
        return item;
    }

    @Override
    public void set(@NonNull T item) {
        this.item = item;
    }
    // endregion

    protected void inflateLayout() {
        // Passing this as the root attaches the inflated views as children of this FrameLayout.
        LayoutInflater.from(getContext()).inflate(layoutResourceId(), this);
        bindViews();
    }

    /**
     * 子类在此处findViewById
     */
    protected abstract void bindViews();
}
