/*
 * Shows the stocks of one block in a RecyclerView, either as one flat sorted list or grouped by
 * industry chain under sticky headers, depending on the tab type passed to newInstance. fetchData
 * can load a stock pool first, and then loadStocks requests the block's stocks, merges pool values
 * through applyWindData, sorts each list with StockSorter and appends a footer row. The stocks
 * list is shared with the adapter and edited in place, and its last element is kept as the footer,
 * so every re-sort first removes that row and then adds it back. EventBus events re-sort or filter
 * the list, and a Handler repeats fetchData every five seconds during trading time between
 * onResume and onPause.
 */
package com.midenia.choiassociatedpress.quotation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.adapter.QuoStocksAdapter;
import com.midenia.choiassociatedpress.quotation.bean.IndustryChain;
import com.midenia.choiassociatedpress.quotation.bean.IndustryListBean;
import com.midenia.choiassociatedpress.quotation.bean.QuoStocks;
import com.midenia.choiassociatedpress.quotation.bean.StockGroup;
import com.midenia.choiassociatedpress.quotation.bean.WindStocksResponse;
import com.midenia.choiassociatedpress.quotation.event.BlockChangeEvent;
import com.midenia.choiassociatedpress.quotation.event.FlagEvent;
import com.midenia.choiassociatedpress.quotation.widget.ChainLabelHelper;
import com.midenia.choiassociatedpress.quotation.widget.StickyHeaderDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QuotationDetailFragment extends BaseFragment{
    private static final String TAG = "QuotationDetailFragment";

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String TAB_TYPE_KEY = "quo_tab_type";
    private static final String BLOCK_ID_KEY = "quo_block_id";
    private static final String BLOCK_WIND_KEY = "quo_block_wind";
    private static final int MSG_REFRESH = 0;
    private static final int MSG_UPDATE = 1;
    /**
     * 1 groups stocks by industry chain with sticky headers and any other value shows a flat list;
     * only the value 0 reacts to FlagEvent.
     */
    private int tabType = 0;
    /**
     * When 1, fetchData loads the block's stock pool before the stocks so that applyWindData has
     * values to merge.
     */
    private int blockWind;
    private String blockId;
    /**
     * When true, flat-mode loads and FlagEvent keep only the stocks whose weight is 3.
     */
    public boolean filterByWeight;
    private View rootView;
    /**
     * Backing list of the adapter. After any load it ends with one footer row, and in chain mode
     * it holds the chains one after another.
     */
    private ArrayList<QuoStocks> stocks;
    private QuoStocksAdapter adapter;
    /**
     * Last industry-chain response, kept so that a sort change can rebuild the grouped list
     * without a network request.
     */
    private IndustryListBean chainResponse;
    private StickyHeaderDecoration chainDecoration;
    private Handler refreshHandler;
    /**
     * Stays null unless a pool was fetched, and that null check is what turns applyWindData on or
     * off.
     */
    private ArrayList<WindStocksResponse.WindStock> windStocks;
    /**
     * The values go into the arguments Bundle rather than into fields, so the framework can
     * restore them when it recreates the fragment.
     */
    public static QuotationDetailFragment newInstance(int type, String id, int wind)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(TAB_TYPE_KEY, type);
        bundle.putInt(BLOCK_WIND_KEY, wind);
        bundle.putString(BLOCK_ID_KEY, id);
        QuotationDetailFragment fragment = new QuotationDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach. Through this registration EventBus finds and
        // delivers to the onEventMainThread methods below.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quo_detail_layout, container, false);
        // Without arguments tabType and blockWind stay 0 and blockId stays null, and a blank id
        // makes loadStocks request nothing.
        Bundle bundle = getArguments();
        if(bundle != null) {
            tabType = bundle.getInt(TAB_TYPE_KEY);
            blockWind = bundle.getInt(BLOCK_WIND_KEY);
            blockId = bundle.getString(BLOCK_ID_KEY);
        }
        stocks = new ArrayList<>();
        setupViews();
        fetchData();
        // The handler is created after the first fetchData. onResume runs after this method and
        // posts the first MSG_REFRESH.
        refreshHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what)
                {
                    case MSG_REFRESH:
                        // Each refresh reschedules itself only during trading time, so outside it
                        // the loop stops until the next onResume. The null check stops
                        // rescheduling once onDestroyView has cleared the handler.
                        if(refreshHandler != null&& CommonUtils.isTradingTime()) {
                            fetchData();
                            refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, 5000);
                        }
                        break;
                    case MSG_UPDATE:

                        break;
                }
            }
        };
        return rootView;
    }

    private void setupViews() {
        TextView stickyLine = (TextView) rootView.findViewById(R.id.quotation_sticky_line);
        if(getActivity() != null)
        {
            if(ThemeSettings.defaultSkin){
                rootView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.skin_quo_split));
            }else {
                rootView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.skin_quo_split_white));
            }
        }
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.quotation_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new QuoStocksAdapter(stocks);
        adapter.setTitle("stock_ratio");
        // The list is first sorted by the "stock_ratio" key with order -1, until a
        // BlockChangeEvent replaces both.
        adapter.setOrder(-1);
        adapter.setMode(tabType);
        if(tabType == 1){//按产业链
            stickyLine.setVisibility(View.GONE);
            // Headers come from each row's topChainName, which loadStocks sets from the chain the
            // stock came from; the footer row has no chain name.
            chainDecoration = StickyHeaderDecoration.Builder
                    .create(new ChainLabelHelper.ChainLabelProvider() {
                        @Override
                        public String getChainName(int position) {
                            // Out-of-range positions return null instead of throwing.
                            return stocks.size() > position && position > -1?stocks.get(position).topChainName:null;
                        }

                        @Override
                        public View getChainView(int position) {
                            View v = null;
                            // A position past the end of the list returns a null view.
                            if(stocks.size() > position)
                            {
                                String acc = stocks.get(position).topChainName;
                                v = LayoutInflater.from(getActivity()).inflate(R.layout.quo_stock_top_item, null, false);
                                TextView accountName = (TextView) v.findViewById(R.id.quotation_stock_lian_name);
                                accountName.setText(acc);
                            }
                            return v;
                        }
                    }).setColor(CommonUtils.getThemeColor(getActivity(), R.color.skin_quo_chain_topbg, R.color.skin_quo_chain_topbg_white)).setHeaderHeight(DensityUtils.dpToPx(getActivity(), 30.0F)) .setCacheEnabled(false)
                    .build();
            recyclerView.addItemDecoration(chainDecoration);
        }else {
            stickyLine.setVisibility(View.VISIBLE);

        }

        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns the live list the adapter shows, footer row included.
     */
    public List<QuoStocks> lazyLoad(){
        return this.stocks;
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * Stores the new key and order on the adapter first, because later loads read them back from
     * it, and then re-sorts the data already held.
     */
    public void onEventMainThread(BlockChangeEvent event)
    {
        String title = event.title;
        int order = event.order;
        adapter.setTitle(title);
        adapter.setOrder(order);
        refreshStocks(title, order);
        adapter.notifyDataSetChanged();
    }

    public void setFilterByWeight(boolean filterByWeight)
    {
        this.filterByWeight = filterByWeight;
    }

    /**
     * Only the flat tab reacts. It reuses the adapter's current sort key and order, so the
     * filtered list keeps the visible ordering.
     */
    public void onEventMainThread(FlagEvent event)
    {
        if(adapter != null) {
            if(tabType == 0) {
                filterByWeight = event.enabled;
                String title = adapter.getTitle();
                int order = adapter.getOrder();
                updateStocksAfterEdit(filterByWeight, title, order);
            }
        }
    }

    /**
     * Turning the filter on works on the rows already loaded: the footer is removed, weight-3
     * stocks are kept and sorted, then the marker and footer are restored. Turning it off cannot
     * bring back removed stocks, so it reloads from the network.
     */
    private void updateStocksAfterEdit(boolean enabled, String title, int order) {
        if(enabled)
        {
            // An empty list has no footer to remove, so nothing is done.
            if(stocks.isEmpty()) return;
            stocks.remove(stocks.size() - 1);
            ArrayList<QuoStocks> newStocks = filterWeightThree(stocks);
            StockSorter.sortStocksByKey(newStocks, title, order);
            stocks.clear();
            stocks.addAll(newStocks);
            refreshFooter();
            addFooter();
            adapter.notifyDataSetChanged();
        }else {
            fetchData();
        }
    }

    /**
     * Returns a new list in the original order. For weights 1, 3, 2, 3 it keeps the second and
     * fourth stocks.
     */
    private ArrayList<QuoStocks> filterWeightThree(ArrayList<QuoStocks> quoStocks) {
        ArrayList<QuoStocks> newStocks = new ArrayList<>();
        for(QuoStocks stock:quoStocks)
        {
            if(stock.weight == 3)
            {
                newStocks.add(stock);
            }
        }
        return newStocks;
    }

    /**
     * Chain mode rebuilds stocks from chainResponse and does nothing before a chain response has
     * arrived. Flat mode sorts the existing rows in place after taking off the footer.
     */
    private void refreshStocks(String title, int order) {
        if(tabType == 1)
        {
            if(chainResponse != null) {
                stocks.clear();
                adapter.clearSelectedPositions();
                for (IndustryChain chain : chainResponse.quoChainArrayList)
                {
                    ArrayList<QuoStocks> list = chain.quoStocks;
                    applyWindData(list);
                    StockSorter.sortStocksByKey(list, title, order);
                    stocks.addAll(list);
                    // Marks the index of the last stock of the chain just added. For chains of 3
                    // and 2 stocks the marked positions are 2 and 4.
                    adapter.addSelectedPosition(stocks.size() - 1);
                }
                addFooter();
            }
        }else {
            if(stocks.isEmpty()) return;
            stocks.remove(stocks.size() - 1);
            StockSorter.sortStocksByKey(stocks, title, order);
            refreshFooter();
            addFooter();
        }
    }

    /**
     * Leaves exactly one marked position, the last row now in stocks. Callers run it before
     * addFooter, so it marks the last stock and not the footer.
     */
    private void refreshFooter() {
        adapter.clearSelectedPositions();
        adapter.addSelectedPosition(stocks.size() - 1);
    }

    private void loadStocks() {
        if (StringUtils2.isNotBlank(blockId)) {
            // Chain mode also keeps chainResponse for later re-sorts and sets topChainName on each
            // stock so its header can be drawn.
            if(tabType == 1) {//按产业链
                QuotationApi.getBlockIndustry(blockId, new ResultCallback2<IndustryListBean>() {
                    @Override
                    public void onSuccess(@NonNull IndustryListBean response) {
                        stocks.clear();
                        chainResponse = response;
                        adapter.clearSelectedPositions();
                        for (IndustryChain chain : response.quoChainArrayList) {
                            ArrayList<QuoStocks> list = chain.quoStocks;
                            applyWindData(list);
                            for (QuoStocks stock : list) {
                                stock.topChainName = chain.chainName;
                            }
                            StockSorter.sortStocksByKey(list, adapter.getTitle(), adapter.getOrder());
                            stocks.addAll(list);
                            adapter.addSelectedPosition(stocks.size() - 1);
                        }
                        // Both decoration caches are dropped, because chain names and positions
                        // may have changed with the new response.
                        chainDecoration.clearViewCache();
                        chainDecoration.clearBitmapCache();
                        addFooter();
                        adapter.notifyDataSetChanged();
                    }
                });
            }else {
                QuotationApi.getBlockStocks(blockId, new ResultCallback2<StockGroup>() {
                    @Override
                    public void onSuccess(@NonNull StockGroup response) {
                        stocks.clear();
                        ArrayList<QuoStocks> list = response.quoStocksArrayList;
                        applyWindData(list);
                        adapter.clearSelectedPositions();
                        // Both branches sort by the adapter's current key and order; only the
                        // filtered branch drops stocks whose weight is not 3.
                        if (filterByWeight) {
                            list = filterWeightThree(list);
                            StockSorter.sortStocksByKey(list, adapter.getTitle(), adapter.getOrder());
                            stocks.addAll(list);
                        } else {
                            StockSorter.sortStocksByKey(list, adapter.getTitle(), adapter.getOrder());
                            stocks.addAll(list);
                        }
                        // Marks the last stock; for an empty response the marked position is -1.
                        adapter.addSelectedPosition(stocks.size() - 1);
                        addFooter();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * With blockWind 1 the stocks are requested only from inside the pool callback, so windStocks
     * is already set when applyWindData runs.
     */
    private void fetchData() {
        if (blockWind == 1)
        {
            QuotationApi.getStockPool(blockId, new ResultCallback2<WindStocksResponse>() {
                @Override
                public void onSuccess(@NonNull WindStocksResponse response) {
                    windStocks = response.windStocksData;
                    loadStocks();
                }
            });
        }else {
            loadStocks();
        }
    }

    /**
     * With no pool the stocks are left unchanged. Otherwise every stock is flagged as pool data
     * and its headNum and cmc start at zero; then the first pool entry with the same symbol
     * supplies col1 and col2, and a stock with no match keeps the zeros.
     */
    private void applyWindData(ArrayList<QuoStocks> list) {
        if(windStocks != null) {
            for (QuoStocks stock : list) {
                stock.isWindBlockData = true;
                stock.blockId = blockId;
                stock.headNum = 0.0f;
                stock.cmc = 0.0;
                // Linear search for each stock, so the cost grows with the list length times the
                // pool size.
                for (WindStocksResponse.WindStock windStock : windStocks) {
                    if (stock.symbol.equals(windStock.symbol)) {
                        String col1 = windStock.col1;
                        String col2 = windStock.col2;
                        stock.col1 = col1;
                        stock.col2 = col2;
                        // Blank strings give zero. A parse failure resets both numbers: col1 "1"
                        // with col2 "x" first sets headNum to 1, then the exception sets headNum
                        // and cmc back to 0, while the raw strings stay copied.
                        try {
                            if(StringUtils2.isNotBlank(col1)) {
                                stock.headNum = Float.parseFloat(windStock.col1);
                            }else {
                                stock.headNum = 0.0f;
                            }
                            if(StringUtils2.isNotBlank(col2)) {
                                stock.cmc = Double.parseDouble(windStock.col2);
                            }else {
                                stock.cmc = 0.0;
                            }
                        }catch (NumberFormatException e)
                        {
                            stock.headNum = 0.0f;
                            stock.cmc = 0.0;
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * The footer is a blank QuoStocks flagged isFooter and appended last; refreshStocks and
     * updateStocksAfterEdit remove the last element on the assumption that it is this row.
     */
    private void addFooter() {
        QuoStocks footer = new QuoStocks();
        footer.isFooter = true;
        stocks.add(footer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the periodic refresh five seconds after the fragment resumes; onPause removes
        // pending refreshes so they stop while it is paused.
        if(refreshHandler != null&&CommonUtils.isTradingTime()) {
            refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, 5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(refreshHandler != null) {
            refreshHandler.removeMessages(MSG_REFRESH);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the handler also makes a refresh that is being handled skip rescheduling.
        if(refreshHandler != null) {
            refreshHandler.removeMessages(MSG_REFRESH);
            refreshHandler = null;
        }
    }
}
