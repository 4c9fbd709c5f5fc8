/*
 * Hosts a horizontally scrolling list that shows each SubjectBrief of a ConcernList through
 * ConcernHorizontalItemViewHolder.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.talk.model.ConcernList;
import com.midenia.choiassociatedpress.talk.model.SubjectBrief;

@ItemLayout(layoutRes = R.layout.horizon_talk_concern)
public class HorizontalConcernViewHolder extends BaseViewHolder<ConcernList> {
    private RecyclerView concernRecyclerView;
    private SingleTypeAdapter<SubjectBrief> concernAdapter;
    private Context context;

    public HorizontalConcernViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        concernRecyclerView = (RecyclerView) findView(R.id.horizontal_concern_recycler_view);
    }

    @Override
    public void bind(ConcernList data, int position) {
        // A new horizontal layout manager and a new adapter are built on every bind, so a recycled
        // holder replaces the list it showed before instead of updating it.
        LinearLayoutManager concernLayoutManager = new LinearLayoutManager(context);
        concernLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        concernRecyclerView.setLayoutManager(concernLayoutManager);
        // The adapter gets data.concernHorizontalBeen directly, and each element becomes one tile
        // whose layout depends on its type field.
        concernAdapter = new SingleTypeAdapter<>(ConcernHorizontalItemViewHolder.class, data.concernHorizontalBeen);
        concernRecyclerView.setAdapter(concernAdapter);
    }
}
