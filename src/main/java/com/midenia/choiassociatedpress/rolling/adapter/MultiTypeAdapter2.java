/*
 * Drives a RecyclerView over a list of mixed items, where each item reports its own view type
 * through a LayoutIdProvider, and that type doubles as the layout resource to inflate. Creation
 * runs from onCreateViewHolder through createHolder, which inflates the layout and asks the
 * factory for a holder. Binding runs from onBindViewHolder through bindHolder to the holder's
 * bindData, which receives the item, its position and this adapter. The framework callbacks cast
 * to BaseViewHolder, which holds because every holder comes from createHolder. The swipe-related
 * setters only store their argument.
 */
package com.midenia.choiassociatedpress.rolling.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.common.recycle.swipe.OnMenuItemClickListener;
import com.midenia.choiassociatedpress.common.recycle.swipe.OnSwipeMenuCreateListener;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeAdapterHelper;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeDragListener;
import com.midenia.choiassociatedpress.common.recycle.swipe.SwipeMenuListener;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;
import com.midenia.choiassociatedpress.rolling.holder2.LayoutIdProvider;
import com.midenia.choiassociatedpress.rolling.holder2.ViewHolderFactory;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;

import java.util.List;

public class MultiTypeAdapter2 extends RecyclerView.Adapter {

    private final String tag = "MultiTypeAdapter";
    public ItemEventListener itemEventListener;
    public ItemBinder binder;
    public ItemClickListener itemClickListener;
    /**
     * Held by reference, not copied, so the caller's list is what gets shown. It may be null,
     * which getItemCount reports as zero rows.
     */
    private List<ViewTypeResolver> items;
    /**
     * Fixed to a LayoutIdProvider at construction. The same factory both resolves item types and
     * builds holders, so the two stay consistent.
     */
    private ViewHolderFactory viewFactory;

    public MultiTypeAdapter2(List<ViewTypeResolver> items) {
        this.items = items;
        viewFactory = new LayoutIdProvider();

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private SwipeAdapterHelper swipeLayoutHelper;
    private OnSwipeMenuCreateListener swipeHelper;
    private OnMenuItemClickListener touchHelper;
    private SwipeDragListener swipeCallback;
    private SwipeMenuListener swipeListener;
    private RecyclerView.Adapter wrappedAdapter;

    public void setSwipeHelper(OnSwipeMenuCreateListener swipeHelper) {
        this.swipeHelper = swipeHelper;
    }

    public OnSwipeMenuCreateListener getSwipeHelper() {
        return this.swipeHelper;
    }

    public void setTouchHelper(OnMenuItemClickListener touchHelper) {
        this.touchHelper = touchHelper;
    }

    public OnMenuItemClickListener getTouchHelper() {
        return this.touchHelper;
    }

    public void setSwipeListener(SwipeMenuListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Asks the item for its type through the shared factory. RecyclerView only queries
        // positions below getItemCount, so a null list never reaches this call.
        return items.get(position).type(viewFactory);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        Log.e(tag, "==> onCreateViewHolder viewType=" + viewType);
        // The view type is the layout resource id of the item
        View view = View.inflate(parent.getContext(), viewType, null);
        return viewFactory.createHolder(viewType, view);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // Hands the holder the whole item, its position and this adapter; the holder's bindData
        // decides what gets drawn.
        holder.bindData(items.get(position), position, this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    public void setItemEventListener(ItemEventListener itemEventListener) {
        this.itemEventListener = itemEventListener;
    }

    public interface ItemEventListener {

        void onItemEvent(View view, int type, String data);

        void onItemEvent(int code);
    }

    public interface ItemBinder<T> {

        void bind(T data, int position);
    }

    public void setBinder(ItemBinder binder) {
        this.binder = binder;
    }

    public interface ItemClickListener<T> {

        void onItemClick(T entity, int childIndex, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void detachHolder(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Log.e(tag, "==> onViewDetachedFromWindow");
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Routes the framework callback through detachHolder. The cast holds because
        // onCreateViewHolder only returns holders made by createHolder.
        this.detachHolder((BaseViewHolder) holder);
    }

    public void recycleHolder(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        Log.e(tag, "==> onViewRecycled");
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Same routing as detach: the framework callback goes to recycleHolder, which keeps the
        // base behaviour and logs.
        this.recycleHolder((BaseViewHolder) holder);
    }

}
