/*
 * Lets the user reorder and delete locally saved stocks before committing the result. Each time
 * the fragment resumes or is shown, it queries the local list through StockSyncUtil, sorts it,
 * refills the in-memory list and recounts the "cls" entries. Dragging and deleting change only
 * that list. The Done header rewrites the StockNameDao table from the list, asks the content
 * fragment to reload and resync its sort state, and hides this fragment. setContentFragment must
 * be called before Done is tapped.
 */
package com.midenia.choiassociatedpress.quotation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.common.recycle.base.RecycleViewHolder;
import com.midenia.choiassociatedpress.common.slideAdapter.ItemBinder;
import com.midenia.choiassociatedpress.common.slideAdapter.SlideAdapterBuilder;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.main.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description: 自选编辑页面
 */

public class OptionalEditFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "OptionalEditFragment";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_optional_edit_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(TAG, "onHiddenChanged: hidden = " + hidden);
        // Showing a hidden fragment does not call onResume, so the list is also reloaded here.
        if (!hidden) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    private void lazyLoad() {
        //查询本地股票列表
        StockSyncUtil.queryLocalStockEntities(new StockSyncUtil.StockEntitiesCallback() {
            @Override
            public void onResult(List<NameInfoEntity> stockList) {
                // Cleared before adding so repeated loads do not duplicate rows. The list is
                // refilled in place rather than reassigned, which keeps it the same object that
                // was handed to SlideAdapterBuilder.create.
                stocks.clear();
                StockSorter.sortNameInfoClsLast(stockList);
                stocks.addAll(stockList);
                adapter.notifyDataSetChanged();
                // clsCount is recomputed after every reload and deletion; reordering leaves it
                // unchanged.
                updateClsCount();
            }
        });
    }

    /**
     * Counts entries whose id starts with "cls". Example: ids cls1, sh600000, cls2 give 2.
     */
    private void updateClsCount() {
        clsCount = 0;
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i).getStockID().startsWith("cls")) {
                clsCount++;
            }
        }
    }

    private View rootView;
    private List<NameInfoEntity> stocks = new ArrayList<>();
    private SlideAdapterBuilder adapter;
    /**
     * Group boundary used by onMove: the first clsCount positions form one group and the rest form
     * the other.
     */
    private int clsCount;

    /**
     * Created at field initialisation, so it is bound to the looper of the thread that builds the
     * fragment.
     */
    RefreshHandler refreshHandler = new RefreshHandler();

    private void initViews() {
        //头部布局
        TextView title = (TextView) rootView.findViewById(R.id.tv_name);
        title.setText("完成");
        title.setOnClickListener(this);

        //编辑列表
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.optional_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        adapter = SlideAdapterBuilder.create(stocks)
                .itemLayout(R.layout.optional_edit_list_item,
                        0, 0.0F,
                        0, 0.0F)
                .binder(itemBinder)
                .attachTo(recyclerView);
    }


    ItemBinder itemBinder = new ItemBinder<NameInfoEntity>() {
        @Override
        public void onBind(RecycleViewHolder holder, NameInfoEntity nameInfoEntity, final int position) {
            holder.setText(R.id.stock_name, nameInfoEntity.getStockName());
            if (nameInfoEntity.getStockID() != null && !nameInfoEntity.getStockID().isEmpty()) {
                holder.setText(R.id.stock_id, nameInfoEntity.getStockID().startsWith("cls")
                        ? "板块" : nameInfoEntity.getStockID());
            }
            // The listener keeps the position captured at bind time, so rows must be rebound after
            // any move or removal for it to point at the right entry.
            holder.setOnClickListener(R.id.quotation_delete_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastClick()) {
                        stocks.remove(position);
                        adapter.notifyItemRemoved(position);
                        // The full refresh after the removal rebinds the remaining rows, so each
                        // later row's captured position shifts down by one.
                        adapter.notifyDataSetChanged();
                        updateClsCount();
                    }
                }
            });
        }
    };

    ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Vertical drag only. Swiping is disabled, so onSwiped never fires.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // A move is applied only when both positions are in the same group. Example: with
            // clsCount 2, moving from 1 to 3 fails both tests (1 ≤ 1 but 3 > 1), so nothing moves.
            if ((from > clsCount - 1 & to > clsCount - 1) |
                    (from <= clsCount - 1 & to <= clsCount - 1)) {
                adapter.notifyItemMoved(from, to);
                Collections.swap(stocks, from, to);
            }
            // Returns true even when the move was refused.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The highlighted drag icon is shown while a row is active; clearView restores the
            // normal icon.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                ImageView imageView = (ImageView) viewHolder.itemView.findViewById(R.id.move_image);
                imageView.setImageResource(R.drawable.icon_drag_select);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            ImageView imageView = (ImageView) viewHolder.itemView.findViewById(R.id.move_image);
            imageView.setImageResource(R.drawable.icon_drag);
            // Posting the message defers the full rebind until after the touch helper's callback
            // returns, so captured positions match the new order.
            refreshHandler.sendEmptyMessage(0);
        }

    };

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isFastClick()) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_name:
                    //清空该表
                    StockNameDao.deleteAll();

                    for (NameInfoEntity entity : stocks) {
                        StockNameDao.save(entity.getStockID(), entity.getStockName());
                    }
                    // Quotes are then fetched for the rewritten list, and the content fragment
                    // reloads it.
                    StockSyncUtil.fetchQuotesForLocalStocks();
                    contentFragment.lazyLoad();
                    if (getFragmentManager() != null) {
                        getFragmentManager().beginTransaction().hide(this).commit();
                    }
                    // The sort mode is set before syncSortStatus runs.
                    MyApplication.SORT_MODE = 1;
                    contentFragment.syncSortStatus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refreshes the whole adapter whenever any message arrives; clearView uses it after each drag.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private OptionalContentFragment contentFragment;

    public void setContentFragment(OptionalContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }
}
