/*
 * Shows a pull-to-refresh list of theme articles under a banner carousel header, and keeps the
 * stock quotes of the visible articles updated on a timer. requestData loads articles: type "0"
 * replaces the list, and type "1" appends using the last item as a cursor. It keeps dataList
 * sorted by ctime, largest first, and fills the adapter's stockMap keyed by stock ID. loadThemes
 * fetches banners, and the refreshing flag decides whether the header is built fresh (showThemes)
 * or updated in place (refreshThemes). refreshHandler runs from onResume until onPause, writing
 * quote changes into the StockFundFlow objects held in stockMap and then redrawing the list.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.adapter.ThemeBannerAdapter;
import com.midenia.choiassociatedpress.consult.adapter.ThemeHotEventAdapter;
import com.midenia.choiassociatedpress.consult.holder.IndexHolder;
import com.midenia.choiassociatedpress.consult.model.AdBanner;
import com.midenia.choiassociatedpress.consult.model.ConsultList;
import com.midenia.choiassociatedpress.consult.model.ConsultList.ConsultArticle;
import com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.BannerController;
import com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.BannerIndicatorView;
import com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.slidebar.SlideBar;
import com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.slidebar.SlideBar.SlideStyle;
import com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.slidebar.SlideBarView;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshListviewFragment;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexResponse;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeSet;

import platform.util.SharedPrefs;

public class ConsultThemeHotEventFragment extends BasePullToRefreshListviewFragment<ConsultArticle> {
    private final String tag = ConsultThemeHotEventFragment.class.getSimpleName();
    private ThemeBannerAdapter themeAdapter;
    private BannerController bannerIndicator;
    private View headView;//轮播 + viewpaper 的指示器
    private BannerIndicatorView bannerIndicatorView;
    private SlideBar slideBar;

    private ThemeHotEventAdapter hotEventAdapter;
    /**
     * The value is in seconds: delays multiply it by 1000, so the default of 10 gives a 10000 ms
     * polling period. It is read once, when the fragment is constructed.
     */
    private final int refreshInterval = new SharedPrefs(MyApplication.getApp(), "launchPrefs").getInt("timeinterval", 10);  //读取数据的刷新时间

    final SharedPrefs noticePrefs = new SharedPrefs(MyApplication.getApp(), "NOTICE_SHAREPREFERENCE");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // dataList is created once per fragment instance, so it outlives view recreation;
        // onCreateView checks its size to decide whether the first page must be fetched again.
        dataList = new ArrayList<>();
        Log.d(tag, "");
    }

    private boolean userVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // On view recreation the old header belonged to the previous list view; clearing
        // refreshing makes the banner callback inflate a new header and attach it through
        // showThemes.
        if (headView != null) {
            refreshing = false;
            loadThemes();
        }
        // An empty list means first creation: fetch banners and the first article page.
        if (dataList.size() == 0) {
            loadThemes();
            requestData("0");
        }
        listView.setSelector(R.color.transparent);
        lazyLoad();
        return view;
    }

    private boolean loaded;

    /**
     * Switches to PULL_FROM_START only while calling setRefreshing, so the indicator appears at
     * the top, then restores BOTH so the user can pull from either end.
     */
    public void lazyLoad() {
        if (refreshListView != null) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshListView.setRefreshing();
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }


    private void addBannerHeader() {
        if (getActivity() != null) {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_consult_hoteven, null);
            ViewPager mViewPager = (ViewPager) headView.findViewById(R.id.banner_viewPager);
            bannerIndicatorView = (BannerIndicatorView) headView.findViewById(R.id.banner_indicator);
            FrameLayout topRootLayout = (FrameLayout) headView.findViewById(R.id.banner_top_rootView);
            // Gives the banner a 16:7 aspect ratio using integer math, e.g. a 1080 px wide screen
            // gives 1080 * 7 / 16 = 472 px height.
            topRootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.getScreenWidth(getActivity()) * 7 / 16));
            // 修改样式
            initSlideBar();
            bannerIndicatorView.setScrollBar(slideBar);

            /**
             * 设置ViewPager缓存的页面
             */
            mViewPager.setOffscreenPageLimit(2);

            // The controller ties the indicator to the pager; showThemes and refreshThemes only
            // touch the banner when this is non-null, which requires an attached activity here.
            bannerIndicator = new BannerController(bannerIndicatorView, mViewPager, false);
        }
    }

    /**
     * The same skin-dependent colour goes to both the constructor and the slide view background;
     * updateSlideBarColor repeats the background choice when the banner count changes.
     */
    private void initSlideBar() {
        if (ThemeSettings.defaultSkin) {
            slideBar = new SlideBarView(getActivity(), R.color.skin_consult_hoteven_banner_line, 0, SlideStyle.CENTENT_BACKGROUND);
            slideBar.getSlideView().setBackgroundResource(R.color.skin_consult_hoteven_banner_line);
        } else {
            slideBar = new SlideBarView(getActivity(), R.color.skin_consult_hoteven_banner_line_white, 0, SlideStyle.CENTENT_BACKGROUND);
            slideBar.getSlideView().setBackgroundResource(R.color.skin_consult_hoteven_banner_line_white);
        }
    }


    @Override
    protected CompatArrayAdapter<ConsultArticle> createAdapter() {
        hotEventAdapter = new ThemeHotEventAdapter(getActivity(), R.layout.item_hot_event, new ArrayList<ConsultArticle>());
        return hotEventAdapter;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Sets refreshing before loadThemes so the banner callback updates the existing header
        // instead of inflating another one.
        if (hotEventAdapter != null) {
            hotEventAdapter.clearCaches();
            refreshing = true;
            loadThemes();
        }
        super.onPullDownToRefresh(refreshView);
    }

    /**
     * Does not call super, so the base class's pull-up handling does not run for this fragment.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d(tag, "题材界面 onPullUpToRefresh");
    }


    @Override
    public void requestData(final String type) {
        String queryMaxCtime = "";
        String queryTopId = "";
        // Only type "1" sends a cursor, taken from the last (oldest ctime) item; any other type,
        // or an empty list, sends empty strings.
        if (type.equals("1") && dataList != null && dataList.size() > 0) {
            queryMaxCtime = dataList.get(dataList.size() - 1).ctime + "";
            queryTopId = dataList.get(dataList.size() - 1).isTop + "";
        }
        ConsultApi.getThemesList(type, queryMaxCtime, queryTopId, new ResultCallback2<ConsultList>() {
            @Override
            public void onSuccess(ConsultList response) {
                Logger2.logDebug(response.toString());
                if (response.list != null && response.list.size() > 0) {
                    // The list and stock map are cleared only when a first-page response actually
                    // has items, so an empty or failed refresh keeps the old content.
                    if (type.equals("0")) {
                        dataList.clear();
                        ((ThemeHotEventAdapter) adapter).stockMap.clear();
                    }
                    final ArrayList<ConsultArticle> date = response.list;
                    dataList.addAll(date);
                    // Sorts by ctime descending, e.g. 5, 9, 7 becomes 9, 7, 5; Collections.sort is
                    // stable, so equal ctimes keep their arrival order.
                    Collections.sort(dataList, new Comparator<ConsultArticle>() {
                        @Override
                        public int compare(ConsultArticle lhs, ConsultArticle rhs) {
                            if (lhs.ctime > rhs.ctime) {
                                return -1;
                            } else if (lhs.ctime < rhs.ctime) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    // Only the newly received articles are indexed; when one stock ID appears in
                    // several articles, the entry put last replaces earlier ones.
                    for (ConsultArticle item : date) {
                        for (StockFundFlow stocks : item.stocks) {
                            ((ThemeHotEventAdapter) adapter).stockMap.put(stocks.getStockID(), stocks);
                        }
                    }
                    refreshAdapter();
                }
            }

            // Runs after success or failure, so the loading view and the refresh indicator are
            // always dismissed.
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
                stopRefresh();
            }
        });
    }

    /**
     * True from a pull-down until refreshThemes finishes an in-place update; it selects between
     * refreshThemes and showThemes in the banner callback.
     */
    private boolean refreshing = false;


    private void loadThemes() {
        ConsultApi.getThemeTop(new ListCallback<AdBanner>() {

            @Override
            public void onSuccess(@NonNull ArrayList<AdBanner> list) {
                // A fresh header is inflated unless an existing one is being refreshed.
                if (headView == null || !refreshing) {
                    addBannerHeader();
                }
                if (refreshing) {
                    ConsultThemeHotEventFragment.this.refreshThemes(list);
                } else {
                    ConsultThemeHotEventFragment.this.showThemes(list);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }


    /**
     * Without an activity the adapter is not rebuilt, and the previous one, possibly null, is
     * handed to the controller.
     */
    private void showThemes(ArrayList<AdBanner> articleArrayList) {
        if (getActivity() != null) {
            themeAdapter = new ThemeBannerAdapter(getActivity(), articleArrayList);
        }
        if (bannerIndicator != null) {
            bannerIndicator.setAdapter(themeAdapter);
            updateBannerIndicator(articleArrayList);
        }

        // Adds the banner only while the list holds at most one header, so repeated calls stop
        // adding once a second header is present.
        if (listView != null && listView.getHeaderViewsCount() <= 1) {
            listView.addHeaderView(headView);
        }
    }

    /**
     * Replaces the indicator's bar with a transparent one, effectively hiding it; used when there
     * is only a single banner.
     */
    private void initTransparentSlideBar() {
        if (getActivity() != null) {
            slideBar = new SlideBarView(getActivity(), R.color.transparent, 0, SlideStyle.CENTENT_BACKGROUND);
            slideBar.getSlideView().setBackgroundResource(R.color.transparent);
            bannerIndicatorView.setScrollBar(slideBar);
        }

    }

    private void updateSlideBarColor() {
        if (slideBar != null) {
            if (ThemeSettings.defaultSkin) {
                slideBar.getSlideView().setBackgroundResource(R.color.skin_consult_hoteven_banner_line);
            } else {
                slideBar.getSlideView().setBackgroundResource(R.color.skin_consult_hoteven_banner_line_white);
            }
        }
    }

    /**
     * Exactly one banner hides the bar and stops auto-play; any other count, including zero or a
     * null list, restores the colour and starts auto-play.
     */
    private void updateBannerIndicator(ArrayList<AdBanner> articleArrayList) {
        if (articleArrayList != null && articleArrayList.size() == 1) {
            initTransparentSlideBar();
            bannerIndicator.stopAutoPlay();
        } else {
            updateSlideBarColor();
            bannerIndicator.startAutoPlay();
        }
    }


    /**
     * Updates the existing adapter in place when possible; if only the controller exists, it
     * builds the banner via showThemes, leaving refreshing true, and with no controller it does
     * nothing.
     */
    private void refreshThemes(ArrayList<AdBanner> articleArrayList) {
        if (themeAdapter != null && bannerIndicator != null) {
            updateBannerIndicator(articleArrayList);
            themeAdapter.setBanners(articleArrayList);
            bannerIndicator.notifyDataSetChanged();
            refreshing = false;
        } else if (bannerIndicator != null) {
            showThemes(articleArrayList);
        }
    }

    /**
     * Each message sends one quote request for the visible stocks and then schedules the next
     * message, so the loop keeps itself going until onPause removes pending messages.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            QuotationApi.getBatchBasic(setupScrollListener(), new DataCallback<ShIndexResponse>() {
                @Override
                protected void onError(BaseResult result) {
                    super.onError(result);
                    result.setChecked(true);
                }

                @Override
                public void onSuccess(@NonNull ShIndexResponse response) {
                    for (Map.Entry<String, ShIndexQuote> entry : response.data.entrySet()) {
                        final String id = entry.getKey();
                        ShIndexQuote quote = entry.getValue();
                        // These are the same StockFundFlow objects held inside dataList articles,
                        // so changing them here and calling notifyDataSetChanged redraws the rows;
                        // quotes for IDs not in the map are ignored.
                        StockFundFlow stockFundFlow = ((ThemeHotEventAdapter) adapter).stockMap.get(id);
                        if (stockFundFlow != null) {
                            stockFundFlow.RiseRange = quote.change;
                            // 停牌和涨跌平判断
                            stockFundFlow.status = quote.getStatus();
                            Log.i("ResponseHandler", "success: stocksObject.RiseRange" + stockFundFlow.RiseRange + "--> " + stockFundFlow.status);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            refreshHandler.sendEmptyMessageDelayed(0, refreshInterval * 1000);
        }
    };


    @Override
    public void onResume() {
        // The first quote poll happens one interval after resuming, not immediately.
        refreshHandler.sendEmptyMessageDelayed(0, refreshInterval * 1000);
        if (bannerIndicator != null) {
            bannerIndicator.onResume(tag);
        }
        Log.i(tag, "onResume: theme");
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops only the pending tick; a quote request already sent still completes and notifies
        // the adapter.
        refreshHandler.removeMessages(0);
        if (bannerIndicator != null) {
            bannerIndicator.onPause(tag);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(IndexHolder event) {
        Log.i(tag, "onEventMainThread: PageChangeEvent" + event.index);
        // Only an event with index 0 triggers the pull-down indicator.
        if (event.index == 0) {
            lazyLoad();
        }
    }

    /**
     * Collects the distinct stock IDs of the articles currently on screen, ordered by the TreeSet.
     * Positions include header rows, which fail the instanceof check and are skipped. For example,
     * visible articles with stocks [B, A] and [A] yield [A, B]. This relies on listView already
     * being created.
     */
    public ArrayList<String> setupScrollListener() {
        TreeSet<String> set = new TreeSet<>();
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for (int i = first; i <= last; i++) {
            Object itemAtLoc = listView.getItemAtPosition(i);
            if (itemAtLoc != null && itemAtLoc instanceof ConsultArticle) {
                ConsultArticle record = (ConsultArticle) itemAtLoc;
                if (record.stocks != null && record.stocks.size() > 0) {
                    for (int index = 0; index < record.stocks.size(); index++) {
                        StockFundFlow stock = record.stocks.get(index);
                        if (stock != null && !TextUtils.isEmpty(stock.stockID)) {
                            set.add(stock.stockID);
                        }
                    }
                }
            }
        }
        return new ArrayList<>(set);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }


}
