/*
 * Shows one news channel as a pull-to-refresh list of a banner, top articles, a column strip,
 * regular articles and ads, each mapped to its own view holder. onCreateView builds the view once
 * and, for channel 1000, first tries a cached HomePageBean; otherwise loadData requests the
 * channel page and, for channel 1110, also a fund benchmark over a plain OkHttp call. Both
 * requests end in insertBenchmark, which waits until isRefreshing and benchmarkPending are both
 * false, then inserts the benchmark, redraws and stops the refresh spinner. Load-more pages by the
 * ctime of the last article in the list. Visibility changes drive page analytics and ad video
 * autoplay, and EventBus events re-filter columns or scroll to the top and refresh.
 */
package com.midenia.choiassociatedpress.rolling;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.jpush.TestDialog;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.rolling.item.AdFullViewHolder;
import com.midenia.choiassociatedpress.rolling.item.AdThreePicViewHolder;
import com.midenia.choiassociatedpress.rolling.item.ColumnPagerViewHolder;
import com.midenia.choiassociatedpress.rolling.item.RealTimeViewHolder;
import com.midenia.choiassociatedpress.rolling.item.SmallAdViewHolder;
import com.midenia.choiassociatedpress.rolling.item.TopBannerViewHolder;
import com.midenia.choiassociatedpress.rolling.item.TopItemViewHolder;
import com.midenia.choiassociatedpress.rolling.item.VideoAdViewHolder;
import com.midenia.choiassociatedpress.rolling.item.VideoAutoPlayer;
import com.midenia.choiassociatedpress.rolling.bean.AdBean;
import com.midenia.choiassociatedpress.rolling.bean.ChannelBean;
import com.midenia.choiassociatedpress.rolling.bean.ColumnBarBean;
import com.midenia.choiassociatedpress.rolling.bean.ColumnListBean;
import com.midenia.choiassociatedpress.rolling.bean.DepthBean;
import com.midenia.choiassociatedpress.rolling.bean.FundBenchmarkBean;
import com.midenia.choiassociatedpress.rolling.bean.HomePageBean;
import com.midenia.choiassociatedpress.rolling.bean.TopArticleBean;
import com.midenia.choiassociatedpress.rolling.data.IndexHolder;
import com.midenia.choiassociatedpress.rolling.data.RollMarker;
import com.midenia.choiassociatedpress.main.bean.ChannelItem;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import platform.util.SharedPrefs;

public class RollingTabFragment extends BaseFragment {
    private List<Object> items;
    private ChannelBean bannerItem;
    private ColumnListBean columnItem;
    private MultiTypeAdapter<Object> adapter;
    private List<ColumnBarBean> columnBars;
    private RelativeLayout loadingRoot;
    private AVLoadingIndicatorView loadingIndicator;
    private boolean isRefreshing;  // 是否正在刷新数据状态
    private FundBenchmarkBean benchmark;
    private boolean benchmarkPending;  // 基准是否未返回
    /**
     * Only for this channel does loadData set benchmarkPending and start the second request, so
     * other channels redraw as soon as the channel request finishes.
     */
    private final int benchmarkChannelId = 1110;  // 基金频道id
    private RefreshLoadingLayout refreshLayout;
    private View rootView;
    private int channelId;
    private String channelType;
    /**
     * Set by onPause and cleared only when the view is first built, so after the first pause every
     * visible resume redraws the list.
     */
    private boolean wasPaused;
    private List<ColumnBarBean> visibleColumnBars = new ArrayList<>();// 用户筛选出来的可见的栏目名条目列表
    private PageRequestListener loadListener;
    private LinearLayout loadFailedLayout;
    private VideoAutoPlayer adVideoHelper;

    private final String TAG = "RollingTabFragment";
    private int pageSize = 15;          //每页个数
    /**
     * Kept between loadMore calls; when the backward scan finds no article it is reused as is,
     * starting from 0.
     */
    private long lastLoadTime;          //上次加载的时间戳

