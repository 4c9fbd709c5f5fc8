/*
 * Hosts the rolling-news tab strip: a ViewPager of child fragments under a MagicIndicator title
 * bar. Two fixed leading tabs (the concern list and the tele feed) come first, followed by the
 * user's selected channels, which are read as JSON from shared prefs. lazyLoad fills titles and
 * columnIds; initTitles, buildFragments and initIndicatorView then turn those into title views,
 * fragments and an indicator, and initViewPager wires the pager, the indicator and the app bar
 * together. reloadAll reruns this whole chain when events report changed columns. EventBus events
 * received between onCreateView and onDestroyView switch pages, refresh the tele feed, restyle the
 * bar or toggle the concern red dot.
 */
package com.midenia.choiassociatedpress.rolling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.jpush.TestDialog;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.widget.SkinPagerIndicator;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.main.bean.ChannelItem;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;
import com.midenia.choiassociatedpress.quotation.FundFragment;
import com.midenia.choiassociatedpress.rolling.adapter.ChannelEditDialog;
import com.midenia.choiassociatedpress.rolling.adapter.RollFragmentAdapter;
import com.midenia.choiassociatedpress.rolling.data.CountValue;
import com.midenia.choiassociatedpress.rolling.data.IndexHolder;
import com.midenia.choiassociatedpress.rolling.data.IntRange2;
import com.midenia.choiassociatedpress.rolling.data.RollMarker;
import com.midenia.choiassociatedpress.rolling.data.RollPlaceholder;
import com.midenia.choiassociatedpress.rolling.data.ToggleState;
import com.midenia.choiassociatedpress.rolling.widget.RollPageTitle;
import com.midenia.choiassociatedpress.talk.fragments.ConcernFragment;
import com.midenia.choiassociatedpress.vip.event.VipPlaceholderEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import platform.util.SharedPrefs;

public class RollTabMainFragment extends BaseFragment implements RollingTabFragment.PageRequestListener {
    private static final String TAG = "RollTabMainFragment";

    private View rootView;
    private ViewPager viewPager;
    /**
     * Created once and reused by every buildFragments call, always at index 1; concernFragment is
     * handled the same way at index 0.
     */
    private RollTeleFragment teleFragment = new RollTeleFragment();


    private LinePagerIndicator indicatorView;
    /**
     * Holds one view per title. The navigator returns titleViews[index] for each fragment index,
     * so its length must match fragments.size().
     */
    private RollPageTitle[] titleViews;
    private ConcernFragment concernFragment = new ConcernFragment();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ImageView addButton;
    private String[] titles;
    /**
     * Parallel to titles; indexes 0 and 1 stay 0 because the fixed tabs have no column id.
     */
    private int[] columnIds;
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter navigatorAdapter;
    private AppBarLayout appBarLayout;
    /**
     * Column id of the last selected page; getTargetPosition uses it to find the same channel
     * again after the columns are rebuilt.
     */
    private int currentColumnId;
    /**
     * True only while the app bar is fully expanded; kept up to date by the offset listener.
     */
    public boolean appBarExpanded;
    /**
     * Columns with these two ids get a FundFragment page instead of a RollingTabFragment.
     */
    private final static int FUND_COLUMN_ID_ONE = 1110;
    private final static int FUND_COLUMN_ID_TWO = 1112;


