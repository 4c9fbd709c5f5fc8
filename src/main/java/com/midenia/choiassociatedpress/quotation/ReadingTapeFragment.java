/*
 * Shows a market-watch list that is rebuilt from one MarketSentimentData response each time
 * loadData succeeds, and loadData runs on every timer tick. Each rebuilt list holds a sentiment
 * summary at position 0 and an index overview at position 1, then one StockListSection for each
 * group that has stocks. The three SparseArrays map each section's adapter position to the title,
 * count and right-side label of a floating header. A scroll listener reads those arrays at the
 * first visible position to fill that header, and tapping the header's link opens
 * MarketVaneActivity on the tab that matches the section. Page-view analytics start and stop as
 * the page becomes visible, hidden, resumed or paused.
 */
package com.midenia.choiassociatedpress.quotation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.main.base.BaseTimerFragment;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;
import com.midenia.choiassociatedpress.quotation.bean.MarketOverview;
import com.midenia.choiassociatedpress.quotation.bean.MarketSentimentBrief;
import com.midenia.choiassociatedpress.quotation.bean.MarketSentimentData;
import com.midenia.choiassociatedpress.quotation.bean.StockDetail;
import com.midenia.choiassociatedpress.quotation.bean.StockListSection;
import com.midenia.choiassociatedpress.quotation.widget.TapeStockHolder;
import com.midenia.choiassociatedpress.quotation.widget.TapeSubHolder;
import com.midenia.choiassociatedpress.quotation.widget.TapeTopViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReadingTapeFragment extends BaseTimerFragment {
    private static final String TAG = "ReadingTapeFragment";
    /**
     * Number of fixed items (sentiment summary and index overview) ahead of the first section;
     * positions below it hide the floating header, and section keys are offset by it.
     */
    private static final int HEADER_COUNT = 2;
    private RelativeLayout subRootLayout;
    private TextView titleView;
    private TextView stockNumView;
    private TextView enterNameView;
    private LinearLayoutManager layoutManager;

    /**
     * Three parallel maps keyed by the adapter position of a section item; only section positions
     * have entries, so get returns null anywhere else.
     */
    private SparseArray<String> sectionTitles;
    private SparseArray<String> sectionCounts;
    private SparseArray<String> sectionRightNames;

    private MultiTypeAdapter<Object> adapter;
    private List<Object> items;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData must run before initViews because the adapter is built around the items list;
        // the EventBus registration made here is undone in onDestroyView.
        rootView = inflater.inflate(R.layout.fragment_readtape_layout, container, false);
        initData();
        initViews();
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility changes can arrive here as well as through onResume and onPause, so tracking
        // is started and stopped from both paths; the guards in startTracking and stopTracking
        // keep repeated calls from opening or closing a session twice.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startTracking();
        } else {
            stopTracking();
        }
    }

    private void startTracking() {
        // mIsHidden acts as a session-started flag here: it is set when a page session begins, so
        // a second call before stopTracking does nothing.
        if (!mIsHidden) {
            mStartTime = new Date();
            mIsHidden = true;
            AnalyticsTracker.trackPageStart(getFragmentName(), "行情看盘");
        }
    }

    private void stopTracking() {
        // Ends only a session that startTracking opened, reports the event and the page end, then
        // clears the start time and flag so the next visit opens a fresh session.
        if (mStartTime != null && mIsHidden) {
            trackEvent("market_look", "行情看盘");
            AnalyticsTracker.trackPageEnd(getFragmentName(), "行情看盘");
            mStartTime = null;
            mIsHidden = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause, a session is reopened only when this fragment is the visible page.
        if (getUserVisibleHint()) {
            startTracking();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTracking();
    }

    private void initData() {
        sectionTitles = new SparseArray<>();
        sectionCounts = new SparseArray<>();
        sectionRightNames = new SparseArray<>();
        items = new ArrayList<>();
    }

    private void initViews() {
        subRootLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_readtape_sub_rootLayout);
        // The floating header starts hidden because the list opens at position 0.
        subRootLayout.setVisibility(View.GONE);
        titleView = (TextView) rootView.findViewById(R.id.fragment_readtape_sub_title);
        stockNumView = (TextView) rootView.findViewById(R.id.fragment_readtape_sub_stockNum);
        enterNameView = (TextView) rootView.findViewById(R.id.fragment_readtape_enterName);
        LinearLayout enterLayout = (LinearLayout) rootView.findViewById(R.id.fragment_readtape_enter_layout);
        enterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are ignored, so one tap launches only one MarketVaneActivity.
                if (!CommonUtils.isFastClick()) {
                    openMarketVane();
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_readtape_recycler);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter<Object>(items) {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object data, int position) {
                // Picks the holder by item type: MarketOverview, MarketSentimentBrief and
                // StockListSection each map to their own holder, and any other type falls back to
                // TapeTopViewHolder.
                if (data instanceof MarketOverview) {
                    return TapeSubHolder.class;
                } else if (data instanceof MarketSentimentBrief) {
                    return TapeTopViewHolder.class;
                } else if (data instanceof StockListSection) {
                    return TapeStockHolder.class;
                } else {
                    return TapeTopViewHolder.class;
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    // The first visible position decides the floating header: with sections at
                    // positions 2 to 6, scrolling position 4 to the top shows the third section's
                    // title and count, while positions 0 and 1, or -1 when nothing is laid out,
                    // hide it.
                    int position = layoutManager.findFirstVisibleItemPosition();
                    String title = sectionTitles.get(position);
                    String num = sectionCounts.get(position);
                    String enterName = sectionRightNames.get(position);
                    if (position < HEADER_COUNT) {
                        subRootLayout.setVisibility(View.GONE);
                    } else {
                        subRootLayout.setVisibility(View.VISIBLE);
                    }
                    bindHeader(title, num, enterName);
                }
            }
        });
    }

    private void bindHeader(String title, String num, String enterName) {
        // A blank or null value leaves that view's current text unchanged rather than clearing it.
        if (StringUtils2.isNotBlank(title)) {
            titleView.setText(title);
        }
        if (StringUtils2.isNotBlank(num)) {
            stockNumView.setText(num);
        }
        if (StringUtils2.isNotBlank(enterName)) {
            enterNameView.setText(enterName);
        }
    }

    private void openMarketVane() {
        if (layoutManager != null) {
            // Maps the title of the section at the top of the list to the tab index that
            // MarketVaneActivity receives as market_fragment_index; any title not listed opens tab
            // 0.
            int position = layoutManager.findFirstVisibleItemPosition();
            String section = sectionTitles.get(position);
            int index;
            switch (section) {
                case "短线聚焦":
                    index = 2;
                    break;
                case "今日涨停":
                    index = 0;
                    break;
                case "打开涨停":
                    index = 1;
                    break;
                case "昨日涨停":
                    index = 3;
                    break;
                case "今日跌停":
                    index = 4;
                    break;
                default:
                    index = 0;
                    break;
            }
            Intent intent = new Intent(getContext(), MarketVaneActivity.class);
            intent.putExtra("market_fragment_index", index);
            startActivity(intent);
        }
    }

    /**
     * Running counter of sections added in the current rebuild; showQuotation resets it to -1 so
     * the first non-empty section lands at key HEADER_COUNT.
     */
    private int sectionIndex = 0;

    @Override
    protected void onTimerTick() {
        // Each tick refetches the data and rebuilds the whole list.
        loadData();
    }

    private void addSentimentItem(MarketSentimentData data) {
        // Copies only the summary fields into a fresh MarketSentimentBrief; it must be added first
        // so that it occupies position 0.
        MarketSentimentBrief markersentimentBrief = new MarketSentimentBrief();
        markersentimentBrief.highOpenRate = data.highOpenRate;
        markersentimentBrief.interestRate = data.interestRate;
        markersentimentBrief.marketHeat = data.marketHeat;
        markersentimentBrief.numUpEver = data.numUpEver;
        markersentimentBrief.numUpFinally = data.numUpFinally;
        markersentimentBrief.successRate = data.successRate;
        markersentimentBrief.upYestAvChange = data.upYestAvChange;
        markersentimentBrief.hkshFundflow = data.hkshFundflow;
        markersentimentBrief.hkszFundflow = data.hkszFundflow;

        items.add(markersentimentBrief);
    }

    public void showQuotation(MarketSentimentData data) {
        // Adds the five groups in a fixed order, and a group with no stocks is skipped so later
        // groups move up; if only 今日涨停 and 昨日涨停 have stocks, they take positions 2 and 3.
        sectionIndex = -1;

        StockListSection section1 = new StockListSection();
        section1.listItemName = "短线聚焦";
        section1.listItemRightName = "查看全部";
        section1.stocksNum = data.numShortFocus;
        section1.listStocks = data.shortFocusStocks;
        addSection(data.shortFocusStocks, section1, "短线聚焦", data.numShortFocus, "查看全部");

        StockListSection section2 = new StockListSection();
        section2.listItemName = "今日涨停";
        section2.listItemRightName = "实时涨停揭秘";
        section2.stocksNum = data.numUpFinally;
        section2.listStocks = data.limitUpFinalStocks;
        addSection(data.limitUpFinalStocks, section2, "今日涨停", data.numUpFinally, "实时涨停揭秘");

        StockListSection section3 = new StockListSection();
        section3.listItemName = "打开涨停";
        section3.stocksNum = data.numUpEver;
        section3.listStocks = data.limitUpEverStocks;
        // This group and the next have no right-side label; the empty string passed here is
        // skipped by bindHeader.
        addSection(data.limitUpEverStocks, section3, "打开涨停", data.numUpEver, "");

        StockListSection section4 = new StockListSection();
        section4.listItemName = "昨日涨停";
        section4.stocksNum = data.numUpYest;
        section4.listStocks = data.limitUpYestStocks;
        addSection(data.limitUpYestStocks, section4, "昨日涨停", data.numUpYest, "");

        StockListSection section5 = new StockListSection();
        section5.listItemName = "今日跌停";
        section5.listItemRightName = "跌停避雷";
        section5.stocksNum = data.numDownYest;
        section5.listStocks = data.limitDownFinalStocks;
        addSection(data.limitDownFinalStocks, section5, "今日跌停", data.numDownYest, "跌停避雷");
    }

    // Section header texts are keyed by adapter position, after the two top items
    private void addSection(ArrayList<StockDetail> stocks, StockListSection section, String sectionTitle, int num, String rightName) {
        // An empty stock list adds neither an item nor header texts, so section positions stay
        // contiguous.
        if (stocks.size() > 0) {
            items.add(section);
            sectionIndex++;
            sectionTitles.put(sectionIndex + HEADER_COUNT, sectionTitle);
            // Counts are wrapped in full-width brackets, so 15 becomes （15）.
            sectionCounts.put(sectionIndex + HEADER_COUNT, "（" + num + "）");
            sectionRightNames.put(sectionIndex + HEADER_COUNT, rightName);
        }
    }

    private void loadData() {
        QuotationApi.getLimitInfo(new ResultCallback2<MarketSentimentData>() {
            @Override
            public void onSuccess(@NonNull MarketSentimentData result) {
                // The list is cleared and refilled in place in the order sentiment, overview,
                // sections, which is the order that HEADER_COUNT and the position-1 refresh rely
                // on; setItems then hands the same list back to the adapter.
                items.clear();
                addSentimentItem(result);
                addIndexItem(result);
                showQuotation(result);
                adapter.setItems(items);
            }
        });
    }

    private void addIndexItem(MarketSentimentData data) {
        MarketOverview marketOverview = new MarketOverview();
        marketOverview.tapTransactionObject = data.tapTransactionObject;
        marketOverview.shIndexData = data.shIndexData;
        items.add(marketOverview);
    }

    /**
     * EventBus delivers BooleanHolder posts here on the main thread; only position 1, the
     * MarketOverview item, is rebound.
     */
    public void onEventMainThread(BooleanHolder signal) {
        if (null != adapter) {
            adapter.notifyItemChanged(1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so each recreated view registers once.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the header texts once the fragment itself is destroyed.
        sectionTitles.clear();
        sectionRightNames.clear();
        sectionCounts.clear();
    }
}
