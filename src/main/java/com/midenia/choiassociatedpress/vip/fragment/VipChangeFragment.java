/*
 * Builds a VIP subscription page as one RecyclerView whose rows are typed objects (banner list,
 * column list, tab row, section rows, messages, free items), all rebuilt from one request on each
 * load. A tab bar held in a static field moves between a fixed container and the tab row of the
 * list as the list scrolls. A ViewPager of empty Space pages only holds the selected tab, which
 * MagicIndicator follows. Scroll callbacks compare each section's first row against pinnedOffset
 * to choose the tab, and tapping a tab scrolls the list to its section. EventBus events,
 * registered in onCreate and unregistered in onDestroy, trigger reloads, column red-dot changes
 * and article read records.
 */
package com.midenia.choiassociatedpress.vip.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.common.util.SectionPrefs.Section;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.PagerTitleView;
import com.midenia.choiassociatedpress.common.widget.SkinPagerIndicator;
import com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.main.widget.MainTopView;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;
import com.midenia.choiassociatedpress.rolling.bean.Banner;
import com.midenia.choiassociatedpress.rolling.widget.DepthTabRecyclerView;
import com.midenia.choiassociatedpress.talk.PurchasedActivity;
import com.midenia.choiassociatedpress.vip.VipApi;
import com.midenia.choiassociatedpress.vip.adapter.VipBannerHolder;
import com.midenia.choiassociatedpress.vip.adapter.VipColumnViewHolder;
import com.midenia.choiassociatedpress.vip.adapter.VipFeedbackHolder;
import com.midenia.choiassociatedpress.vip.adapter.VipFreeMessageHolder;
import com.midenia.choiassociatedpress.vip.adapter.VipMessageHolder;
import com.midenia.choiassociatedpress.vip.adapter.VipMoreViewHolder;
import com.midenia.choiassociatedpress.vip.adapter.VipTabViewHolder;
import com.midenia.choiassociatedpress.vip.adapter.VipTopViewHolder;
import com.midenia.choiassociatedpress.vip.event.VipCountEvent;
import com.midenia.choiassociatedpress.vip.event.VipFlagEvent;
import com.midenia.choiassociatedpress.vip.event.VipIdEvent;
import com.midenia.choiassociatedpress.vip.event.VipPairEvent;
import com.midenia.choiassociatedpress.vip.event.VipReadEvent;
import com.midenia.choiassociatedpress.vip.event.VipTextEvent;
import com.midenia.choiassociatedpress.vip.event.VipToggleEvent;
import com.midenia.choiassociatedpress.vip.model.StringCollector;
import com.midenia.choiassociatedpress.vip.model.VipFreeItem;
import com.midenia.choiassociatedpress.vip.model.VipMessage;
import com.midenia.choiassociatedpress.vip.model.VipPageData;
import com.midenia.choiassociatedpress.vip.model.VipPreference;
import com.midenia.choiassociatedpress.vip.model.VipProduct;
import com.midenia.choiassociatedpress.vip.vipchange.ColumnList;
import com.midenia.choiassociatedpress.vip.widget.FastScrollManger;
import com.midenia.choiassociatedpress.vip.widget.VipPullRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import platform.util.NetworkUtil;
import platform.util.SharedPrefs;

/**
 * VIP订阅
 */
public class VipChangeFragment extends BaseFragment {

    /**
     * Inflated once in initSharedTabView and set back to null in onDestroy; being static, it is
     * shared by every instance of this fragment until then.
     */
    public static View sharedTabView;
    private static final String LOG_TAG = "VipChangeFragment";

    private MainTabActivity mainActivity;

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private VipPullRefreshHeader refreshHeader;
    private LinearLayout errorView;
    private RelativeLayout loadingLayout;
    private AVLoadingIndicatorView loadingView;
    private DepthTabRecyclerView recyclerView;
    private ViewGroup tabContainer;
    private MagicIndicator magicIndicator;
    private SkinPagerIndicator indicatorView;
    /**
     * One title per tab, rebuilt on every load by initPagerAndNavigator; its length also sets the
     * page count of both the navigator and the pager.
     */
    private PagerTitleView[] titleViews;
    private ViewPager contentPager;
    private MultiTypeAdapter<Object> listAdapter;
    private MainTopView topView;
    private FastScrollManger layoutManager;
    /**
     * Row view at headerItemIndex while it is laid out, or null once it scrolls off;
     * updateTabParent uses it as the tab bar's host inside the list.
     */
    private ViewGroup currentHeaderParent;
    /**
     * Index in items of the StringCollector tab row: 0, 1 or 2 depending on whether a banner and a
     * column row come first. At 0 the scroll listener and the post-load steps skip all tab
     * handling.
     */
    private int headerItemIndex;
    /**
     * 0 when the response has no banner; otherwise 0.53 of the screen width, e.g. 1080 px gives
     * 572.
     */
    private int topImageHeight;
    private int titleHeightPx;
    private int tabHeightPx;
    /**
     * Line a section's first row must reach to count as current: tabHeightPx alone, or title plus
     * tab height when a banner lets the list run under topView.
     */
    private int pinnedOffset;

