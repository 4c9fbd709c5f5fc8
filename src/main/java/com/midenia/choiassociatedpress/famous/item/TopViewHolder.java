/*
 * Header row of the list: a banner, a horizontal strip of experts and a link to the full expert
 * list. Every scroll of the strip saves its first visible position and offset, both in this holder
 * and as the outer adapter's "lastPosition" and "lastOffset" extras. bind then restores that
 * position, so the strip keeps its place when this holder is rebound or a new holder is created
 * for the same adapter.
 */
package com.midenia.choiassociatedpress.famous.item;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.widget.BannerLayout;
import com.midenia.choiassociatedpress.famous.FamousExpertListActivity;
import com.midenia.choiassociatedpress.famous.album.AlbumHomeData;
import com.midenia.choiassociatedpress.famous.album.Expert;

@ItemLayout(layoutRes = R.layout.item_famous_main_top)
public class TopViewHolder extends BaseViewHolder<AlbumHomeData> {

    private BannerLayout bannerLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SingleTypeAdapter<Expert> expertAdapter;
    private Integer scrollOffset;
    private Integer scrollPosition;

    public TopViewHolder(View itemView) {
        super(itemView);
        bannerLayout = (BannerLayout) findView(R.id.famous_banner_layout);

        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        // Reuses the layout manager declared in the layout XML; the cast assumes it is a
        // LinearLayoutManager.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                saveScrollState();
            }
        });

        // Each expert in the strip is rendered by ExpertViewHolder.
        expertAdapter = new SingleTypeAdapter<>(ExpertViewHolder.class);
        recyclerView.setAdapter(expertAdapter);

        findView(R.id.tv_all_expert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full expert list of the data bound at the time of the click.
                FamousExpertListActivity.showActivity(getContext(), getData().albumExperts);
            }
        });
    }

    @Override
    public void bind(AlbumHomeData data, int position) {
        bannerLayout.setData(data.banners);
        // Items are replaced before restoring, so the range check in restoreScrollState sees the
        // new list.
        expertAdapter.setItems(data.albumExperts);
        restoreScrollState();
    }

    private void saveScrollState() {
        // Child 0 is the leftmost attached item. Its left edge minus the padding gives the offset;
        // for example, left 10 with padding 16 gives -6, meaning the item is partly scrolled off.
        View view = layoutManager.getChildAt(0);
        MultiTypeAdapter<?> adapter = getAdapter();
        if (view == null || adapter == null) {
            return;
        }
        scrollOffset = view.getLeft() - recyclerView.getPaddingLeft();
        scrollPosition = layoutManager.getPosition(view);
        adapter.putExtra("lastOffset", scrollOffset);
        adapter.putExtra("lastPosition", scrollPosition);
    }

    private void restoreScrollState() {
        MultiTypeAdapter<?> adapter = getAdapter();
        // The extras are read only when this holder has saved nothing itself, as with a newly
        // created holder.
        if (scrollPosition == null) {
            scrollPosition = (Integer) adapter.getExtra("lastPosition");
            scrollOffset = (Integer) adapter.getExtra("lastOffset");
        }
        // The stored position must fall inside the current list; for example, position 7 is
        // skipped when there are 5 experts.
        if (scrollPosition != null && scrollOffset != null && scrollPosition < getData().albumExperts.size()) {
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
    }
}
