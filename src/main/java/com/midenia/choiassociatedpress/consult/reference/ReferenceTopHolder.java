/*
 * Binds the header row of the reference list by filling its nested RecyclerView with the header's
 * topList in a four-column grid.
 */
package com.midenia.choiassociatedpress.consult.reference;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.model.ReferenceTopList;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

public class ReferenceTopHolder extends BaseViewHolder<ReferenceTopList> {
    private final Context context;
    private ReferenceAdapter topAdapter;

    public ReferenceTopHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bindData(ReferenceTopList topList, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        RecyclerView recyclerView = (RecyclerView) this.getView(R.id.recyclerView);
        // A new four-column GridLayoutManager is attached on every bind.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // The adapter is built once, on the first bind, from that bind's topList. Later binds
        // reuse it and only call notifyDataSetChanged, without handing it their own topList.
        if (null == topAdapter) {
            topAdapter = new ReferenceAdapter(topList.topList);
            recyclerView.setAdapter(topAdapter);
        } else {
            topAdapter.notifyDataSetChanged();
        }
    }

}