    /**
     * Same list object the adapter is built over, so clearing, refilling and notifying it redraws
     * the whole page.
     */
    private List<Object> items;
    /**
     * Columns from the last successful load; their read flags are what the column row shows as red
     * dots.
     */
    private ArrayList<VipProduct> columnList;
    private StringCollector headerSection;
    /**
     * Item index for each tab, kept parallel to headerSection.items.
     */
    private ArrayList<Integer> tabPositions;
    /**
     * Reset to false at the start of each load; the first sticky section sets it and adds no row
     * of its own, because the tab row stands in for it.
     */
    private boolean trialPending;

    private SharedPrefs redDotPrefs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainTabActivity) getActivity();
        // Stores one boolean per column id plus the aggregate key "vip_red_dot".
        redDotPrefs = new SharedPrefs(getActivity(), "vip_column_reddot");
        EventBus.getDefault().register(this);
        // Converted once here; both feed pinnedOffset and the threshold in updateTopAlpha.
        tabHeightPx = DensityUtils.dp2px(mainActivity, 44f);
        titleHeightPx = DensityUtils.dp2px(mainActivity, 50f);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(LOG_TAG, " ---  onCreateView ---- hasTopImage=" + topImageHeight);
        // Runs before the rootView check so that a new tab bar is inflated after onDestroy cleared
        // the static one; it needs mainActivity from onCreate.
        initSharedTabView();
        // rootView outlives onDestroyView, so views are set up and the first load runs only once
        // per fragment instance; later calls return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vip_change, container, false);
            // Must run before initViews, since the adapter is created over items.
            lazyLoad();
            initViews();
            loadVipData();
        }
        return rootView;
    }

    private void lazyLoad() {
        if (items == null) {
            items = new ArrayList<>();
        }
        columnList = new ArrayList<>();
    }

    private void initViews() {
        initRefresh();
        initErrorView();
        initLoadingView();

        // topView starts fully transparent in scroll mode until updateTopAlpha knows whether there
        // is a banner.
        topView = (MainTopView) rootView.findViewById(R.id.vip_top_rootLayout);
        topView.setVipScrollModel(true);
        topView.setTopViewBackgroundAlpha(0);

        tabContainer = (ViewGroup) rootView.findViewById(R.id.vip_tab_body);
        contentPager = (ViewPager) rootView.findViewById(R.id.vip_fake_viewpager);
        recyclerView = (DepthTabRecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new FastScrollManger(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new MultiTypeAdapter<Object>(items) {
            @Override
            @NonNull
            public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int position) {
                // Chooses the row type by the item's class: the banner ArrayList first, then
                // ColumnList, the tab row, enabled VipPreference (sticky section) versus disabled
                // (trailing "more" row), messages and free items; anything else, including the
                // plain Object added last in buildItems, falls through to VipFeedbackHolder.
                return item instanceof List ? VipBannerHolder.class
                        : item instanceof ColumnList ? VipColumnViewHolder.class
                        : item instanceof StringCollector ? VipTabViewHolder.class
                        : item instanceof String ? VipTopViewHolder.class
                        : item instanceof VipPreference ? ((VipPreference) item).isEnabled() ? VipTopViewHolder.class : VipMoreViewHolder.class
                        : item instanceof VipMessage ? VipMessageHolder.class
                        : item instanceof VipFreeItem ? VipFreeMessageHolder.class
                        : VipFeedbackHolder.class;
            }
        };
        recyclerView.setAdapter(listAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Alpha is updated on every scroll; moving the tab bar and selecting a tab only
                // make sense once a tab row exists past index 0.
                updateTopAlpha();
                if (headerItemIndex > 0) {
                    // findViewByPosition returns null when the tab row is not laid out, which
                    // updateTabParent treats as scrolled away and pins the bar in tabContainer.
                    currentHeaderParent = (ViewGroup) layoutManager.findViewByPosition(headerItemIndex);
                    updateTabParent();
                    syncTabWithPager();
                }
            }
        });
    }

    private void initSharedTabView() {
        if (sharedTabView == null) {
            // Inflated with no parent so it can later be added to either host. magicIndicator is
            // only assigned here, so an instance that finds the static view already set keeps it
            // null and initPagerAndNavigator skips binding.
            sharedTabView = LayoutInflater.from(mainActivity).inflate(R.layout.widget_vip_tab_real_layout, null);
            magicIndicator = (MagicIndicator) sharedTabView.findViewById(R.id.vip_magic_indicator);
            sharedTabView.findViewById(R.id.iv_purchased).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged-in users open the purchased list; others are sent to the login screen
                    // for a result with request code 1013.
                    if (UserSession.isLoggedIn()) {
                        PurchasedActivity.showActivity(mainActivity, 1);
                    } else {
                        ActivityNavigator.startActivityForResult2(getActivity(), UserLoginActivity.class, 1013);
                    }
                }
            });
        }
    }

    /**
     * Runs after every buildItems, replacing the navigator and the pager adapter so the tab count
     * follows the sections of the latest load.
     */
    private void initPagerAndNavigator() {
        initTitleViews();
        initIndicatorView();

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleViews.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return titleViews[index];
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return indicatorView;
            }
        });

        // Each page is an empty Space; the pager only stores the current item so ViewPagerHelper
        // can move the indicator, and syncing code sets that item.
        contentPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titleViews.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Space space = new Space(mainActivity);
                container.addView(space);
                return space;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(((Space) object));
            }
        });

        if (magicIndicator != null) {
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, contentPager);
        }
    }

    private void initTitleViews() {
        // One title per name collected in headerSection while the sections were built.
        titleViews = new PagerTitleView[headerSection.items.size()];
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < headerSection.items.size(); i++) {
            titleViews[i] = (PagerTitleView) inflater.inflate(R.layout.widget_pager_title_view, null, false);
            titleViews[i].setPaddingDpValue(12);
            titleViews[i].setText(headerSection.items.get(i));
            final int index = i;
            titleViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scrolls to the first row of the tapped section; FastScrollManger was given
                    // pinnedOffset through setScrollOffset in applyTopBanner.
                    int position = tabPositions.get(index);
                    recyclerView.smoothScrollToPosition(position);
                }
            });
        }
    }

    private void initIndicatorView() {
        indicatorView = (SkinPagerIndicator) LayoutInflater.from(getActivity()).inflate(R.layout.widget_pager_indicator, null, false);
    }

    /**
     * Moves the single tab bar between hosts, removing it from its old parent first since an
     * Android view may have only one parent. With a banner and titleHeightPx 150, a tab row whose
     * top is 200 hosts the bar; once its top reaches 150 or less the bar moves to tabContainer,
     * which stays fixed.
     */
    private void updateTabParent() {
        ViewGroup parent = (ViewGroup) sharedTabView.getParent();
        // Not attached yet, as on the first load or after the static view was replaced: it goes
        // into the fixed container.
        if (parent == null) {
            tabContainer.addView(sharedTabView);
        } else {
            if (currentHeaderParent == null) {
                if (parent != tabContainer) {
                    parent.removeView(sharedTabView);
                    tabContainer.addView(sharedTabView);
                }
            } else {
                int childTop = currentHeaderParent.getTop();
                // With a banner topView overlays the list, so the bar pins at the title's bottom
                // edge; without one the list already starts below topView, so the line is 0.
                int top = topImageHeight == 0 ? 0 : titleHeightPx;
                if (childTop <= top && parent != tabContainer) {
                    parent.removeView(sharedTabView);
                    tabContainer.addView(sharedTabView);
                } else if (childTop > top && parent != currentHeaderParent) {
                    parent.removeView(sharedTabView);
                    currentHeaderParent.addView(sharedTabView);
                }
            }
        }
    }

    /**
     * Scans every tab whose first row is laid out: a row at or above pinnedOffset makes that tab a
     * candidate, and later candidates replace earlier ones. The first laid-out row still below the
     * line selects the tab before it and ends the scan. With tabs at [3, 10, 18], pinnedOffset
     * 132, row 10 at top 40 and row 18 at 600, tab 1 is chosen.
     */
    private void syncTabWithPager() {
        int newTab = -1;
        for (int tab = 0; tab < tabPositions.size(); tab++) {
            int position = tabPositions.get(tab);
            View tabView = layoutManager.findViewByPosition(position);
            if (tabView != null) {
                if (tabView.getTop() <= pinnedOffset && contentPager.getCurrentItem() != tab) {
                    newTab = tab;
                } else if (tabView.getTop() > pinnedOffset && contentPager.getCurrentItem() != Math.max(tab - 1, 0)) {
                    contentPager.setCurrentItem(tab - 1);
                    break;
                }
            }
        }
        if (newTab != -1) {
            contentPager.setCurrentItem(newTab);
        }
    }

    /**
     * Used after a reload, when no scroll event follows, and works from the visible range. It
     * starts at tab 1, so tab 0 is only reached as "tab - 1". A section starting past the last
     * visible row selects the tab before it and stops; one above the first visible row is skipped,
     * except the last tab, which is selected outright; one inside the range gets the same
     * top-versus-pinnedOffset test as syncTabWithPager.
     */
    private void syncPagerWithScroll() {
        // 计算出中间的偏移，手动更新tab
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int newTab = -1;
        for (int tab = 1; tab < tabPositions.size(); tab++) {
            int position = tabPositions.get(tab);
            if (position < last) {
                if (position < first) {
                    if (tab == tabPositions.size() - 1) {
                        // 最后一个tab, 切不换过去不行
                        if (contentPager.getCurrentItem() != tab) {
                            contentPager.setCurrentItem(tab);
                        }
                        break;
                    }
                    // 在后面
                    // 继续找
                } else {
                    View tabView = layoutManager.findViewByPosition(position);
                    if (tabView != null) {
                        int currentTabNew = contentPager.getCurrentItem();
                        if (tabView.getTop() <= pinnedOffset && currentTabNew != tab) {
                            // 在前面
                            newTab = tab;
                        } else if (tabView.getTop() > pinnedOffset && contentPager.getCurrentItem() != tab - 1) {
                            contentPager.setCurrentItem(tab - 1);
                            break;
                        }
                    }
                    // 继续找
                }
            } else {
                // tab标记不可见(在后面)
                if (contentPager.getCurrentItem() != tab - 1) {
                    contentPager.setCurrentItem(tab - 1);
                }
                // pager并不在当前可见范围， 直接退出
                break;
            }
        }
        if (newTab != -1) {
            contentPager.setCurrentItem(newTab);
        }
    }

    private void initRefresh() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.vip_refresh_layout);
        // Pull-to-refresh reruns the same request; onFinish ends the refresh animation whatever
        // the outcome.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadVipData();
            }
        });
        refreshHeader = (VipPullRefreshHeader) rootView.findViewById(R.id.vip_refresh_header);
    }

    private void initErrorView() {
        errorView = ((LinearLayout) rootView.findViewById(R.id.loading_failed_error));
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops repeated taps; with no network the error view simply stays
                // visible.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    loadVipData();
                    errorView.setVisibility(View.GONE);
                }
            }
        });

        // Offline with nothing loaded shows the error at once; the first loadVipData still runs
        // after initViews.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && (items == null || items.size() == 0)) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void initLoadingView() {
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.common_loading);
        loadingLayout.setBackgroundResource(R.color.transparent);
        loadingView = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi_loading);
        loadingView.startAnimating();
        // swallow touches while the loading overlay is shown
        loadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void showLoadingView() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Fades topView in as the banner scrolls away. With topImageHeight 572 and titleHeightPx 150,
     * totalRange is 422; a first row at top -211 gives range 211 and alpha 127. Past that range,
     * when row 0 is no longer first, or when there is no banner, scroll mode is turned off.
     */
    private void updateTopAlpha() {
        if (topImageHeight > 0) {
            int totalRange = topImageHeight - titleHeightPx;
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                View firstItem = layoutManager.findViewByPosition(0);
                float range = Math.abs(firstItem.getTop());
                if (range < totalRange) {
                    topView.setVipScrollModel(true);
                    // range is a float, so the division keeps its fraction before scaling to
                    // 0..255.
                    topView.setTopViewBackgroundAlpha((int) (range / totalRange * 255));
                    return;
                }
            }
        }
        topView.setVipScrollModel(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page start is only counted while the fragment is the visible page; the wallet page is
        // opened on every resume with MainTabActivity.walletNotice.
        if (getUserVisibleHint()) {
            startPageStat();
        }
        ActivityNavigator.openWalletPage(mainActivity, MainTabActivity.walletNotice);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startPageStat();
        } else {
            endPageStat();
        }
    }

    private void startPageStat() {
        // mIsHidden from BaseFragment acts here as a started flag, so repeated resume and
        // visibility calls count one start until endPageStat clears it.
        if (!mIsHidden) {
            mStartTime = new Date();
            mIsHidden = true;
            AnalyticsTracker.trackPageStart(getFragmentName(), "VIP");
        }
    }

    private void endPageStat() {
        // Needs both a recorded start time and the started flag, so an end without a start is
        // ignored; both are reset for the next start.
        if (mStartTime != null && mIsHidden) {
            trackEvent("VIP", "VIP");
            AnalyticsTracker.trackPageEnd(getFragmentName(), "VIP");
            mStartTime = null;
            mIsHidden = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        endPageStat();
    }

    private void loadVipData() {
        VipApi.getHomeAssembled(new ResultCallback2<VipPageData>() {
            @Override
            public void onStart() {
                // The overlay only appears when there is nothing on screen, so a refresh keeps the
                // old rows visible.
                if (items == null || items.size() == 0) {
                    showLoadingView();
                }
            }

            @Override
            public void onSuccess(@NonNull VipPageData result) {
                // listAdapter is null after onDestroy, so a response that arrives later is
                // dropped.
                if (listAdapter == null) {
                    return;
                }

                // Rows are rebuilt in a fixed order: banner, column row, tab row, sections, so
                // headerItemIndex ends up counting the rows before the tab row.
                items.clear();

                applyTopBanner(result.topBanner);

                trialPending = false;
                if (result.rollColumnList != null && result.rollColumnList.size() > 0) {
                    // The field takes the new columns while a local of the same name wraps them
                    // for the column row.
                    columnList = result.rollColumnList;
                    ColumnList columnList = new ColumnList();
                    columnList.columns = result.rollColumnList;
                    markRedDots();
                    items.add(columnList);
                }

                // Takes the tab row view for the old headerItemIndex before the rebuild; after
                // notifyDataSetChanged it is used as the bar's current host.
                if (headerItemIndex > 0) {
                    currentHeaderParent = (ViewGroup) layoutManager.findViewByPosition(headerItemIndex);
                }

                buildItems(result);
                listAdapter.notifyDataSetChanged();

                // No scroll event follows a data change, so the bar host and the tab are updated
                // here, using the visible range instead.
                if (headerItemIndex > 0) {
                    updateTabParent();
                    syncPagerWithScroll();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs on success and on failure, hiding both the overlay and the pull-to-refresh
                // header.
                hideLoadingView();
                refreshLayout.finishRefresh();
            }

            @Override
            protected void onFailure(FailureResult failure) {
                super.onFailure(failure);
                // A failed refresh keeps the old content; only an empty page shows the error and
                // turns off topView's scroll mode.
                if (items == null || items.size() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                    topView.setVipScrollModel(false);
                }
            }
        });
    }

    /**
     * Each column whose id is stored as true gets read set, the aggregate key is set, and the main
     * tab's red dot is shown, through the activity or, without one, through VipToggleEvent.
     */
    private void markRedDots() {
        for (VipProduct product : columnList) {
            String columnId = "" + product.id;
            boolean hasRead = redDotPrefs.getBoolean(columnId, false);
            if (hasRead) {
                product.read = true;
                redDotPrefs.putBoolean("vip_red_dot", true);
                if (mainActivity != null) {
                    mainActivity.showVipRedDot();
                } else {
                    EventBus.getDefault().post(new VipToggleEvent(true));
                }
            }
        }
    }

    /**
     * With a banner, the refresh layout loses its BELOW rule so the list runs under topView and
     * pinnedOffset adds the title height; without one it sits below topView. At density 3 that is
     * 150 + 132 = 282 versus 132.
     */
    private void applyTopBanner(ArrayList<Banner> topBanner) {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        if (topBanner.size() > 0) {
            topImageHeight = (int) (DensityUtils.getScreenWidth(mainActivity) * 0.53F);
            refreshHeader.setTopView(topView);
            rlp.removeRule(RelativeLayout.BELOW);
            pinnedOffset = titleHeightPx + tabHeightPx;
            layoutManager.setScrollOffset(pinnedOffset);
            items.add(topBanner);
        } else {
            topImageHeight = 0;
            refreshHeader.setTopView(null);
            topView.setVisibility(View.VISIBLE);
            rlp.addRule(RelativeLayout.BELOW, R.id.vip_top_rootLayout);
            pinnedOffset = tabHeightPx;
            layoutManager.setScrollOffset(pinnedOffset);
        }
        updateTopAlpha();
    }

    private void buildItems(VipPageData result) {
        // The tab row goes at the current end, after any banner and column row.
        headerItemIndex = items.size();
        headerSection = new StringCollector();
        tabPositions = new ArrayList<>();
        items.add(headerSection);

        // Sections always come in this order, and a null or empty list adds nothing.
        addArticleSection(result.subscribedList, "已购");
        addArticleSection(result.followList, "关注");
        addArticleSection(result.recommendList, "最新");

        ArrayList<VipFreeItem> freeItems = result.freeTop;
        if (freeItems != null && freeItems.size() > 0) {
            addSection("试读", true);
            freeItems = loadPlanReadStates(freeItems);
            items.addAll(freeItems);
        }

        // Plain object added last; it maps to VipFeedbackHolder through the adapter's fallback.
        items.add(new Object()); // 临时添加item，处理尾部TAB
        initPagerAndNavigator();
    }

    /**
     * A message counts as read when its id is in the Interaction section of SectionPrefs, which
     * onEventMainThread(VipReadEvent) fills.
     */
    private ArrayList<VipMessage> loadArticleReadStates(ArrayList<VipMessage> result) {
        for (VipMessage message : result) {
            String articleId = "" + message.id;
            boolean hasRead = SectionPrefs.getInstance().containsInSection(articleId, SectionPrefs.Section.Interaction);
            message.read = hasRead;
        }
        return result;
    }

    /**
     * Same read lookup as loadArticleReadStates, for free items.
     */
    private ArrayList<VipFreeItem> loadPlanReadStates(ArrayList<VipFreeItem> result) {
        for (VipFreeItem message : result) {
            String articleId = "" + message.id;
            boolean hasRead = SectionPrefs.getInstance().containsInSection(articleId, SectionPrefs.Section.Interaction);
            message.read = hasRead;
        }
        return result;
    }

    /**
     * A sticky section becomes a tab whose position is the index of the row right after its own
     * row. With a banner and columns, the tab row is at 2; a first section of three messages adds
     * no row, so its position is 3. Its "more" row lands at 6, the next section's row at 7, and
     * that position is 8. Blank titles add nothing.
     */
    private void addSection(String title, boolean sticky) {
        if (StringUtils2.isNotBlank(title)) {
            VipPreference section = new VipPreference();
            section.setEnabled(sticky);
            section.setKey(title);
            if (sticky) {
                // the first sticky section uses the shared tab bar as its header
                if (trialPending) {
                    items.add(section);
                } else {
                    trialPending = true;
                }
                int position = items.size();
                headerSection.addItem(title);
                tabPositions.add(position);
            } else {
                items.add(section);
            }
        }
    }

    private void addArticleSection(ArrayList<VipMessage> list, String name) {
        if (list != null && list.size() > 0) {
            addSection(name, true);
            for (int i = 0; i < list.size(); i++) {
                VipMessage message = list.get(i);
                // Each message is tagged with its section name.
                message.extra = name;
            }
            list = loadArticleReadStates(list);
            items.addAll(list);
            // Only these two sections get a non-sticky trailing row, shown by VipMoreViewHolder.
            if ("已购".equals(name) || "关注".equals(name)) {
                addSection(name, false);
            }
        }
    }

    /**
     * Stores the column id and the aggregate key as true, sets read on the matching columns and
     * redraws the column row; nothing happens before columns are loaded.
     */
    public void onEventMainThread(VipIdEvent event) {
        Log.d(LOG_TAG, "VipRedDotEven");
        int columnId = event.id;
        if (columnList != null && columnList.size() > 0) {
            redDotPrefs.putBoolean("" + columnId, true);
            redDotPrefs.putBoolean("vip_red_dot", true);
            for (VipProduct product : columnList) {
                if (product.id == columnId) {
                    product.read = true;
                }
            }
            refreshRedDotItems();
        }
    }

    /**
     * The column row follows the banner when there is one, so it is at index 1 with a banner and 0
     * without.
     */
    private void refreshRedDotItems() {
        if (listAdapter != null) {
            if (topImageHeight == 0) {
                // ColumnList
                listAdapter.notifyItemChanged(0);
            } else {
                // ColumnList
                listAdapter.notifyItemChanged(1);
            }
        }
    }

    /**
     * The id falls back to -1 when the text is blank or not a number. Matching columns lose their
     * flag, and once no column is flagged the aggregate key is cleared and the main red dot
     * hidden; the per-column key in redDotPrefs stays set.
     */
    public void onEventMainThread(VipTextEvent event) {
        String columnIdNumStr = event.text;
        int columnIdNum = -1;
        if (StringUtils2.isNotBlank(columnIdNumStr)) {
            try {
                columnIdNum = Integer.parseInt(columnIdNumStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        Log.d(LOG_TAG, "VipColumnClickEven columnId=" + columnIdNumStr + ",columnIdNum=" + columnIdNum);
        if (columnList != null && columnList.size() > 0) {
            for (VipProduct temp : columnList) {
                if (temp.id == columnIdNum) {
                    temp.read = false;
                }
            }
            refreshRedDotItems();
            for (int i = 0; i < columnList.size(); i++) {
                if (columnList.get(i).read) {
                    Log.d(LOG_TAG, "VipColumnClickEven for 循环 中有小红点");
                    return;
                }
            }
            Log.d(LOG_TAG, "VipColumnClickEven for 循环结束了");
            redDotPrefs.putBoolean("vip_red_dot", false);
            if (mainActivity != null) {
                mainActivity.hideVipRedDot();
            } else {
                EventBus.getDefault().post(new VipToggleEvent(false));
            }
        }
    }

    /**
     * Only acts with a network: hides the error, jumps to the top and calls autoRefresh, which
     * reaches loadVipData through the refresh listener.
     */
    public void onEventMainThread(VipCountEvent event) {
        Log.d(LOG_TAG, "VipChangeRefreshEven");
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                errorView.setVisibility(View.GONE);
            }
            Log.d(LOG_TAG, "VipChangeRefreshEven type=" + event.count);
            if (refreshLayout != null && recyclerView != null) {
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Adds the article id to the Interaction section once and ignores -1; the list is not redrawn,
     * so loaded rows only show it after the next load.
     */
    public void onEventMainThread(VipReadEvent event) {
        Log.d(LOG_TAG, "VipMessageItemClickEven");
        int articleId = event.articleId;
        if (articleId != -1) {
            String key = "" + articleId;
            boolean hasRead = SectionPrefs.getInstance().containsInSection(key, SectionPrefs.Section.Interaction);
            if (!hasRead) {
                SectionPrefs.getInstance().addItem(Section.Interaction, "" + articleId);
            }
        }
    }

    /**
     * Reloads the whole page from the server.
     */
    public void onEventMainThread(VipFlagEvent event) {
        Log.d(LOG_TAG, "VipColumnFollowEven");
        loadVipData();
    }

    /**
     * Reloads the whole page so its content follows the new state.
     */
    public void onEventMainThread(IntHolder event) {
        Log.d(LOG_TAG, "LoginSucceedEvent");
        loadVipData();
    }

    /**
     * Reloads the whole page so its content follows the new state.
     */
    public void onEventMainThread(Marker event) {
        Log.d(LOG_TAG, "LogoutEvent");
        loadVipData();
    }

    /**
     * Reloads the page so the new purchase shows up.
     */
    public void onEventMainThread(VipPairEvent event) {
        Log.d(LOG_TAG, " VipFeaturePaySussEven 用户购买成功了 ");
        loadVipData();
    }

    public void onEventMainThread(BooleanHolder event) {
        // Only redraws existing rows, without any new request.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rootView is reused by the next onCreateView, so it is detached from the old container
        // here.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        // Ends event delivery; the null adapter makes a pending onSuccess return early, and
        // clearing the static tab bar lets the next instance inflate its own.
        EventBus.getDefault().unregister(this);
        listAdapter = null;
        if (loadingView != null) {
            loadingView.stopAnimating();
            loadingView.clearAnimation();
        }
        sharedTabView = null;
        super.onDestroy();
    }
}