    public void setLoadListener(PageRequestListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Not called in this class; the listener is only handed to the column list item together with
     * the visible columns.
     */
    public interface PageRequestListener {
        void requestPage(int page);
    }

    /**
     * Values go into the arguments Bundle under "type" and "id", which onCreate reads back; a
     * Bundle survives fragment recreation.
     */
    public static RollingTabFragment newInstance(String type, int channelId) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("id", channelId);
        RollingTabFragment fragment = new RollingTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            channelType = args.getString("type");
            channelId = args.getInt("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept, so a later onCreateView returns the same view and items without
        // reloading; holders come first because initViews hands items to the adapter, and the
        // network load runs only when the cache could not fill the list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_roll_tab_new_layout, container, false);
            initDataHolders();
            initViews();
            if (populateFromCache()) {
                loadData();
            }
            wasPaused = false;
        }
        // Registered on every onCreateView and paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            lazyLoad();
        }
        // Only after a pause and while visible: channel 1000 re-reads the saved column selection
        // before the list is redrawn.
        if (getUserVisibleHint() && adapter != null && wasPaused) {
            if (channelId == 1000) {
                mergeUserColumns();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Autoplay follows visibility; hiding the tab also drops queued handler messages and
        // closes the analytics period opened by lazyLoad.
        if (adVideoHelper != null) {
            adVideoHelper.setAutoPlayEnabled(isVisibleToUser);
        }
        if (isVisibleToUser) {
            lazyLoad();
        } else {
            handler.removeCallbacksAndMessages(null);
            trackPageEnd();
        }
    }


    /**
     * mIsHidden makes the start event fire once per visible period. Channel 0 is what remains
     * when no arguments were given, and it is not tracked.
     */
    private void lazyLoad() {
        if (!mIsHidden && channelId != 0) {
            // mStartTime must be set for trackPageEnd to report anything.
            mStartTime = new Date();
            mIsHidden = true;
            AnalyticsTracker.trackPageStart(getFragmentName(), String.valueOf(channelId));
        }
    }

    private void trackPageEnd() {
        if (mStartTime != null && mIsHidden && channelId != 0) {
            AnalyticsTracker.trackPageEnd(getFragmentName(), String.valueOf(channelId));
            trackEvent("zx" + channelId, channelType);
            // Reports channelId plus one as text, e.g. channel 1110 reports "1111".
            MainApi.reportLocationClick(String.valueOf(channelId +1));
            mStartTime = null;
            mIsHidden = false;
        }
    }

    /**
     * 从缓存中填充数据
     * @return 返回是否需要再从网络加载
     */
    private boolean populateFromCache() {
        // Only channel 1000 with a stored HomePageBean uses the cache; returning true makes
        // onCreateView call loadData instead.
        if (AppConstants.LiveHub.rollingPositionHolder == null || channelId != 1000) {
            return true;
        }
        // Without the holders from initDataHolders the cache cannot be applied, so the network
        // path is used.
        if (items == null || bannerItem == null || columnItem == null) {
            return true;
        }
        items.clear();
        loadFailedLayout.setVisibility(View.GONE);
        hideLoading4();
        HomePageBean bean = AppConstants.LiveHub.rollingPositionHolder;
        // Items are added in a fixed order (banner, top articles, column strip, happenings), the
        // same order requestChannelData builds.
        if (bean.banners != null && bean.banners.size() > 0) {
            bannerItem.setRollBarData(bean.rollBarBean);  //添加滚动条
            bannerItem.setData(bean.banners);
            bannerItem.assembled = channelId + "";
            bannerItem.channelTitle = channelType;
            items.add(bannerItem);
        }
        if (bean.topArticles != null && bean.topArticles.size() > 0) {
            // The last top entry is flagged even when it is an ad, while topPos counts articles
            // only: entries [article, ad, article] get topPosition 1 and 2.
            TopArticleBean topArticleBean = bean.topArticles.get(bean.topArticles.size()-1);
            topArticleBean.isLastitem = true;   //最后一条
            int topPos = 0;
            for (int i=0;i<bean.topArticles.size();i++) {
                TopArticleBean topArticleBean2 = bean.topArticles.get(i);
                if (topArticleBean2.isAd == AppConstants.AdKeys.adTypeZero) { //文章数据
                    topArticleBean2.depthTitle = channelType;
                    topArticleBean2.topPosition = ++topPos;
                    items.add(topArticleBean2);
                } else {    //广告数据
                    // For an ad entry the nested AdBean is listed instead, with adType copied from
                    // isAd so getViewHolderClass can pick the ad layout.
                    topArticleBean2.ad.adType = topArticleBean2.isAd;
                    topArticleBean2.ad.location = "TOPARTICLE";
                    topArticleBean2.ad.depthTitle = channelType;
                    items.add(topArticleBean2.ad);
                }
            }
        }
        columnBars = bean.columnBars;
        if (columnBars.size() > 0) {
            mergeUserColumns();  // 合并visibleColumnBars中的数据, 且排除用户选中删除的栏目
            // The column item receives the filtered list, not the raw columnBars, so columns the
            // user turned off are not shown.
            columnItem.setColumnLData(visibleColumnBars, channelId, loadListener);
            items.add(columnItem);
        }
        if (bean.happenings != null && bean.happenings.size() > 0) {
            for (int i=0;i<bean.happenings.size();i++) {
                DepthBean depthBean = bean.happenings.get(i);
                if (depthBean.is_ad == AppConstants.AdKeys.adTypeZero) { //文章数据
                    depthBean.depthTitle = channelType;
                    // position is the raw index including ads, so [article, ad, article] gives
                    // positions 0 and 2.
                    depthBean.position = i;
                    items.add(depthBean);
                } else {    //广告数据
                    depthBean.ad.adType = depthBean.is_ad;
                    depthBean.ad.location = "HAPPENING";
                    depthBean.ad.depthTitle = channelType;
                    items.add(depthBean.ad);
                }
            }
        }
        // Clearing the shared holder means the cache is used once; any later build of this list
        // loads from the network.
        AppConstants.LiveHub.rollingPositionHolder = null;
        return false;
    }

    /**
     * Rebuilds visibleColumnBars from columnBars and drops each column whose saved entry has
     * status 0. Example: saved [{id 5, status 0}, {id 7, status 1}] with columns [5, 7, 9] gives
     * [7, 9]. With no saved selection or no activity, all columns stay visible.
     */
    private void mergeUserColumns() {
        if (columnBars != null) {
            visibleColumnBars.clear();
            visibleColumnBars.addAll(columnBars);
            if (getActivity() != null) {
                SharedPrefs sharedPrefs = new SharedPrefs(getActivity(), "refreshSlogan");
                String userColumnBar = sharedPrefs.getString("user_roll_column_bar", (String) null);
                if (!TextUtils.isEmpty(userColumnBar)) { // 已选的栏目
                    // The saved value is a JSON array of ChannelItem; the first entry with a
                    // matching id decides, and columns missing from it are kept.
                    List<ChannelItem> channels = JSON.parseArray(userColumnBar, ChannelItem.class);
                    Iterator<ColumnBarBean> iterator = visibleColumnBars.iterator();
                    while (iterator.hasNext()) {
                        ColumnBarBean columnBarBean = iterator.next();
                        for (ChannelItem channelItem : channels) {
                            if (columnBarBean.id == channelItem.id) {
                                if (channelItem.status == 0) {
                                    iterator.remove();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void initDataHolders() {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (bannerItem == null) {
            bannerItem = new ChannelBean();
        }
        if (columnItem == null) {
            columnItem = new ColumnListBean();
        }
    }

    /**
     * Both flags are set before any request starts, so insertBenchmark, called when the channel
     * request finishes, still waits for a pending benchmark.
     */
    private void loadData() {
        isRefreshing = true;  //标记正在刷新
        if (channelId == benchmarkChannelId) {
            benchmarkPending = true;   //标记benchmark返回还没处理
        }
        requestChannelData();
        if (channelId == benchmarkChannelId) {
            requestBenchmark();  // 基金频道
        }
    }

    private void initViews() {
        loadingRoot = (RelativeLayout) rootView.findViewById(R.id.avi_loading_root);
        loadingRoot.setBackgroundResource(R.color.transparent);
        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi_loading);
        // The spinner is hidden at once only when the list already holds content.
        if (items.size() > 0) {
            hideLoading4();
        }
        loadFailedLayout = (LinearLayout) rootView.findViewById(R.id.layout_load_failed);
        loadFailedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshLayout != null) {
                    refreshLayout.retry();
                }
            }
        });
        refreshLayout = (RefreshLoadingLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        // FundBenchmarkBean and any other unmatched type fall back to RealTimeViewHolder.
        adapter = new MultiTypeAdapter<Object>(items) {
            @Override
            @NonNull
            public Class<? extends BaseViewHolder> getViewHolderClass(Object object, int position) {
                if (object instanceof ChannelBean) { // 频道
                    return TopBannerViewHolder.class;
                } else if (object instanceof ColumnListBean) { // 栏目列表
                    return ColumnPagerViewHolder.class;
                } else if (object instanceof TopArticleBean) { // 头条轮播文章
                    return TopItemViewHolder.class;
                } else if (object instanceof DepthBean) { //常规文章
                    return RealTimeViewHolder.class;
                } else if (object instanceof AdBean) { //常规广告
                    // An AdBean's adType picks the layout: adTypeTwo full screen, adTypeThree
                    // video, 9 three pictures, anything else small.
                    if (((AdBean) object).adType == AppConstants.AdKeys.adTypeTwo){  //满屏广告
                        return AdFullViewHolder.class;
                    } else if (((AdBean) object).adType == AppConstants.AdKeys.adTypeThree){  //视频
                        return VideoAdViewHolder.class;
                    } else if (((AdBean) object).adType == 9){  //三图广告
                        return AdThreePicViewHolder.class;
                    } else {  //小图广告
                        return SmallAdViewHolder.class;
                    }
                }
                else {
                    return RealTimeViewHolder.class;
                }
            }
        };
        refreshLayout.setOnRefreshListener(new RefreshLoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new RefreshLoadingLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore(channelId);
            }
        });
        adapter.setLoadMoreEnabled(true);
        refreshLayout.setAdapter(adapter);

        // The helper gets the player view id and is fed scroll state and the visible range by the
        // listener below.
        adVideoHelper = new VideoAutoPlayer(R.id.adVideoPlayer);
        refreshLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                adVideoHelper.onScrollStateChanged(refreshLayout.getRecyclerView(), newState);
            }

            int firstVisibleItem;
            int lastVisibleItem;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = refreshLayout.getManager().findFirstVisibleItemPosition();
                lastVisibleItem = refreshLayout.getManager().findLastVisibleItemPosition();
                // The count passed is last minus first, e.g. positions 3 and 7 give 4.
                adVideoHelper.onScrolled(recyclerView, firstVisibleItem, lastVisibleItem,
                        lastVisibleItem-firstVisibleItem);
            }
        });
    }

    private void hideLoading4() {
        if (loadingRoot != null) {
            loadingRoot.setVisibility(View.GONE);
        }
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
    }

    /**
     * onSuccess rebuilds items without notifying the adapter; the redraw, refresh end and spinner
     * hiding happen in onFinish through insertBenchmark.
     */
    private void  requestChannelData() {
        RollApi.getDepthHome(channelId, new ResultCallback2<HomePageBean>() {
            @Override
            public void onSuccess(@NonNull HomePageBean bean) {
                loadFailedLayout.setVisibility(View.GONE);
                // After onDestroy these are null, so a late response is ignored.
                if (items == null || bannerItem == null || columnItem == null) {
                    return;
                }
                items.clear();
                if (bean.banners != null && bean.banners.size() > 0) {
                    bannerItem.setRollBarData(bean.rollBarBean);  //添加滚动条
                    bannerItem.setData(bean.banners);
                    bannerItem.assembled = channelId + "";
                    bannerItem.channelTitle = channelType;
                    items.add(bannerItem);
                }

                if (bean.topArticles.size() > 0) {
                    TopArticleBean topArticleBean = bean.topArticles.get(bean.topArticles.size()-1);
                    topArticleBean.isLastitem = true;   //最后一条
                    int topPos = 0;
                    for (int i = 0; i < bean.topArticles.size(); i++) {
                        TopArticleBean topArticleBean2 = bean.topArticles.get(i);
                        if (topArticleBean2.isAd == AppConstants.AdKeys.adTypeZero) { //文章数据
                            topArticleBean2.depthTitle = channelType;
                            topArticleBean2.topPosition = ++topPos;
                            items.add(topArticleBean2);
                        } else {    //广告数据
                            topArticleBean2.ad.adType = topArticleBean2.isAd;
                            topArticleBean2.ad.location = "TOPARTICLE";
                            topArticleBean2.ad.depthTitle = channelType;
                            items.add(topArticleBean2.ad);
                        }
                    }
                }

                columnBars = bean.columnBars;
                if (columnBars.size() > 0) {
                    mergeUserColumns();  // 合并visibleColumnBars中的数据, 且排除用户选中删除的栏目
                    columnItem.setColumnLData(visibleColumnBars, channelId, loadListener);
                    items.add(columnItem);
                }
                if (bean.happenings.size() > 0) {
                    for (int i = 0; i < bean.happenings.size(); i++) {
                        DepthBean depthBean = bean.happenings.get(i);
                        if (depthBean.is_ad == AppConstants.AdKeys.adTypeZero) { //文章数据
                            depthBean.depthTitle = channelType;
                            depthBean.position = i;
                            items.add(depthBean);
                        } else {    //广告数据
                            depthBean.ad.adType = depthBean.is_ad;
                            depthBean.ad.location = "HAPPENING";
                            depthBean.ad.depthTitle = channelType;
                            items.add(depthBean.ad);
                        }
                    }
                }
            }

            @Override
            protected void onFailure(FailureResult errData) {
                super.onFailure(errData);
                hideLoading4();
                // The failure view appears only when there is nothing to show; existing items stay
                // on screen.
                if (items == null || items.size() == 0) {
                    loadFailedLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onError(BaseResult errData) {
                super.onError(errData);
                refreshLayout.refreshSuccess();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing isRefreshing first lets insertBenchmark proceed when no benchmark is
                // pending.
                isRefreshing = false;
                insertBenchmark();  //插入基准数据
            }
        });
    }

    /**
     * Scans back from the end over the trailing articles and ads and takes the ctime of the last
     * article with is_ad 0. Example: [..., article ctime 100, ad] gives lastLoadTime 100.
     */
    private void loadMore(int channelId) {
        if (items != null && items.size() > 0){
            for (int i = items.size(); i>0; i--) {
                if (items.get(i-1) instanceof DepthBean ||
                        items.get(i-1) instanceof AdBean){
                    if (items.get(i-1) instanceof DepthBean
                            && ((DepthBean) items.get(i-1)).is_ad == 0){    //最后一条时间的文章
                        lastLoadTime = ((DepthBean) items.get(i-1)).ctime;
                        break;
                    }
                } else {
                    // Stops at the first item that is neither an article nor an ad, leaving
                    // lastLoadTime at its previous value.
                    break;
                }
            }
        }
        Log.i(TAG, "loadMore: lastTime = "+lastLoadTime);

        RollApi.getDepthList(channelId, lastLoadTime, pageSize,
                new ListCallback<DepthBean>() {
                    @Override
                    public void onSuccess(@NonNull ArrayList<DepthBean> newList) {
                        if (items != null) {
                            for (int i=0;i<newList.size();i++) {
                                // Each new entry gets the channel title, then the page is appended
                                // after the current items.
                                newList.get(i).depthTitle = channelType;
                            }
                            items.addAll(newList);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFailure(FailureResult errData) {
                        super.onFailure(errData);
                        refreshLayout.finishLoadMoreError();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the list and holders makes late callbacks return through their null checks.
        if (items != null) {
            items.clear();
            items = null;
        }
        bannerItem = null;
        columnItem = null;
        loadingRoot = null;
        loadingIndicator = null;
        // Drops any queued benchmark message and releases all videos of the shared GSY player
        // manager.
        handler.removeCallbacksAndMessages(null);
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        if (getUserVisibleHint()) {
            trackPageEnd();
        }
    }

    public void onEventMainThread(RollMarker rollMarker) {
        // Only channel 1000 filters columns, so other channels ignore this event.
        if (channelId == 1000) {
            mergeUserColumns();
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(IndexHolder refreshEvent) {
        // Index 0 refreshes only the tab that is visible.
        if (refreshEvent.index == 0) {
            if (getUserVisibleHint()) {
                scrollToTopAndRefresh();
            }
        }
    }

    /**
     * This and the Marker event refresh every registered tab, visible or not.
     */
    public void onEventMainThread(TestDialog.CertificationEvent event) {
        scrollToTopAndRefresh();
    }

    public void onEventMainThread(Marker event) {
        scrollToTopAndRefresh();
    }

    /**
     * The list jumps to the top before retry, the same call the failed-load layout uses.
     */
    private void scrollToTopAndRefresh() {
        if (refreshLayout != null) {
            refreshLayout.getRecyclerView().scrollToPosition(0);
        }
        if (refreshLayout != null) {
            refreshLayout.retry();
        }
    }


    /**
     * Builds a new client per call with 5 s connect, 3 s read and 5 s write timeouts. OkHttp runs
     * these callbacks off the main thread, so both send message 2 to the handler, which clears
     * benchmarkPending whatever the outcome.
     */
    private void requestBenchmark(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(3, TimeUnit.SECONDS);
        builder.writeTimeout(5, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Request request = new Request.Builder().url(AppConfig.clpHq013Url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only a non-empty benchmark list replaces the stored one; an empty or
                    // unparsable reply keeps the earlier benchmark, which is then inserted again.
                    FundBenchmarkBean bean = JSONObject.parseObject(response.body().string(), FundBenchmarkBean.class);
                    if (bean.benchmarkList != null && bean.benchmarkList.size() > 0) {
                        benchmark = bean;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(2);
            }
        });

        // The fund analytics event is sent with every benchmark request.
        AnalyticsTracker.openFund(getActivity(), "电报-基金频道");
    }

    /**
     * 两个请求都结束后插入基金基准数据并刷新列表
     */
    private void insertBenchmark() {
        // Runs only after both the channel and the benchmark requests have finished.
        if (isRefreshing || benchmarkPending) { //还有请求未完成
            return;
        }
        if (items == null || bannerItem == null || columnItem == null) {
            return;
        }
        if (benchmark != null) {  //如果有数据
            // Any old benchmark is removed first so repeated refreshes keep one; it then goes
            // right after the banner, e.g. [banner, top...] becomes [banner, benchmark, top...].
            Iterator<Object> oldIterator = items.iterator();
            while (oldIterator.hasNext()) {
                if (oldIterator.next() instanceof FundBenchmarkBean) {
                    oldIterator.remove();
                }
            }
            if (items.size() > 0 && items.get(0) == bannerItem) {
                items.add(1, benchmark);
            } else {
                items.add(0, benchmark);
            }
        }
        adapter.notifyDataSetChanged();
        if (refreshLayout != null) {
            refreshLayout.refreshSuccess();
        }
        hideLoading4();
    }

    /**
     * Created without a Looper, so it binds to the thread that constructs the fragment; message 2
     * means the benchmark request has finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    benchmarkPending = false;
                    insertBenchmark();
                    break;
                default:
                    break;
            }
        }
    };

}
