/*
 * Shows a list of ViewTypeResolver items in a RecyclerView. Each item asks the factory for its
 * view type, and that value is inflated directly as a layout resource before LayoutIdProvider
 * builds the holder for it. Unless noFooter is set, one extra last row shows stateHolder as a
 * load-more footer. Holders get the adapter itself in bindData, so they can reach its public
 * listeners. The item list is held by reference, so callers change it and then call the notify
 * methods.
 */
package com.midenia.choiassociatedpress.rolling.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.common.recycle.swipe.OnMenuItemClickListener;
import com.midenia.choiassociatedpress.common.recycle.swipe.OnSwipeMenuCreateListener;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeAdapterHelper;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeDragListener;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeMenuListener;
import com.midenia.choiassociatedpress.rolling.bean.LoadingBean;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;
import com.midenia.choiassociatedpress.rolling.holder2.LayoutIdProvider;
import com.midenia.choiassociatedpress.rolling.holder2.LoadMoreViewHolder;
import com.midenia.choiassociatedpress.rolling.holder2.ViewHolderFactory;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;

import java.util.List;

/**
 * 支持多种样式item的adapter
 */
public class MultiTypeAdapter extends RecyclerView.Adapter {
    private final String tag = "MultiTypeAdapter";
    private ViewHolderFactory factory;
    private List<ViewTypeResolver> items;
    /**
     * Begins as "nostate". Callers change it and then call refreshFooter to redraw the footer row.
     */
    public LoadingBean stateHolder;
    /**
     * 是否不要footer item
     */
    private boolean noFooter;

    public ViewActionListener viewActionListener;

    public ItemChildListener itemChildListener;
    public ItemClickListener itemClickListener;

    // item clicked listener.
    public interface ItemClickListener<T> {
        void onItemClick(T item, int payload, int position);
    }

    public interface ItemChildListener<T> {
        void onItemChildClick(T data, int payload);
    }

    public MultiTypeAdapter(List<ViewTypeResolver> items) {
        this.items = items;
        factory = new LayoutIdProvider();
        stateHolder = new LoadingBean("nostate");
    }

    public MultiTypeAdapter(List<ViewTypeResolver> items, boolean noFooter) {
        this.items = items;
        factory = new LayoutIdProvider();
        this.noFooter = noFooter;
        stateHolder = new LoadingBean("nostate");
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows and no footer. For example, 10 items give 11 rows with the
        // footer and 10 without it.
        return items == null ? 0 : noFooter ? items.size() : (items.size() + 1);
    }

    public List<ViewTypeResolver> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position maps to the footer, and only when noFooter is false. Every other
        // position indexes items directly.
        return position == getItemCount() - 1 && !noFooter ? stateHolder.type(factory) : items.get(position).type(factory);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        // The view type doubles as the layout id. Inflating with a null root means the parent's
        // layout params are not applied while inflating.
        View view = View.inflate(parent.getContext(), type, null);
        return factory.createHolder(type, view);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // The footer is told apart by holder class, not by position.
        if (holder instanceof LoadMoreViewHolder) {
            holder.bindData(stateHolder, position, this);
        } else {
            holder.bindData(items.get(position), position, this);
        }
    }

    public void detachHolder(@NonNull BaseViewHolder holder) {
        // onViewDetachedFromWindow routes here, so a subclass that overrides this changes detach
        // handling for every holder.
        super.onViewDetachedFromWindow(holder);

    }

    public void recycleHolder(@NonNull BaseViewHolder holder) {
        // onViewRecycled routes here in the same way as detach.
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder, which returns a
        // BaseViewHolder.
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        detachHolder((BaseViewHolder) holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleHolder((BaseViewHolder) holder);
    }

    public void refreshFooter () {
        // Refreshes the last position. With noFooter set, this is the last regular item.
        notifyItemChanged(getItemCount() - 1);
    }

    public interface ViewActionListener {

        void onPositionChange(int position);

        void onViewAction(View view, int actionId, String viewId);
    }


    private SwipeMenuListener swipeMenuListener;
    private OnSwipeMenuCreateListener swipeHelper;
    private OnMenuItemClickListener swipeCallback;

    private SwipeAdapterHelper swipeAdapterHelper;

    private RecyclerView.Adapter wrappedAdapter;
    private SwipeDragListener swipeDragListener;

    public void setViewActionListener(ViewActionListener listener) {
        this.viewActionListener = listener;
    }

    public void setItemChildListener(ItemChildListener listener) {
        this.itemChildListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSwipeHelper(OnSwipeMenuCreateListener listener) {
        this.swipeHelper = listener;
    }

    public OnSwipeMenuCreateListener getSwipeHelper() {
        return swipeHelper;
    }

    public void setSwipeCallback(OnMenuItemClickListener listener) {
        this.swipeCallback = listener;
    }

    public OnMenuItemClickListener getSwipeCallback() {
        return swipeCallback;
    }

    public void setSwipeMenuListener(SwipeMenuListener listener) {
        this.swipeMenuListener = listener;
    }
}
