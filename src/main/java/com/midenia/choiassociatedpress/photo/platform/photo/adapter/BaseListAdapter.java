/*
 * Generic RecyclerView adapter whose row views are built by reflection from itemClass's public
 * (Context) constructor, and each row must implement ItemBinder. The constructor is looked up once
 * at construction, which fails with a RuntimeException if it is absent. onCreateViewHolder makes a
 * new row and attaches one shared click listener, and onBindViewHolder passes items.get(position)
 * to ItemBinder.set. replaceItems and addItems change the list without notifying, so callers must
 * call a notify method themselves.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.photo.platform.photo.widget.BaseListItemView;
import com.midenia.choiassociatedpress.photo.platform.photo.widget.ItemBinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends RecyclerView.Adapter {
    public interface OnItemClickListener<T> {
        void onItemClick(BaseListItemView<T> view);
    }

    @NonNull
    protected Context context;
    @Nullable
    protected Class<?> itemClass;

    OnItemClickListener<T> listener;
    @NonNull
    protected List<T> items;
    protected View.OnClickListener clickListener;

    protected Constructor<?> itemConstructor;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseListAdapter(@NonNull Context context, @Nullable Class<?> itemClass) {
        items = new ArrayList<>();
        // One listener serves every row. It reads listener at click time, so setListener also
        // works for rows created earlier, and it forwards only BaseListItemView views.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && v instanceof BaseListItemView) {
                    listener.onItemClick((BaseListItemView) v);
                }
            }
        };
        this.context = context;
        this.itemClass = itemClass;
        loadItemConstructor(itemClass);
    }

    public void setListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public OnItemClickListener<T> getListener() {
        return listener;
    }

    /**
     * viewType is ignored here; every row is a new reflective instance of itemClass.
     */
    public ItemViewHolder<T> createItemViewHolder(ViewGroup parent, int viewType) {
        ItemBinder<T> itemView = createItemView();
        itemView.getView().setOnClickListener(clickListener);
        return new ItemViewHolder(itemView);
    }


    public void bindItemViewHolder(ItemViewHolder<T> holder, int position) {
        // A position outside items throws IndexOutOfBoundsException, and the row view must be an
        // ItemBinder for the cast below.
        T object = items.get(position);
        ((ItemBinder<T>) holder.itemView).set(object);
    }

    @NonNull
    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and refills the same list instance, so references from getItems stay valid;
     * RecyclerView is not notified.
     */
    public void replaceItems(@NonNull List<T> list) {
        items.clear();
        items.addAll(list);
    }

    public void addItems(@NonNull List<T> list) {
        items.addAll(list);
    }

    private void loadItemConstructor(@Nullable Class<?> itemClass) {
        if (itemClass != null) {
            try {
                itemConstructor = itemClass.getConstructor(Context.class);
            } catch (NoSuchMethodException e) {
                // getConstructor finds only public constructors, so a non-public (Context)
                // constructor also ends here.
                throw new RuntimeException(itemClass.getName() + "has no constructor with param Context");
            }
        }
    }


    // 通过反射以 Context 构造条目视图
    @SuppressWarnings("unchecked")
    private ItemBinder<T> createItemView() {
        try {
            // The three checked reflection failures are rethrown unchecked, so a bad item class
            // fails when the first row is created.
            return (ItemBinder<T>) itemConstructor.newInstance(context);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }

    }
}
