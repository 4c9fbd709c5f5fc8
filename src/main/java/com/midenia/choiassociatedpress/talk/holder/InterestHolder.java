/*
 * Shows a row containing a horizontal list of interest items. The constructor sets up a horizontal
 * LinearLayoutManager and a SingleTypeAdapter that creates SubjectInterestViewHolder rows. bind
 * passes data.list to that adapter only on the first call for this holder instance; later binds
 * leave the existing items in place.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.talk.model.SubjectInterestItem;
import com.midenia.choiassociatedpress.talk.model.SubjectListHolder;

@ItemLayout(layoutRes = R.layout.item_subject_detail_interest)
public class InterestHolder extends BaseViewHolder<SubjectListHolder> {

    /**
     * Starts true and is cleared on the first bind, which is the only bind that passes items to
     * the adapter.
     */
    private boolean firstBind = true;
    private RecyclerView recyclerView;
    private SingleTypeAdapter<SubjectInterestItem> interestAdapter;

    public InterestHolder(View view) {
        super(view);
        recyclerView = findView(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        interestAdapter = new SingleTypeAdapter<>(SubjectInterestViewHolder.class);
        recyclerView.setAdapter(interestAdapter);
        // Turns off nested scrolling on the inner list so its scrolling is not dispatched as
        // nested scroll to parent views.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void bind(SubjectListHolder data, int position) {
        if (firstBind) {
            firstBind = false;
            interestAdapter.setItems(data.list);
        }
    }
}
