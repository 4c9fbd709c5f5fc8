/*
 * Builds the quotation main screen as one mixed list. lazyLoad fetches the market overview and
 * refills dataList with the index, listing/purchase and change-range items, then chains
 * loadRankData, which appends the hot-plate and stock rank sections. A Timer runs from onResume to
 * onPause and posts to the main-thread handler every refreshInterval seconds; the handler repeats
 * lazyLoad once the first full load has finished. selectedMap holds each section's expanded flag
 * keyed by its title; clicks flip it and redraw that row, and a BooleanHolder event on EventBus
 * redraws every row.
 */
package com.midenia.choiassociatedpress.quotation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;
import com.midenia.choiassociatedpress.quotation.bean.HotPlate;
import com.midenia.choiassociatedpress.quotation.bean.ListedPurchaseBean;
import com.midenia.choiassociatedpress.quotation.bean.MarketOverview2;
import com.midenia.choiassociatedpress.quotation.bean.PlateBean;
import com.midenia.choiassociatedpress.quotation.bean.QuoteRankBean;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;
import com.midenia.choiassociatedpress.quotation.bean.StockTypeBean;
import com.midenia.choiassociatedpress.quotation.holder.QuoBarChartHolder;
import com.midenia.choiassociatedpress.quotation.holder.QuoIndexPagerHolder;
import com.midenia.choiassociatedpress.quotation.holder.QuoListedHolder;
import com.midenia.choiassociatedpress.quotation.holder.QuoPlateHolder;
import com.midenia.choiassociatedpress.quotation.holder.StockViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import platform.util.SharedPrefs;

/**
 * 描述: 行情 新样式 主界面
 */
public class QuotationFragmentChange extends BaseFragment {
    private MultiTypeAdapter<Object> adapter;
    /**
     * Rows in display order: index list, listing/purchase bean, change range, the industry,
     * concept and region plates, then the gain and loss stock ranks, with empty sections left out.
     * Each load clears and refills it.
     */
    private List<Object> dataList = new ArrayList<>();
    private RefreshLoadingLayout refreshLayout;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Read once, when the class loads, from the "timeinterval" entry of "launchPrefs", in seconds;
     * startTimer multiplies it by 1000, so the default 10 gives a 10000 ms period.
     */
    private static int refreshInterval = new SharedPrefs(MyApplication.getApp(), "launchPrefs")
            .getInt("timeinterval", 10);


    public static final String ADAPTER_SELECTED_KEY = "quo_adapter_selected";
    /**
     * Keys looked up in QuoteRankBean.rankMap; each value is a JSON array string that
     * buildRankItems parses.
     */
    public static final String RANK_A_UP_KEY = "rank_cn_a_up";
    public static final String RANK_A_DOWN_KEY = "rank_cn_a_down";
    public static final String RANK_HY_BLOCKS_UP_KEY = "rank_cn_hy_blocks_up";
    public static final String RANK_GN_BLOCKS_UP_KEY = "rank_cn_gn_blocks_up";
    public static final String RANK_DY_BLOCKS_UP_KEY = "rank_cn_dy_blocks_up";

    /**
     * Section titles, which also serve as the selectedMap keys and as the plateType or
     * stockTypeName that clicks toggle by.
     */
    public static final String STOCK_GAIN_RANK_TITLE = "个股涨幅榜";
    public static final String STOCK_LOSS_RANK_TITLE = "个股跌幅榜";
    public static final String HOT_INDUSTRY_TITLE = "热门行业";
    public static final String HOT_CONCEPT_TITLE = "热门概念";
    public static final String HOT_REGION_TITLE = "热门地域";

    private static final int PLATE_LIMIT = 3; // 块状区展示数量
    private static final int STOCK_LIMIT = 10; // 个股区展示数量

    /**
     * Expanded flag per section title, where an unseen title reads as true. It is created fresh in
     * onCreateView, so a new view starts with every section expanded.
     */
    private HashMap<String, Boolean> selectedMap;
    /**
     * True from onCreateView until the first rank load succeeds; it chooses between setItems and
     * notifyDataSetChanged and makes timer ticks before that point do nothing.
     */
    private boolean isFirstEnter;


    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread
     * constructing the fragment; this carries timer ticks off the Timer thread before lazyLoad
     * touches views.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // message.what=1时，则通知主线程更新线程。也可以用其他标识
                    Log.d("quotationNew", "handleMessage requestData isFirstEnter=" + isFirstEnter);
                    // startTimer fires its first tick with no delay in onResume, right after
                    // onCreateView has already started a load. While isFirstEnter is still true
                    // the tick is dropped, so no second request starts.
                    if (!isFirstEnter) {
                        lazyLoad();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    public QuotationFragmentChange() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quotation_main, container, false);
        isFirstEnter = true;
        selectedMap = new HashMap<>();


