/*
 * Shows a rolling news telegraph feed in a pull-to-refresh RecyclerView, filtered by one of seven
 * tabs, with a banner row, a date header row and article or ad rows. onLazyLoad first restores
 * cached data and then calls loadData, which asks RollApi for a page using the current tab type
 * and a ctime cursor. A successful refresh rebuilds listItems, while a load-more appends to it;
 * the adapter then chooses a view holder by item type. A scroll listener moves one shared tab/date
 * header view between the list row at position 1 and a floating container, and forwards scroll
 * data to ScrollCalculatorHelper for video autoplay. Lifecycle and visibility callbacks start and
 * stop page tracking, queue delayed playback through a Handler and release videos, and EventBus
 * sticky events drive skin redraws, the payment toast, scroll-to-top refreshes and jumping to the
 * fund tab.
 */
package com.midenia.choiassociatedpress.rolling;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.timer.TimerManager;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.CacheManager;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;
import com.midenia.choiassociatedpress.rolling.bean.Banner;
import com.midenia.choiassociatedpress.rolling.bean.NewsFeedBean;
import com.midenia.choiassociatedpress.rolling.data.CountValue;
import com.midenia.choiassociatedpress.rolling.data.OffsetValue;
import com.midenia.choiassociatedpress.rolling.data.RollPlaceholder;
import com.midenia.choiassociatedpress.rolling.data.ToggleState;
import com.midenia.choiassociatedpress.rolling.holder.RollAdViewHolder;
import com.midenia.choiassociatedpress.rolling.holder.RollItemViewHolder;
import com.midenia.choiassociatedpress.rolling.holder.RollStickyViewHolder;
import com.midenia.choiassociatedpress.rolling.holder.RollTopBannerHolder;
import com.midenia.choiassociatedpress.rolling.widget.ObservableHScrollView;
import com.midenia.choiassociatedpress.rolling.widget.ScrollCalculatorHelper;
import com.midenia.choiassociatedpress.ad.AdManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.midenia.choiassociatedpress.common.util.DateUtils2;

public class RollTeleFragment extends BaseFragment {
    /**
     * Keys under which shared state is put into the adapter's extras; expandedPositions, the
     * explain flag and the floating container are stored at setup, and ARTICLE_ID_KEY is read back
     * and cleared in the OffsetValue handler.
     */
    public static final String EXPANDED_KEY = "roll_item_adapter_expaned";
    public static final String EXPLAIN_STATE_KEY = "roll_item_adapter_explainState";
    public static final String ARTICLE_ID_KEY = "roll_item_article_id";
    public static final String ROLL_VIEW_KEY = "roll_item_view";
    public static final String READ_LIST_KEY = "roll_read_list";
    public static final String TAG = RollTeleFragment.class.getSimpleName();
    public RefreshLoadingLayout refreshLayout;
    /**
     * The app version name with its dots removed is part of each cache key, so version "3.1.2"
     * gives "roll_cache_list_312", and data cached under one version is not read under another.
     */
    public static final String CACHE_LIST_KEY = "roll_cache_list_" + AppInfoUtils.getVersionName().replace(".","");
    public static final String CACHE_BANNER_KEY = "roll_cache_banner_" + AppInfoUtils.getVersionName().replace(".","");

    /**
     * Adapter position of the date header row, reset to 1 on every refresh and cache restore
     * because the banner list occupies position 0; the scroll listener moves the header only while
     * this is 1.
     */
    private static int stickyIndex = 1;

    private ScrollCalculatorHelper scrollHelper;
    private View stickyLayout;
    private ObservableHScrollView hScrollView;
    private FrameLayout suspensionBody;
    private TextView allFontView, explainFontView, importantFontView, pushFontView, remindFontView, quotationFontView, fundFontView;
    /**
     * Indexed by currentTab to get the type string sent to RollApi: 0 explain, 1 important, 2
     * push, 3 remind, 4 all (empty string), 5 quotation, 6 fund, matching the click handlers in
     * initHeaderViews.
     */
    private final String[] TAB_TYPES = new String[]{"explain", "red", "jpush", "remind", "", "watch", "fund"};