    /**
     * Persists the concern-tab red-dot flag, so the dot survives rebuilds and restarts.
     */
    private final SharedPrefs noticePrefs = new SharedPrefs(MyApplication.getApp(), "NOTICE_SHAREPREFERENCE");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles and ids are computed here so they already exist when onCreateView builds the
        // views from them.
        lazyLoad();
    }

    private void lazyLoad() {
        SharedPrefs refreshSlogan = new SharedPrefs(getContext(), "refreshSlogan");
        // Returns "" when no column bar has been saved, which leaves only the two fixed tabs.
        String result_content = refreshSlogan.getString("user_roll_column_bar", "");
        if (!result_content.isEmpty()) {
            List<ChannelItem> channelItems = JSONObject.parseArray(result_content, ChannelItem.class);
            int size = 0;
            if (channelItems != null) {
                // Removal goes through the iterator so the list can shrink while it is being
                // walked.
                for (Iterator<ChannelItem> iterator = channelItems.iterator(); iterator.hasNext(); ) {
                    ChannelItem channelItem = iterator.next();
                    if (channelItem.selected == 0) iterator.remove();//删除未选中的
                }
                size = channelItems.size();
            }
            // Two extra slots are reserved for the fixed tabs. Example: 4 stored channels with 1
            // unselected gives size 3, so the arrays have length 5 and the channels sit at indexes
            // 2 to 4. If parsing yields null, size stays 0 and the length is 2.
            titles = new String[size + 2];
            columnIds = new int[size + 2];

            if (channelItems != null) {
                for (int i = 0; i < size; i++) {
                    titles[i + 2] = channelItems.get(i).name;
                    columnIds[i + 2] = channelItems.get(i).id;
                }
            }

        } else {
            titles = new String[2];
            columnIds = new int[2];
        }

        // The labels of the two fixed tabs always occupy slots 0 and 1, whatever was loaded.
        titles[0] = "关注";
        titles[1] = "电报";
        // A fresh, empty array; initTitles fills it, and views from before a reload are dropped.
        titleViews = new RollPageTitle[titles.length];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_roll_main, container, false);
        addButton = (ImageView) rootView.findViewById(R.id.iv_roll_top_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    new ChannelEditDialog(v.getContext()).show();
                } else {
                    UserLoginActivity.showActivity(v.getContext());
                }
            }
        });
        // Order matters. Title views must exist before the navigator asks for them, fragments
        // before the adapters count them, and indicatorView before getIndicator returns it; that
        // is why initViewPager comes last.
        initTitles();
        buildFragments();
        initIndicatorView();
        initViewPager();
        //滑到目标页面
        viewPager.setCurrentItem(getTargetPosition(), false);
        // registerSticky also delivers any sticky events already posted, such as a pending
        // CountValue or a red-dot ToggleState.
        EventBus.getDefault().registerSticky(this);
        return rootView;
    }

    private void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.roll_main_viewpager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);//设置缓存数
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both values are recorded so that getTargetPosition can restore the same page
                // after reloadAll.
                currentPage = position;
                currentColumnId = columnIds[position];
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The indicator is bound once the pager has been found but before its adapter is set.
        initMagicIndicator();
        RollFragmentAdapter pagerAdapter = new RollFragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports an offset of 0 when fully expanded and a negative offset
                // while collapsing, so the tele feed's pull-to-refresh is only enabled at the top.
                if (verticalOffset >= 0) {
                    teleFragment.setEnableRefresh(true);
                    appBarExpanded = true;
                } else {
                    teleFragment.setEnableRefresh(false);
                    appBarExpanded = false;
                }
            }
        });
    }

    private void buildFragments() {
        fragments.clear();
        fragments.add(concernFragment);
        fragments.add(teleFragment);
        // Starts at 2 because slots 0 and 1 hold the fixed fragments, so the list ends with
        // titles.length entries; with titles of length 5, for example, three column fragments are
        // added.
        for (int i = 2; i < titles.length; i++) {
            if (columnIds[i] == FUND_COLUMN_ID_ONE) {
                FundFragment fragment = FundFragment.newInstance(AppConfig.fundUrl, false, 1);
                // The column id is put into the fragment's arguments; newInstance receives a
                // different URL and a third argument of 1 or 2 for the two fund columns.
                fragment.getArguments().putInt("id", FUND_COLUMN_ID_ONE);
                fragments.add(fragment);
            } else if (columnIds[i] == FUND_COLUMN_ID_TWO) {
                FundFragment fragment = FundFragment.newInstance(AppConfig.secondFundUrl, false, 2);
                fragment.getArguments().putInt("id", FUND_COLUMN_ID_TWO);
                fragments.add(fragment);
            } else {
                RollingTabFragment fragment = RollingTabFragment.newInstance(titles[i], columnIds[i]);
                // Registering this fragment lets the channel page call back into requestPage.
                fragment.setLoadListener(this);
                fragments.add(fragment);
            }
        }
    }

    private void initMagicIndicator() {
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(CommonUtils.getThemeColor(getContext(), R.color.c_1A2026_FFFFFF, R.color.c_1A2026_FFFFFF_white));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdapter(navigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The count follows fragments; because titleViews has the same length,
                // getTitleView's index is always in range.
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Returns the same view instances each time; they are only replaced when
                // initTitles runs again.
                return titleViews[index];
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return indicatorView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow the pager's scrolls and selections.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initTitles() {
        // Without a context nothing is built, and titleViews keeps null entries.
        if (getContext() != null) {
            for (int i = 0; i < titles.length; i++) {
                titleViews[i] = new RollPageTitle(getContext());
                titleViews[i].setTitle(titles[i]);
                // A final copy of the loop index is needed so each listener captures its own tab
                // position.
                final int position = i;
                titleViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTitleClicked(position);
                    }
                });
            }

            // Restores the concern red dot from prefs; it is hidden by default.
            if (noticePrefs.getBoolean("key_concern_notice", false)) {
                titleViews[0].showRedDot();
            } else {
                titleViews[0].hideRedDot();
            }

        }
    }

    private void initIndicatorView() {
        if (getContext() != null) {
            // Inflated without a parent because the navigator attaches it; the 21 dp line width is
            // converted to pixels for the current screen density.
            indicatorView = (SkinPagerIndicator) LayoutInflater.from(getContext()).inflate(R.layout.widget_pager_indicator, null, false);
            indicatorView.setLineWidth(DensityUtils.dip2px(getContext(), 21.0F));
        }
    }

    private int currentPage = -1;

    /**
     * Picks the page to show after a build. With currentPage -1 it returns 2, or 1 when there are
     * no channels. A current page of 0 or 1 is kept as it is. Otherwise it returns the new index
     * of currentColumnId. Example: the user was on column 9 at index 4, and a reload moved column
     * 9 to index 3, so it returns 3.
     */
    private int getTargetPosition() {
        int targetPosition = 2;
        if (currentPage == -1) {
            if (fragments.size() <= 2) {
                targetPosition = 1;
            }
        } else {
            if (currentPage < 2) {
                targetPosition = currentPage;
            } else {
                if (fragments.size() <= 2) {
                    targetPosition = 1;
                } else {
                    for (int i = 0; i < columnIds.length; i++) {
                        if (currentColumnId == columnIds[i]) {
                            targetPosition = i;
                            return targetPosition;
                        }
                    }
                    // Used when the column is gone: the old page index is returned if it is below
                    // the new fragment count, otherwise the count itself.
                    targetPosition = fragments.size();
                    if (currentPage < targetPosition) {
                        targetPosition = currentPage;
                    }
                }
            }
        }
        return targetPosition;
    }


    private void onTitleClicked(int position) {
        int currentItem = viewPager.getCurrentItem();
        // Tapping the concern tab always posts a Marker, even when switching tabs. This fragment
        // receives that Marker too, which refreshes the tele data and schedules a config reload.
        if (position == 0) {
            EventBus.getDefault().post(new com.midenia.choiassociatedpress.talk.state.Marker());
        }
        // A different tab jumps there without animation. Tapping the tab that is already selected
        // scrolls the tele tab to the top and refreshes it; a channel tab posts IndexHolder(0)
        // instead, and the concern tab does nothing further.
        if (currentItem != position) {
            viewPager.setCurrentItem(position, false);
        } else {
            if (position == 1) {
                //更新电报页面
                updateTeleScroll(true);
            } else if (position != 0) {
                EventBus.getDefault().post(new IndexHolder(0));
            }
        }
    }

    private void refreshConcern() {
        // Reloads the tele fragment with the arguments "0" and false.
        teleFragment.loadData("0", false);
    }

    //夜间模式
    public void onEventMainThread(BooleanHolder holder) {
        updateIndicatorTheme();
    }

    private void updateIndicatorTheme() {
        if (magicIndicator != null) {
            magicIndicator.setBackgroundColor(CommonUtils.getThemeColor(getContext(), R.color.c_1A2026_FFFFFF, R.color.c_1A2026_FFFFFF_white));
        }
        // Every title view is restyled, which assumes initTitles has filled titleViews.
        for (int i = 0; i < titles.length; i++) {
            titleViews[i].applySkin();
        }
    }

    public void onEventMainThread(IntHolder holder) {
        refreshConcern();
        scheduleReload();
    }

    public void onEventMainThread(Marker marker) {
        refreshConcern();
        scheduleReload();
    }

    private void scheduleReload() {
        // reloadAll runs only from onSloganSaved, so lazyLoad reads the column bar after the new
        // config has been stored.
        MainApi.loadCommonConfig(new SloganCache() {
            @Override
            public void onSloganSaved() {
                reloadAll();
            }
        });
    }

    public void onEventMainThread(RollMarker marker) {
        reloadAll();
    }

    private void reloadAll() {
        // Skipped while the fragment is detached, because the rebuild needs a context.
        if (getActivity() != null) {
            lazyLoad();
            initTitles();
            buildFragments();
            initIndicatorView();
            // Makes the navigator re-read its count, titles and indicator from the rebuilt arrays.
            navigatorAdapter.notifyDataSetChanged();
            // A new adapter is set so the pager drops the pages that belonged to the old list.
            RollFragmentAdapter pagerAdapter = new RollFragmentAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            // currentPage and currentColumnId are kept from before the reload, so the lookup lands
            // on the same channel if it still exists.
            viewPager.setCurrentItem(getTargetPosition(), false);
        }
    }

    public void onEventMainThread(VipPlaceholderEvent event) {
        refreshConcern();
    }

    //刷新关注tab页面
    public void onEventMainThread(TestDialog.CertificationEvent event) {
        // Only events of type 0 refresh the tele data.
        if (event.getEventType() == 0) {
            refreshConcern();
        }
    }

    public void onEventMainThread(ToggleState event) {
        Logger2.logError("RollAppBarToTopEven ");
        updateTeleScroll(event.enabled);
    }

    private void updateTeleScroll(boolean refresh) {
        resetAppBarOffset();
        if (teleFragment != null) {
            // Refresh is enabled directly here, since the app bar has just been reset to expanded.
            teleFragment.setEnableRefresh(true);
            if (refresh) {
                teleFragment.scrollToTopAndRefresh();
            } else {
                teleFragment.scrollToTopLoad();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registerSticky call in onCreateView; a recreated view registers again.
        EventBus.getDefault().unregister(this);
    }

    //RollingTabFragment回调接口
    @Override
    public void requestPage(int position) {
        // Every index whose id equals position is applied, so the last match wins. Example:
        // position 0 matches indexes 0 and 1, so the pager ends on page 1. A position of 1000 is
        // never applied.
        for (int i = 0; i < columnIds.length; i++) {
            if (position == columnIds[i] && position != 1000) {
                Log.i(TAG, "onCulomChange: i --" + i);
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    public void onEventMainThread(CountValue value) {
        resetAppBarOffset();
        // The page index goes through the handler, so the page change runs after the current event
        // has been handled.
        Message message = handler.obtainMessage();
        message.arg1 = value.count;
        message.sendToTarget();
        // A count of 1 stays sticky and is delivered again on the next registerSticky; any other
        // count is consumed.
        if (value.count != 1) {
            EventBus.getDefault().removeStickyEvent(value);
        }
    }

    public void onEventMainThread(IntRange2 value) {
        Message message = handler.obtainMessage();
        // The event's end value is used as the target page index.
        message.arg1 = value.end;
        message.sendToTarget();
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (viewPager != null) {
                viewPager.setCurrentItem(msg.arg1, false);
            }
        }
    };

    //红点关注
    public void onEventMainThread(com.midenia.choiassociatedpress.talk.state.ToggleState event) {
        // The flag is written to prefs before the dot changes, so initTitles restores the same
        // state after a rebuild. The sticky event is then removed so it is not delivered again.
        if (titleViews.length > 0) {
            if (event.flag) {
                noticePrefs.putBoolean("key_concern_notice", true);
                titleViews[0].showRedDot();
            } else {
                noticePrefs.putBoolean("key_concern_notice", false);
                titleViews[0].hideRedDot();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    //跳转至电报
    public void onEventMainThread(RollPlaceholder placeholder) {
        // Uses the default smooth scroll, unlike the other jumps in this class, which pass false.
        viewPager.setCurrentItem(1);
    }

    /**
     * Expands the app bar without animation by setting its behavior's offset to 0. It does nothing
     * when the offset is already 0 or when the behavior is not an AppBarLayout.Behavior.
     */
    private void resetAppBarOffset() {
        if (appBarLayout != null) {
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                if (appBarLayoutBehavior.getTopAndBottomOffset() != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
            }
        }
    }
}
