/*
 * Adapts a list of ReferenceItem rows to a RecyclerView. Each item picks its own view type by
 * calling back into a ReferenceHolderFactory, and that type is then used both as the layout to
 * inflate and as the key the factory uses to build the holder. Binding hands each item to its
 * holder's bindData along with its position and this adapter.
 */
package com.midenia.choiassociatedpress.consult.reference;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

import java.util.List;

public class ReferenceAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so the owner's later changes become visible once it calls
     * notifyDataSetChanged.
     */
    private List<ReferenceItem> items;
    private ReferenceTypeFactory factory;


    public ReferenceAdapter(List<ReferenceItem> items){
        this.items = items;
        factory = new ReferenceHolderFactory();
    }



    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }



    @Override
    public int getItemViewType(int position) {
        // Double dispatch: the item, not the adapter, decides which factory method gives its type.
        return items.get(position).type(factory);
    }

    /** The view type is the layout resource id of the row. */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the layout's root are not turned
        // into LayoutParams.
        View view =  LayoutInflater.from(parent.getContext()).inflate(viewType, null);
        return factory.createViewHolder(viewType, view);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // The holder receives the raw item and casts it to its own model type; a type mismatch
        // would fail here.
        holder.bindData(items.get(position), position, this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

}
