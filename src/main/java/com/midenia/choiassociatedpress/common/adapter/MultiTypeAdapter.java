/*
 * Base RecyclerView adapter where each row's holder class, chosen by getViewHolderClass, doubles
 * as its view type. getItemViewType registers the class under its hash code, and createHolder maps
 * that code back, reads the class's ItemLayout, inflates the layout and calls the holder's public
 * (View) constructor. Binding copies position and data into the holder before bind. With load-more
 * enabled and at least one item, one footer row is appended and bound with loadState instead of an
 * item. It also keeps an optional extras map and the click listener that holders dispatch to.
 */
package com.midenia.choiassociatedpress.common.adapter;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

/**
 * Base Adapter.
 */
public abstract class MultiTypeAdapter<T> extends RecyclerView.Adapter {

    /**
     * Load states passed to the footer holder's bind.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_FAILED = 3;

    /**
     * Source-only IntDef for lint checks on state arguments.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_IDLE, STATE_LOADING, STATE_NO_MORE, STATE_FAILED})
    public @interface Marker{};

    private List<T> items;

    /**
     * View type to holder class; filled by getItemViewType, which RecyclerView calls before
     * onCreateViewHolder for that type.
     */
    private SparseArray<Class<? extends BaseViewHolder>> viewTypes = new SparseArray<>();

    private boolean loadMoreEnabled;
    private int loadState = STATE_IDLE;
    /**
     * Custom footer holder; when null, LoadMoreFooterHolder is used.
     */
    private Class<? extends BaseViewHolder> loadMoreHolderClass;

    private HashMap<String, Object> extras;

    public MultiTypeAdapter(List<T> items) {
        // The list may be null; the counts treat null as empty.
        this.items = items;
    }

    public MultiTypeAdapter() {
        this(null);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        int itemCount = getDataCount();
        // Example: 10 items with load-more on give 11 rows; 0 items give 0, so an empty list never
        // shows a footer.
        if (loadMoreEnabled && itemCount > 0) {
            itemCount += 1;
        }
        return itemCount;
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        // No range or null check; the footer position must never be passed in.
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void putExtra(String key, Object value) {
        if (extras == null) extras = new HashMap<>();
        extras.put(key, value);
    }

    public <V> V getExtra(String key) {
        // Unchecked cast to whatever type the caller expects.
        return extras == null ? null : (V) extras.get(key);
    }

    public void removeExtra(String key) {
        if (extras != null) extras.remove(key);
    }

    @Override
    public int getItemViewType(int position) {
        Class cls;
        int lastIndex = getItemCount() - 1;
        // The last row is the footer only when load-more is on, which also implies data exists,
        // since otherwise no row is requested.
        if (loadMoreEnabled && position == lastIndex) {
            if (loadMoreHolderClass != null) {
                cls = loadMoreHolderClass;
            } else {
                cls = LoadMoreFooterHolder.class;
            }
        } else {
            cls = getViewHolderClass(getItem(position), position);
        }
        // The class hash code becomes the view type; appending it again for a known class just
        // replaces the same entry.
        int hashcode = cls.hashCode();
        viewTypes.append(hashcode, cls);
        return hashcode;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        // Relies on getItemViewType having registered this type earlier.
        Class<? extends BaseViewHolder> holderClass = viewTypes.get(viewType);
        try {
            ItemLayout layout = holderClass.getAnnotation(ItemLayout.class);
            int layoutRes = layout.layoutRes();
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            // Only public constructors are found, so a holder needs a public constructor taking a
            // View.
            Constructor<? extends BaseViewHolder> constructor = holderClass.getConstructor(View.class);
            viewHolder = constructor.newInstance(view);
            // These are set after construction, so a holder's constructor cannot use the adapter.
            viewHolder.adapter = this;
            viewHolder.context = context;
        } catch (Exception e) {
            // Any failure, such as a missing ItemLayout, a missing constructor or an inflate
            // error, is printed, and the method returns null.
            e.printStackTrace();
        }
        return viewHolder;
    }

    @SuppressWarnings("unchecked")
    public void bindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        if (viewHolder instanceof LoadMoreFooterHolder) {
            LoadMoreFooterHolder holder = (LoadMoreFooterHolder) viewHolder;
            holder.bind(loadState, position);
        } else if (loadMoreEnabled && position == getItemCount() - 1) {
            viewHolder.bind(loadState, position);
        } else {
            // position and data are written before bind so that dispatchClick and getData see the
            // current row.
            viewHolder.position = position;
            viewHolder.data = getItem(position);
            viewHolder.bind(viewHolder.data, position);
        }
    }

    public void setItems(List<T> items) {
        // Stores the given list reference and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setLoadMoreHolderClass(Class<? extends BaseViewHolder> loadMoreHolderClass) {
        this.loadMoreHolderClass = loadMoreHolderClass;
    }

    public void setLoadState(int loadState) {
        // Only records the state; updateLoadState also redraws the footer.
        this.loadState = loadState;
    }

    public int getLoadState() {
        return loadState;
    }

    public void updateLoadState(int loadState) {
        this.loadState = loadState;
        // Refreshes the last row. Example: 10 items with load-more on gives row 10, the footer.
        notifyItemChanged(getItemCount() - 1);
    }

    @NonNull
    public abstract Class<? extends BaseViewHolder> getViewHolderClass(T item, int position);

    /**
     * Package-private so BaseViewHolder.dispatchItemEvent can read it.
     */
    OnItemClickListener<T> itemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(BaseViewHolder holder, T item, int position, int id);
    }

    public void setItemClickListener(OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }
}
