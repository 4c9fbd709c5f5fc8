/*
 * ArrayAdapter that keeps the context and row layout id for subclasses and supplies addAll on API
 * levels below Honeycomb by adding items one at a time.
 */
package com.midenia.choiassociatedpress.common.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.List;

public class CompatArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * Kept in fields because subclasses inflate rows with them.
     */
    protected final Context context;
    protected final int layoutId;

    public CompatArrayAdapter(Context context, @LayoutRes int resource, List<T> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutId = resource;
    }

    public CompatArrayAdapter(Context context, @LayoutRes int resource, T[] objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutId = resource;
    }

    public CompatArrayAdapter(Context context, @LayoutRes int resource, @IdRes int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        // layoutId holds the row layout, not the text view id given to super.
        this.layoutId = resource;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void addAll(Collection<? extends T> collection) {
        // Below Honeycomb each element goes through add(), so with notify-on-change enabled a
        // change notification can fire once per item instead of once for the batch.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            super.addAll(collection);
        } else {
            for (T item : collection) {
                super.add(item);
            }
        }
    }
}