        // 初始化view
        initViews(view);

        // 请求网络
        Log.d("quotationNew", "onCreateView requestData");
        lazyLoad();

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();

    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();

    }


    private void initViews(View view) {
        refreshLayout = (RefreshLoadingLayout) view.findViewById(R.id.quotationhushen_refreshLayout);
        refreshLayout.setEnableRefresh(true);

        adapter = new MultiTypeAdapter<Object>() {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int type) {
                // The holder is picked by the item's runtime type: an ArrayList gets the index
                // pager, and the other kinds are the beans added in lazyLoad and buildRankItems.
                // Any other item yields null.
                return item instanceof ArrayList ? QuoIndexPagerHolder.class :
                        item instanceof ListedPurchaseBean ? QuoListedHolder.class :
                        item instanceof MarketOverview2.ChangeRange ? QuoBarChartHolder.class :
                        item instanceof PlateBean ? QuoPlateHolder.class :
                        item instanceof StockTypeBean ? StockViewHolder.class :
                        null;
            }
        };

        adapter.setLoadMoreEnabled(false);
        adapter.setItemClickListener(new MultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, Object data, int position, int clickViewType) {
                // Plate rows react only to click type 0 and stock rows only to type 1; either
                // click toggles the section named by its title. Other clicks do nothing.
                if (data instanceof PlateBean && clickViewType == 0) {
                    String key = ((PlateBean) data).plateType;
                    toggleAndRefreshItem(key, position);

                } else if (data instanceof StockTypeBean && clickViewType == 1) {
                    String key = ((StockTypeBean) data).stockTypeName;
                    toggleAndRefreshItem(key, position);
                }
            }
        });
        adapter.putExtra(ADAPTER_SELECTED_KEY, selectedMap);

        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new RefreshLoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("quotationNew", "onRefresh requestData");
                lazyLoad();
            }
        });

    }



    /**
     * Only the clicked row is redrawn, since only that section's flag changed.
     */
    private void toggleAndRefreshItem(String key, int position){
        togglePlate(key);
        if(adapter!=null){
            adapter.notifyItemChanged(position);
        }
    }

    public void onEventMainThread(BooleanHolder holder) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void lazyLoad() {
        QuotationApi.getChangeRangeInfo(new ResultCallback2<MarketOverview2>() {
            @Override
            public void onSuccess(@NonNull MarketOverview2 data) {

                // The list is rebuilt from scratch on each load, so the three overview items
                // always come first and the rank callback appends after them.
                dataList.clear();
                dataList.add(data.quoIndexArray);
                ListedPurchaseBean listedPurchaseBean = new ListedPurchaseBean();
                listedPurchaseBean.listStocks = data.listStocks;
                listedPurchaseBean.purchaseStocks = data.purchaseStocks;
                dataList.add(listedPurchaseBean);
                dataList.add(data.changeRange);

                // Ranks are fetched only after the overview succeeds. If the overview fails,
                // dataList is neither cleared nor refilled.
                loadRankData();

            }

            @Override
            protected void onResult(BaseResult result) {
                super.onResult(result);
                // Ends the refresh state after this request; loadRankData's onFinish ends it again
                // after the second request.
                refreshLayout.refreshSuccess();
            }

            @Override
            protected void onFailure(FailureResult failure) {
                super.onFailure(failure);

                refreshLayout.refreshFailed();
            }
        });
    }

    private void loadRankData() {
        QuotationApi.getHomepageQuote(new ResultCallback2<QuoteRankBean>() {
            @Override
            public void onSuccess(@NonNull QuoteRankBean data) {
                buildRankItems(data);
                Log.d("quotationNew", "quotationAdapter notifyDataSetChanged isFirstEnter=" + isFirstEnter);
                if (isFirstEnter) {
                    adapter.setItems(dataList);
                    isFirstEnter = false;

                } else {
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFinish() {
                refreshLayout.refreshSuccess();
            }
        });
    }

    private void buildRankItems(QuoteRankBean data) {

        // A missing key gives an empty list, which the build methods turn into null, so the
        // section is skipped. For example, with no "rank_cn_dy_blocks_up" entry no region plate
        // row is added.
        HashMap<String, String> rankMap = data.rankMap;
        List<StockSection> stockAUpList = rankMap.containsKey(RANK_A_UP_KEY) ?
                JSON.parseArray(rankMap.get(RANK_A_UP_KEY), StockSection.class) : new ArrayList<StockSection>();
        List<StockSection> stockADownList = rankMap.containsKey(RANK_A_DOWN_KEY) ?
                JSON.parseArray(rankMap.get(RANK_A_DOWN_KEY), StockSection.class) : new ArrayList<StockSection>();
        List<HotPlate> HYBlocksUpList = rankMap.containsKey(RANK_HY_BLOCKS_UP_KEY) ?
                JSON.parseArray(rankMap.get(RANK_HY_BLOCKS_UP_KEY), HotPlate.class) : new ArrayList<HotPlate>();
        List<HotPlate> GNBlocksUpList = rankMap.containsKey(RANK_GN_BLOCKS_UP_KEY) ?
                JSON.parseArray(rankMap.get(RANK_GN_BLOCKS_UP_KEY), HotPlate.class) : new ArrayList<HotPlate>();
        List<HotPlate> DYBlocksUpList = rankMap.containsKey(RANK_DY_BLOCKS_UP_KEY) ?
                JSON.parseArray(rankMap.get(RANK_DY_BLOCKS_UP_KEY), HotPlate.class) : new ArrayList<HotPlate>();

        PlateBean hyPlate = buildPlateRank(HYBlocksUpList, HOT_INDUSTRY_TITLE);
        if (hyPlate != null) {
            dataList.add(hyPlate);
        }

        PlateBean gnPlate = buildPlateRank(GNBlocksUpList, HOT_CONCEPT_TITLE);
        if (gnPlate != null) {
            dataList.add(gnPlate);
        }

        PlateBean dyPlate = buildPlateRank(DYBlocksUpList, HOT_REGION_TITLE);
        if (dyPlate != null) {
            dataList.add(dyPlate);
        }

        StockTypeBean stockUpType = buildStockRank(stockAUpList, STOCK_GAIN_RANK_TITLE);
        if (stockUpType != null) {
            dataList.add(stockUpType);
        }

        StockTypeBean stockDownType = buildStockRank(stockADownList, STOCK_LOSS_RANK_TITLE);
        if (stockDownType != null) {
            dataList.add(stockDownType);
        }

    }


    /**
     * Returns null for an empty list; otherwise it keeps at most STOCK_LIMIT rows, so 25 ranked
     * stocks become a subList view of the first 10. The parameter shadows the dataList field.
     */
    private StockTypeBean buildStockRank(List<StockSection> dataList, String typeName) {
        // registers the section as expanded on first use
        isPlateExpanded(typeName);

        StockTypeBean stockType = null;
        if (dataList.size() != 0) {
            stockType = new StockTypeBean();
            List<StockSection> data = dataList.size() > STOCK_LIMIT ? dataList.subList(0, STOCK_LIMIT) : dataList;

            stockType.stockTypeName = typeName;
            stockType.stockInfoAyArrayList = data;
        }

        return stockType;
    }

    /**
     * Same rule as buildStockRank with PLATE_LIMIT: 5 hot plates give the first 3, and an empty
     * list gives null.
     */
    private PlateBean buildPlateRank(List<HotPlate> dataList, String typeName) {
        // registers the section as expanded on first use
        isPlateExpanded(typeName);

        PlateBean plateBean = null;
        if (dataList.size() != 0) {
            plateBean = new PlateBean();
            plateBean.hotArrayList = dataList.size() > PLATE_LIMIT ? dataList.subList(0, PLATE_LIMIT) : dataList;
            plateBean.plateType = typeName;
        }

        return plateBean;
    }

    /**
     * Stores true for a new key before reading, so the unboxing in the return always has a value.
     */
    public boolean isPlateExpanded(final String key) {
        if (!selectedMap.containsKey(key)) {
            selectedMap.put(key, true);
        }

        return selectedMap.get(key);
    }

    /**
     * An unseen key is set to true rather than flipped, which matches isPlateExpanded's default.
     * toggleAndRefreshItem ignores the returned state.
     */
    private boolean togglePlate(final String key) {
        if (selectedMap.containsKey(key)) {
            selectedMap.put(key, !selectedMap.get(key));
        } else {
            selectedMap.put(key, true);
        }

        return selectedMap.get(key);
    }


    /**
     * Both fields are cleared because a cancelled Timer or TimerTask cannot be scheduled again, so
     * startTimer must build new ones on the next resume.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }

    /**
     * Schedules the task with no delay and then every refreshInterval*1000 ms, for example every
     * 10000 ms with the default.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // run executes on the Timer's own thread, so it only posts what=1 to handler
                    // instead of touching views.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }

        if (timer != null) {
            timer.schedule(timerTask, 0, refreshInterval * 1000);
        }
    }
}