    /**
     * Paging cursor for RollApi. A refresh sends the ctime of the first loaded item, a load-more
     * sends the ctime of the last non-ad item, and it stays empty until data has been loaded.
     */
    private String lastCtime = "";

    private TextView sectionNameView, refreshInfoView;
    private RelativeLayout lottieContainer;
    private MultiTypeAdapter adapter;
    private int stickyWidth;
    private boolean isLoadingMore;
    private CacheManager cacheManager;
    private RelativeLayout loadingRoot;
    private View rootView;
    /**
     * Shared with the adapter under EXPANDED_KEY; refresh and cache restore clear it in place, so
     * the adapter keeps using the same list object.
     */
    private ArrayList<Integer> expandedPositions;
    /**
     * Index of the "all" tab. It is the default currentTab, the only tab whose list is cached, and
     * the only one that shows the update tip and hides the badge.
     */
    private int allTabIndex = 4;
    public int currentTab = 4;
    /**
     * Set by switchTab so that the next refresh neither overwrites the cached article list nor
     * shows the update tip; showUpdateTip clears it again.
     */
    private boolean skipUpdateTip = false;
    private boolean isUserVisible = false;
    /**
     * Lets loadCache read the cached article list only once; on later calls the article list stays
     * null, so restoreCache returns at once.
     */
    private boolean firstLoad = true;
    private boolean lastDefaultSkin = true;
    /**
     * Holds only the articles and ads. listItems is the adapter's list: the banner list at index
     * 0, the date text at index 1, then the same articles. Adapter position p therefore maps to
     * rollDataList index p - 2.
     */
    private ArrayList<ArticleDetail> rollDataList = new ArrayList<>();
    private List<Object> listItems = new ArrayList<>();
    /**
     * False right after a fresh inflate, and true once the cached root view is reused or the
     * fragment has paused; onResume uses it to rebind all rows.
     */
    private boolean viewRestored;
    @SuppressLint("HandlerLeak")
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger2.logDebug("handler handleMessage playVideo");
            scrollHelper.playVideo(refreshLayout.getRecyclerView());
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        // Tab labels are sized so about five and a half fit across the screen after a 54dp margin;
        // for example, a 1080px-wide screen at density 3 gives (1080 - 162) / 5.5 = 166 px per
        // tab.
        float margin = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 54.0F);
        stickyWidth = (int) (margin / (5.5F));
        expandedPositions = new ArrayList<>();
        cacheManager = CacheManager.get(context);
        lastDefaultSkin = ThemeSettings.defaultSkin;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is kept across onDestroyView and reused rather than inflated again. On
        // reuse, the rows are only rebound if the skin changed since this fragment last recorded
        // it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_roll_tele, container, false);
            resetLoadMore();
            initViews();
            viewRestored = false;
        } else {
            if (ThemeSettings.defaultSkin != lastDefaultSkin) {
                refreshAdapter();
            }
            viewRestored = true;
        }
        // Sticky registration replays events posted while no view existed. It is paired with the
        // unregister in onDestroyView, so each onCreateView registers again.
        EventBus.getDefault().registerSticky(this);
        return rootView;
    }

    @Override
    protected void onLazyLoad() {
        loadCache();
        loadData("0", false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        if (isVisibleToUser) {
            schedulePlayVideo();
            startPageTracking();
        } else {
            endPageTracking();
            showVideoCover();
            cancelPlayMessages();
            hidePromptAnimation();
            releaseVideo();
        }
    }

    /**
     * mIsHidden is true while a tracked page session is open; because of this guard, calls from
     * both onResume and setUserVisibleHint start only one session.
     */
    private void startPageTracking() {
        if (!mIsHidden) {
            mStartTime = new Date();
            mIsHidden = true;
            AnalyticsTracker.trackPageStart(getFragmentName(), "首页电报");
        }
    }

    /**
     * Ends the session only if startPageTracking opened one, then clears both fields so a second
     * call does nothing.
     */
    private void endPageTracking() {
        if (mStartTime != null && mIsHidden) {
            trackEvent("hometelegera", "首页电报");
            AnalyticsTracker.trackPageEnd(getFragmentName(), "首页电报");
            mStartTime = null;
            mIsHidden = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TimerManager.getInstance().start(3000);
        if (getUserVisibleHint()) {
            startPageTracking();
            schedulePlayVideo();
            // After a pause or view reuse, the rows are rebound so they reflect changes made while
            // the page was away.
            if (viewRestored) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the next onResume as a return, so it rebinds the list.
        viewRestored = true;
        hideUpdateTip();
        // Video is released only if this tab was the visible one; otherwise
        // setUserVisibleHint(false) has already done it.
        if (isUserVisible) {
            endPageTracking();
            showVideoCover();
            releaseVideo();
        }
    }

    private void initViews() {
        stickyLayout = rootView.findViewById(R.id.rolling_sticky_layout);
        sectionNameView = (TextView) rootView.findViewById(R.id.roll_item_section_name);
        lottieContainer = (RelativeLayout) rootView.findViewById(R.id.lottie_body);
        loadingRoot = (RelativeLayout) rootView.findViewById(R.id.avi_loading_root);
        // Must run before the adapter is built, because suspensionBody is found here and put into
        // the adapter extras below; initVideoHelper must also run before the scroll listener calls
        // scrollHelper.
        initHeaderViews();
        initVideoHelper();
        refreshInfoView = (TextView) rootView.findViewById(R.id.tv_refreshinfo);
        refreshLayout = (RefreshLoadingLayout) rootView.findViewById(R.id.rolling_listview);
        refreshLayout.setEnableRefresh(true);
        adapter = new MultiTypeAdapter<Object>() {
            @Override
            @NonNull
            public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int position) {
                if (item instanceof ArticleDetail) {
                    ArticleDetail articleDetail = (ArticleDetail) item;
                    return (articleDetail.is_ad == 0) ? RollItemViewHolder.class : RollAdViewHolder.class;
                }
                if (item instanceof ArrayList) {
                    return RollTopBannerHolder.class;
                }
                if (item instanceof String) {
                    return RollStickyViewHolder.class;
                }
                return RollItemViewHolder.class;
            }
        };
        adapter.putExtra(EXPANDED_KEY, expandedPositions);
        adapter.putExtra(EXPLAIN_STATE_KEY, false);
        adapter.putExtra(ROLL_VIEW_KEY, suspensionBody);
        RecyclerView recyclerView = refreshLayout.getRecyclerView();
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Zero durations make changed, added, moved and removed rows update without animation,
        // including the full rebinds triggered when a video starts.
        itemAnimator.setChangeDuration(0);
        itemAnimator.setAddDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        final LinearLayoutManager layoutManager = refreshLayout.getManager();
        // One stickyLayout view is moved between the row at adapter position 1 and the floating
        // suspensionBody. A View can have only one parent, so it is always removed from its
        // current parent before being added to the other.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisible, lastVisible;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                if (stickyIndex == 1) {
                    // Position 0 is still visible, so the header row is on screen and the header
                    // is put back inline; findViewByPosition returns null if row 1 is not laid
                    // out, and in that case nothing moves.
                    if (firstVisible < stickyIndex) {
                        ViewGroup newContainer = (ViewGroup) layoutManager.findViewByPosition(1);
                        ViewGroup oldContainer = (ViewGroup) stickyLayout.getParent();
                        if((newContainer!=null)&&(oldContainer!=newContainer)){
                            if (oldContainer != null) {
                                oldContainer.removeView(stickyLayout);
                            }
                            newContainer.addView(stickyLayout);
                            // lottieContainer child 1 is the prompt animation added by
                            // showPromptAnimation; if one exists, it is resumed after the header
                            // is reattached.
                            final int oldCount = lottieContainer.getChildCount();
                            if (oldCount > 1) {
                                LottieAnimationView promptAnimationView = (LottieAnimationView) lottieContainer.getChildAt(1);
                                promptAnimationView.resumeAnimation();
                            }
                        }
                        if (suspensionBody != null) {
                            suspensionBody.setVisibility(View.GONE);
                        }
                    } else {
                        // The header row has scrolled away, so the header floats in suspensionBody
                        // and its date text follows the first visible row.
                        if (suspensionBody != null) {
                            suspensionBody.setVisibility(View.VISIBLE);
                        }
                        ViewGroup newContaine2 = (ViewGroup) stickyLayout.getParent();
                        if (newContaine2 != suspensionBody) {
                            if (newContaine2 != null) {
                                newContaine2.removeView(stickyLayout);
                            }
                            final int oldCount = lottieContainer.getChildCount();
                            if (oldCount > 1) {
                                LottieAnimationView promptAnimationView = (LottieAnimationView) lottieContainer.getChildAt(1);
                                promptAnimationView.resumeAnimation();
                            }
                            suspensionBody.addView(stickyLayout);
                        }
                        updateStickyTime(firstVisible);
                    }
                }
                // The visible count passed on is lastVisible - firstVisible + 2; for example, rows
                // 3 to 7 give 6.
                scrollHelper.onScrolled(recyclerView, firstVisible, lastVisible, lastVisible - firstVisible + 2);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollHelper.onScrollStateChanged(recyclerView, newState);
            }
        });

        adapter.setLoadMoreEnabled(true);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new RefreshLoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isLoadingMore tells finishRefresh which indicator to stop: false for
                // pull-to-refresh ("0"), true for load-more ("1").
                isLoadingMore = false;
                loadData("0", false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new RefreshLoadingLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isLoadingMore = true;
                loadData("1", false);
            }
        });

    }

    /**
     * The article list is read from cache only on the first call, while banners are read every
     * time. A failed read or cast is logged and leaves that list null, and restoreCache then shows
     * nothing.
     */
    private void loadCache() {
        Log.d(TAG, "mCache dealAche ROLL_CACHE_LIST=" + CACHE_LIST_KEY + ",ROLL_CACHE_BANNER=" + CACHE_BANNER_KEY);

        ArrayList<ArticleDetail> articleList = null;
        ArrayList<Banner> bannerList = null;
        if (firstLoad) {
            firstLoad = false;
            try {
                articleList = (ArrayList<ArticleDetail>) cacheManager.getAsObject(CACHE_LIST_KEY);
            } catch (Exception e) {
                Log.d(TAG, "mCache getAsObject Article error e=" + e.getMessage());
            }
        }

        try {
            bannerList = (ArrayList<Banner>) cacheManager.getAsObject(CACHE_BANNER_KEY);
        } catch (Exception e) {
            Log.d(TAG, "mCache getAsObject Banner error e=" + e.getMessage());
        }
        restoreCache(articleList, bannerList);
    }

    /**
     * 初始化视频辅助类
     */
    private void initVideoHelper() {
        // Fallback sizes are used when the fragment has no activity. Otherwise the width is 120dp
        // and the height is the screen height minus 45dp, both in pixels.
        int videoWidth = 240;
        int videoHeight = 1200;
        if (getActivity() != null) {
            videoWidth = DensityUtils.dp2px(getActivity(), 120.0F);
            videoHeight = DensityUtils.getScreenHeight((Context)getActivity()) - DensityUtils.dp2px(getActivity(), 45.0F);
        }
        scrollHelper = new ScrollCalculatorHelper(R.id.roll_video_banner, videoWidth, videoHeight);
        // When playback really starts, every row is rebound so the rows reflect the playing state.
        scrollHelper.setPlayStartListener(new ScrollCalculatorHelper.PlayStartListener() {
            @Override
            public void onPlayStart() {
                if (com.shuyu.gsyvideoplayer.GSYVideoManager.instance().isPlaying() && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initHeaderViews() {
        suspensionBody = (FrameLayout) rootView.findViewById(R.id.suspension_body);
        hScrollView = (ObservableHScrollView) rootView.findViewById(R.id.roll_tele_hScrollView);
        allFontView = (TextView) rootView.findViewById(R.id.roll_tele_stticky_all_font);
        // Each tab label gets the width computed in onCreate. Clicks pass through
        // CommonUtils.isFastClick, so rapid repeat taps are ignored.
        allFontView.getLayoutParams().width = stickyWidth;
        allFontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick()) {
                    switchTab(allTabIndex);
                }
            }
        });
        explainFontView = (TextView) rootView.findViewById(R.id.roll_tele_stticky_explain_font);
        explainFontView.getLayoutParams().width = stickyWidth;
        explainFontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick()) {
                    switchTab(0);
                }
            }
        });
        importantFontView = (TextView) rootView.findViewById(R.id.roll_tele_stticky_important_font);
        importantFontView.getLayoutParams().width = stickyWidth;
        importantFontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick()) {
                    switchTab(1);
                }
            }
        });
        pushFontView = (TextView) rootView.findViewById(R.id.roll_tele_stticky_push_font);
        pushFontView.getLayoutParams().width = stickyWidth;
        pushFontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick()) {
                    switchTab(2);
                }
            }
        });
        remindFontView = (TextView) rootView.findViewById(R.id.roll_tele_stticky_remind_font);
        remindFontView.getLayoutParams().width = stickyWidth;
        remindFontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick()) {
                    switchTab(3);
                }
            }
        });
        quotationFontView = (TextView) rootView.findViewById(R.id.roll_tele_stticky_quotation_font);
        quotationFontView.getLayoutParams().width = stickyWidth;
        quotationFontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick()) {
                    switchTab(5);
                }
            }
        });
        fundFontView = (TextView) rootView.findViewById(R.id.roll_tele_stticky_fund_font);
        fundFontView.getLayoutParams().width = stickyWidth;
        fundFontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick()) {
                    // The fund tab also scrolls the tab strip to x = 3000 before switching; the
                    // RollPlaceholder event does the same.
                    hScrollView.scrollTo(3000, 0);
                    switchTab(6);
                }
            }
        });
        resetTabStyles();
        selectTab(currentTab);
        // Removes the floating container's first child at setup; the scroll listener later adds
        // stickyLayout into it.
        suspensionBody.removeViewAt(0);
    }

    /**
     * Only the "all" label gets its typeface reset, because selectTab makes only that label bold.
     */
    private void resetTabStyles() {
        allFontView.setSelected(false);
        allFontView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        explainFontView.setSelected(false);
        importantFontView.setSelected(false);
        pushFontView.setSelected(false);
        remindFontView.setSelected(false);
        quotationFontView.setSelected(false);
        fundFontView.setSelected(false);
    }

    /**
     * Besides the selected state, each tab sends a telegraph_screening analytics event with its
     * own label. An unknown index falls back to the "all" label, but without bold text.
     */
    private void selectTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                explainFontView.setSelected(true);
                trackScreening("解读");
                break;
            case 1:
                importantFontView.setSelected(true);
                trackScreening("加红");
                break;
            case 2:
                pushFontView.setSelected(true);
                trackScreening("推送");
                break;
            case 3:
                remindFontView.setSelected(true);
                trackScreening("提醒");
                break;
            case 5:
                quotationFontView.setSelected(true);
                trackScreening("看盘");
                break;
            case 6:
                fundFontView.setSelected(true);
                trackScreening("基金");
                break;
            case 4:
                allFontView.setSelected(true);
                allFontView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                trackScreening("全部");
                break;
            default:
                allFontView.setSelected(true);
                trackScreening("全部");
                break;
        }
    }

    /**
     * Subtracts 2 for the banner and date rows. For example, first visible position 5 reads
     * rollDataList[3], and positions 0 and 1 clamp to index 0. An index past the end, or a time of
     * 0 or less, leaves the text unchanged.
     */
    private void updateStickyTime(int first) {
        int dataIndex = first - 2;
        dataIndex = dataIndex < 0 ? 0 : dataIndex;
        if(dataIndex < rollDataList.size()){
            long timeInMillis = rollDataList.get(dataIndex).getTimeInMillis();
            if(timeInMillis > 0){
                String eDateText = DateUtils2.format(timeInMillis, DateUtils2.DATE_FORMAT);
                sectionNameView.setText(eDateText);
            }
        }
    }

    /**
     * Uses the date of the first non-ad item; if every item is an ad, the time stays 0 and 0 is
     * formatted. The text is also written to the header, and the caller stores the returned string
     * as the list row at index 1.
     */
    private String getStickyTimeText() {
        long timeInMillis = 0;
        for(ArticleDetail articleDetail : rollDataList){
            if (articleDetail.is_ad == 0) {
                timeInMillis = articleDetail.getTimeInMillis();
                break;
            }
        }
        Logger2.logDebug("getETime mRollDataList size=" + rollDataList + ",timeInMillis=" + timeInMillis);
        String eDateText = DateUtils2.format(timeInMillis, DateUtils2.DATE_FORMAT);
        if(sectionNameView!=null){
            sectionNameView.setText(eDateText);
        }
        return eDateText;
    }

    private void resetLoadMore(){
       isLoadingMore = false;
    }

    //加载数据
    public void loadData(final String loadType, final boolean showPrompt) {
        // For load-more, the cursor is the ctime of the last non-ad item; ad rows are skipped
        // while scanning backward from the end.
        if (loadType.equals("1") && rollDataList.size() > 0) {
            for (int i = rollDataList.size() - 1; i >= 0; i--) {
                ArticleDetail data = rollDataList.get(i);
                if (data.is_ad == 0) {
                    lastCtime = data.ctime + "";
                    break;
                }
            }
        }
        if(loadType.equals("0")){
            //广告
            AdManager.getInstance().fetchTeleShareAd();
        }
        // For a refresh, the cursor is the ctime of the very first item, whatever its type.
        if (loadType.equals("0") && rollDataList.size() > 0) {
            lastCtime = rollDataList.get(0).ctime + "";
        }
        // The tab is captured at request time. If the user switches tabs before the reply arrives,
        // the reply is dropped, so a tab-4 response never fills tab 6.
        final int tabIndex = currentTab;
        RollApi.getRollList(TAB_TYPES[tabIndex], loadType, lastCtime, new ResultCallback2<NewsFeedBean>() {
            @Override
            public void onSuccess(@NonNull NewsFeedBean feedBean) {
                if (currentTab != tabIndex) {
                    return;
                }
                if (loadType.equals("0")) {
                    // saveToCache must run before showUpdateTip, because showUpdateTip clears
                    // skipUpdateTip, which saveToCache still needs to read.
                    saveToCache(feedBean);
                    showUpdateTip(feedBean.updateNum, currentTab);
                    if (expandedPositions != null) {
                        expandedPositions.clear();
                    } else {
                        expandedPositions = new ArrayList<>();
                    }
                    listItems.clear();
                    rollDataList.clear();
                    listItems.add(feedBean.bannerses);
                    stickyIndex = 1;
                    if (isUserVisible && currentTab == allTabIndex) {
                        hideBadge();
                    }
                }
                final ArrayList<ArticleDetail> rolls = feedBean.rollData;
                if(rolls.size()>0){
                    // Marks an item needShowSticky when its formatted date differs from the one
                    // before it in this page. For items dated A, A, B, only the third is marked.
                    // Pairs where either time is 0 or less are skipped, so their flag keeps its
                    // old value.
                    for(int i = 0; i < feedBean.rollData.size(); i++){
                        long timeInMillis = rolls.get(i).getTimeInMillis();
                        if(timeInMillis > 0 && i <feedBean.rollData.size()-1){
                            String eDateText = DateUtils2.format(timeInMillis, DateUtils2.DATE_FORMAT);
                            ArticleDetail item = rolls.get(i+1);
                            long nextTimeInMillis = item.getTimeInMillis();
                            if(nextTimeInMillis > 0){
                                String nextEDateText = DateUtils2.format(nextTimeInMillis, DateUtils2.DATE_FORMAT);
                                item.needShowSticky = !nextEDateText.equals(eDateText);
                            }
                        }
                    }
                }
                rollDataList.addAll(rolls);
                // On a refresh, the date row goes between the banner and the articles. A load-more
                // only appends articles after the existing rows.
                if(loadType.equals("0")){
                    listItems.add(getStickyTimeText());
                }
                listItems.addAll(rolls);
                // The same listItems instance is passed every time, so the adapter shows whatever
                // has been added to it.
                adapter.setItems(listItems);
                // The prompt animation is requested only through scrollToTopLoad; every other load
                // removes any prompt that is showing.
                if(showPrompt){
                    showPromptAnimation();
                } else {
                    hidePromptAnimation();
                }
                // Runs on success, error and failure alike, so the spinner and the loading overlay
                // are always cleared, except when a stale response was dropped above.
                finishRefresh();
            }

            @Override
            public void onError(BaseResult error) {
                finishRefresh();
            }


            @Override
            public void onFailure() {
                finishRefresh();
            }
        });
    }

    /**
     * Replaces any prompt already at child index 1. It plays prompt.json, or prompt_white.json
     * when the default skin is off, at 1.5x speed, and the view removes itself from the container
     * when the animation ends.
     */
    private void showPromptAnimation() {
        final FragmentActivity activity = getActivity();
        if(activity!=null){
            final LottieAnimationView lottieView = new LottieAnimationView(activity);
            final int oldCount = lottieContainer.getChildCount();
            if(oldCount>1){
                lottieContainer.removeViewAt(1);
            }
            String defaultPrompt = "prompt";
            if(!ThemeSettings.defaultSkin){
                defaultPrompt += "_white";
            }
            lottieView.setAnimation(defaultPrompt+".json");
            lottieContainer.addView(lottieView);
            lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    lottieContainer.removeView(lottieView);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            lottieView.setSpeed(1.5f);
            lottieView.playAnimation();
        }
    }

    private void hidePromptAnimation() {
        if(lottieContainer!=null){
            final int oldCount = lottieContainer.getChildCount();
            if(oldCount>1){
                lottieContainer.removeViewAt(1);
            }
        }
    }

    /**
     * Both lists must be non-empty, or nothing changes. The parameter hides the field of the same
     * name, so "this." is used to reach the field. The list is built in the same shape a refresh
     * produces, and the loading overlay is hidden.
     */
    private void restoreCache(ArrayList<ArticleDetail> rollDataList, ArrayList<Banner> bannerData){
        if (rollDataList == null || rollDataList.size() == 0 || bannerData == null || bannerData.size() == 0){
            return;
        }
        Log.d(TAG, "refreshCacheData ");
        expandedPositions.clear();
        listItems.clear();
        this.rollDataList.clear();
        listItems.add(bannerData);
        stickyIndex = 1;
        this.rollDataList.addAll(rollDataList);
        listItems.add(getStickyTimeText());
        listItems.addAll(rollDataList);
        adapter.setItems(listItems);
        if(loadingRoot!=null){
            loadingRoot.setVisibility(View.GONE);
        }
    }

    private void finishRefresh(){
        if (refreshLayout != null) {
            if (isLoadingMore) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.refreshSuccess();
            }
        }
        if(loadingRoot!=null){
            loadingRoot.setVisibility(View.GONE);
        }
    }

    /**
     * The article list is cached only for the "all" tab and not on the first refresh after a tab
     * switch, so the cache always holds the unfiltered feed; banners are cached on every refresh.
     */
    private void saveToCache(NewsFeedBean feedBean) {
        if (cacheManager != null) {
            if (!skipUpdateTip && currentTab == allTabIndex) {
                cacheManager.put(CACHE_LIST_KEY, feedBean.rollData);
            }
            cacheManager.put(CACHE_BANNER_KEY, feedBean.bannerses);
        }
    }

    private void hideBadge() {
        // The hosting activity is cast to MainTabActivity, and the badge at index 0 is hidden;
        // loadData calls this only after a visible refresh of the "all" tab.
        MainTabActivity activity = (MainTabActivity) getActivity();
        if (activity != null) {
            activity.hiddenBadgeAtIndex(0);
        }
    }

    private void hideUpdateTip() {
        if (refreshInfoView != null) {
            refreshInfoView.clearAnimation();
            refreshInfoView.setVisibility(View.GONE);
        }
    }

    private void showUpdateTip(int updateNum, int tabIndex) {
        // The tip shows only when updateNum > 0, the tab is "all" and no skip is pending.
        // Otherwise the pending skip is cleared, so a skip covers exactly one refresh: switching
        // tabs and then refreshing with 5 updates shows nothing, and the following refresh shows
        // the tip again.
        if (updateNum > 0 && tabIndex == allTabIndex && ! skipUpdateTip) {
            if (refreshInfoView != null) {
                refreshInfoView.setVisibility(View.VISIBLE);
                refreshInfoView.setText("更新了" + updateNum + "条快讯");
            }
            if (getActivity() != null) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_animation);
                refreshInfoView.startAnimation(animation);
            }
        } else {
            skipUpdateTip = false;
            if (refreshInfoView != null) {
                refreshInfoView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Called from outside the fragment to allow or block pull-to-refresh; before the view exists,
     * it does nothing.
     */
    public void setEnableRefresh(boolean enableRefresh) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enableRefresh);
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showVideoCover() {
        if (scrollHelper != null && scrollHelper.getCoverImage() != null) {
            scrollHelper.getCoverImage().setVisibility(View.VISIBLE);
        }
    }

    private void cancelPlayMessages() {
        if (playHandler != null) {
            // Removes every pending what=1 message, so no delayed playback fires after the page is
            // hidden or destroyed.
            while (playHandler.hasMessages(1)) {
                playHandler.removeMessages(1);
            }
        }
    }

    private void schedulePlayVideo() {
        // Keeps at most one play request pending, so repeated visibility and resume calls queue
        // playback only once, 500 ms later.
        if (playHandler != null && !playHandler.hasMessages(1)) {
            playHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    private void releaseVideo() {
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }

    /**
     * Only changes the selection, the current tab and the skip flag, and posts ToggleState(false);
     * it does not request data itself.
     */
    private void switchTab(int tabIndex) {
        resetTabStyles();
        selectTab(tabIndex);
        currentTab = tabIndex;
        skipUpdateTip = true;
        EventBus.getDefault().post(new ToggleState(false));
    }

    public void scrollToTopAndRefresh() {
        if (refreshLayout != null) {
            refreshLayout.getRecyclerView().scrollToPosition(0);
            // With a layout, the reload goes through refreshLayout.retry(); before initViews has
            // run, a refresh is requested directly.
            refreshLayout.retry();
        } else {
            loadData("0", false);
        }
    }

    public void scrollToTopLoad() {
        if (refreshLayout != null) {
            refreshLayout.getRecyclerView().scrollToPosition(0);
            loadData("0", true);
        }
    }

    public void onEventMainThread(BooleanHolder skinChange) {
        Logger2.logError("SkinChangeEven ");
        // Records the new skin flag so onCreateView does not rebind again for the same change.
        lastDefaultSkin = skinChange.flag;
        refreshAdapter();
    }

    public void onEventMainThread(OffsetValue value) {
        int offset = value.offset;
        // Toasts the payment result, adding the points when offset is positive. It then opens
        // comment detail for the article id stored under ARTICLE_ID_KEY and blanks that id, so a
        // later event does not reopen it.
        String desc = offset > 0 ? "支付成功 +" + offset + "积分" : "支付成功";
        ToastUtils.show(desc);
        String articleId = (String)adapter.getExtra(ARTICLE_ID_KEY);
        if (StringUtils2.isNotBlank(articleId)) {
            ActivityNavigator.openCommentDetailById(getActivity(), articleId);
            adapter.putExtra(ARTICLE_ID_KEY, "");
        }
    }

    public void onEventMainThread(CountValue count) {
        // Only a count of 1 acts. The sticky event is removed so the next registerSticky does not
        // replay it.
        boolean refresh = count.count == 1;
        if (refresh) {
            EventBus.getDefault().removeStickyEvent(count);
            scrollToTopOrRequest();
        }
    }

    public void onEventMainThread(RollPlaceholder holder) {
        // The sticky event is removed so it is handled once. It has the same effect as tapping the
        // fund tab, but without the fast-click check.
        EventBus.getDefault().removeStickyEvent(holder);

        hScrollView.scrollTo(3000, 0);
        switchTab(6);
    }

    private void scrollToTopOrRequest() {
        if (refreshLayout != null) {
            // If a refresh is already running, it scrolls to the top and retries; otherwise it
            // only posts a ToggleState event.
            if (refreshLayout.isRefreshing()) {
                scrollToTopAndRefresh();
            } else {
                EventBus.getDefault().post(new ToggleState());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept root view is detached from its old parent, so the next onCreateView can return
        // it without it already having a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Pending play messages are dropped before the videos are released, so no delayed playback
        // starts after the fragment is gone.
        cancelPlayMessages();
        releaseVideo();
        super.onDestroy();
    }

    private void trackScreening(Object object) {
        // Sends the tab label under the "position" key of the telegraph_screening event.
        Map<String, Object> params = new HashMap<>();
        params.put("position", object);
        AnalyticsTracker.trackEventWithParams(getActivity(), "telegraph_screening", params);
    }
}
