/*
 * Shows a ColumnList as a horizontal strip of columns inside one list row and keeps that strip's
 * scroll position when the row is bound again. Each scroll event saves the first visible child's
 * position and left offset in this holder. It also saves them in the outer MultiTypeAdapter's
 * extras under "lastPosition" and "lastOffset". On bind, the inner ColumnAdapter receives the new
 * columns and the saved position is replayed. When this holder has saved nothing yet, the values
 * come from the adapter extras, so a newly created holder resumes where an earlier one stopped.
 */
package com.midenia.choiassociatedpress.vip.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.vip.vipchange.ColumnAdapter;
import com.midenia.choiassociatedpress.vip.vipchange.ColumnList;

@ItemLayout(layoutRes = R.layout.widget_vip_message_column)
public class VipColumnViewHolder extends BaseViewHolder<ColumnList> {
    private RecyclerView recyclerView;
    /**
     * Null until the first scroll or the first restore; null means this holder has no saved state
     * of its own, which makes restoreScrollState read the outer adapter's extras.
     */
    private Integer scrollOffset;
    private Integer scrollPosition;

    private LinearLayoutManager layoutManager;


    private ColumnAdapter columnAdapter;

    public VipColumnViewHolder(View itemView) {
        super(itemView);
        recyclerView = findView(R.id.vip_column_recycler);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                saveScrollState();
            }
        });
        columnAdapter = new ColumnAdapter(getContext());
        recyclerView.setAdapter(columnAdapter);
    }

    private void saveScrollState() {
        View view = layoutManager.getChildAt(0);
        if (view != null) {
            // The offset is measured from the padded start, so scrollToPositionWithOffset later
            // puts the child back at the same place; for example, a child at left 20 with 16
            // padding saves 4.
            scrollOffset = view.getLeft() - recyclerView.getPaddingLeft();
            scrollPosition = layoutManager.getPosition(view);
            MultiTypeAdapter<?> adapter = getAdapter();
            if (adapter != null) {
                adapter.putExtra("lastOffset", scrollOffset);
                adapter.putExtra("lastPosition", scrollPosition);
            }
        }
    }

    private void restoreScrollState() {
        MultiTypeAdapter<?> adapter = getAdapter();

        // The holder's own saved values take precedence and the adapter extras are consulted only
        // while the position is still null; the extras are cast to Integer, so they must have been
        // stored as Integer values.
        if (scrollPosition == null) {
            scrollPosition = (Integer) adapter.getExtra("lastPosition");
            scrollOffset = (Integer) adapter.getExtra("lastOffset");
        }
        // A saved position outside the newly bound list is skipped and the strip keeps its default
        // place; for example, position 5 with only 3 columns bound is ignored.
        if (scrollPosition != null && scrollOffset != null && scrollPosition < getData().columns.size()) {
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
    }

    @Override
    public void bind(ColumnList data, int position) {
        columnAdapter.setColumns(data.columns);
        // The restore runs after setColumns so the layout manager scrolls within the column list
        // that was just set.
        restoreScrollState();
    }

}
