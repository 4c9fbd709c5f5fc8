/*
 * Shows a paged list of items for one stock id, fetched through QuotationApi.getIrmList with the
 * offset rising by ten per page. newInstance stores the id in the arguments and onCreate reads it
 * back. The first onCreateView inflates the list and requests offset 0; scrolling to the end then
 * requests the following offsets. The loading flag and the offset field are shared by both request
 * paths, so the scroll listener does not start a page while one is pending.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.StockListBean;
import com.midenia.choiassociatedpress.quotation.request.TypedCallback;

import java.util.ArrayList;
import java.util.List;

public class StockInteractionFragment extends BaseFragment {
    private static final String PARAMS_STOCK_ID = "stock_id";

    private SingleTypeAdapter<StockListBean.StockListItem> adapter;
    /**
     * Created once and kept across view recreation; the same list is given to the adapter and
     * changed in place before each notifyDataSetChanged.
     */
    private List<StockListBean.StockListItem> items;
    /**
     * Offset of the last page requested: 0 for the first page, then 10, 20 and so on.
     */
    private int offset = 0;
    private boolean loading;
    private String stockId;
    private View rootView;
    private FrameLayout emptyView;

    public static StockInteractionFragment newInstance(String stockId) {
        Bundle args = new Bundle();
        args.putString(PARAMS_STOCK_ID, stockId);
        StockInteractionFragment fragment = new StockInteractionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("StockInteraction","setUserVisibleHint: offset = " + offset);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (items == null) {
            items = new ArrayList<StockListBean.StockListItem>();
        }
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            stockId = bundle.getString(PARAMS_STOCK_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept, so when the view is created again for the same instance the old view
        // is returned and the first page is not requested a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_stock_interaction, container, false);
            initRecyclerView(rootView);
            loadFirstPage();
        }
        return rootView;
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.refresh_loading_layout);
        emptyView = (FrameLayout) view.findViewById(R.id.layout_no_data);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SingleTypeAdapter<StockListBean.StockListItem>(StockInteractionHolder.class,
                items);
        // The adapter starts in load state 1 with load-more enabled; the requests below switch the
        // state to 0 on failure or to 2 on an empty result.
        adapter.setLoadState(1);
        adapter.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading) {
                    // A page is requested when the list stops scrolling with its last row visible,
                    // for example last visible position 9 plus one against a count of 10. It also
                    // needs items that are already loaded, so an empty first page never starts
                    // paging.
                    int lastPos = layoutManager.findLastVisibleItemPosition() + 1;
                    if (lastPos == adapter.getItemCount() && items != null && items.size() > 0) {
                        // loading is set before the request so that further idle events are
                        // ignored until onFinish clears it.
                        loading = true;
                        adapter.updateLoadState(1);
                        lazyLoad();
                    }
                }
            }
        });
    }

    private void lazyLoad() {
        // The offset advances before the request and is rolled back on failure, but not on an
        // empty page. For example, the first scroll asks for offset 10 and the next for 20.
        offset += 10;
        QuotationApi.getIrmList(stockId, offset, new TypedCallback<StockListBean>() {
            @Override
            public void onSuccess(@NonNull StockListBean data) {
                // A missing or empty list leaves items untouched and only changes the adapter's
                // load state to 2.
                if (data.list != null && data.list.size() > 0) {
                    items.addAll(data.list);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.updateLoadState(2);
                }
            }

            @Override
            protected void onFailure(BaseResult error) {
                offset -= 10;
                adapter.updateLoadState(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loading = false;
            }
        });
    }

    private void loadFirstPage() {
        QuotationApi.getIrmList(stockId, 0, new TypedCallback<StockListBean>() {
            @Override
            public void onSuccess(@NonNull StockListBean data) {
                // The first page replaces any existing rows: items is cleared before the new list
                // is added, and the empty view is shown when nothing came back.
                loading = true;
                items.clear();

                if (data.list != null && data.list.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    items.addAll(data.list);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.updateLoadState(2);
                    emptyView.setVisibility(View.VISIBLE);

                }
            }

            @Override
            protected void onFailure(BaseResult error) {
                // A failed first page sets load state 0 and shows the empty view; offset is not
                // changed here.
                adapter.updateLoadState(0);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loading = false;
            }
        });
    }
}
