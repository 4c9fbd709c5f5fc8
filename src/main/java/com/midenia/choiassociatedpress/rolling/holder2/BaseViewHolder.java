/*
 * Base for list rows that subclasses fill in through bindData. Its typed getView lookup remembers
 * each child view it finds by id, so repeated binds skip findViewById.
 */
package com.midenia.choiassociatedpress.rolling.holder2;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private SparseArray<View> viewCache = new SparseArray<>();

    private View itemRoot;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.itemRoot = itemView;
    }

    /**
     * @param data 数据
     * @param position 位置
     * @param adapter 对应的adapter
     * */
    public abstract void bindData(T data, int position, RecyclerView.Adapter<BaseViewHolder> adapter);

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id){
        // A cached null is read the same as a missing entry, so an id that was never found is
        // searched again on each call. The cast is unchecked, so asking for the wrong view type
        // fails with ClassCastException at the caller.
        View view = viewCache.get(id);
        if (view == null){
            view = itemRoot.findViewById(id);
            viewCache.put(id,view);
        }
        return (V) view;
    }
}
