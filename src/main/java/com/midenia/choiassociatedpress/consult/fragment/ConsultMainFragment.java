/*
 * Hosts the five consult pages in a ViewPager driven by a row of menu cells, and shows red-dot
 * badges on the first four cells. A cell check moves the pager and a swipe checks the cell, both
 * by index, so pages and cells must stay in the same order. Badge flags live in the
 * NOTICE_SHAREPREFERENCE store, and refreshBadges reads them into badgeStates and shows or hides
 * each badge. It runs on resume, on each timer tick, on page changes, on EventBus tags and when a
 * child page becomes visible; onPause writes badgeStates back.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.ConsultViewPager;
import com.midenia.choiassociatedpress.consult.widget.MenuCell;
import com.midenia.choiassociatedpress.consult.widget.MenuCheck;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseTimerFragment;
import com.midenia.choiassociatedpress.quotation.adapter.QuotationPagerAdapter;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import platform.util.SharedPrefs;

/**
 * 资讯主页.
 */
public class ConsultMainFragment extends BaseTimerFragment implements MenuCheck.OnCheckChangeListener {
    MenuCheck menuCheck;
    ConsultViewPager viewPager;
    final SharedPrefs prefs = new SharedPrefs(MyApplication.getContext(), "NOTICE_SHAREPREFERENCE");
    /**
     * The page fragments are created once with this fragment and reused each time setupPager
     * builds the adapter.
     */
    private ConsultThemeFragment themeFragment = new ConsultThemeFragment();
    private ConsultExclusiveFragment exclusiveFragment = new ConsultExclusiveFragment();
    private ConsultContendFragment contendFragment = new ConsultContendFragment();
    private ConsultDeepnessFragment deepnessFragment = new ConsultDeepnessFragment();
    private ConsultTimeLineFragment timelineFragment = new ConsultTimeLineFragment();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    // 0 0 0 0
    private boolean[] badgeStates = new boolean[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus接收消息
        EventBus.getDefault().register(this);
    }

    /**
     * 通过findViewById查找对应组件，并setMenuCheckInterface.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_consult_main, container, false);
        menuCheck = (MenuCheck) v.findViewById(R.id.menucheck);
        // Cells are looked up in page order, so menuCells[i] is the cell for page i.
        menuCheck.setMenuCheckInterface(this);
        menuCells[0] = (MenuCell) v.findViewById(R.id.menucell_theme);
        menuCells[1] = (MenuCell) v.findViewById(R.id.menucell_exclusive);
        menuCells[2] = (MenuCell) v.findViewById(R.id.menucell_contend);
        menuCells[3] = (MenuCell) v.findViewById(R.id.menucell_deepness);
        menuCells[4] = (MenuCell) v.findViewById(R.id.menucell_timeline);
        viewPager = (ConsultViewPager) v.findViewById(R.id.consultmain_viewpager);
        viewPager.setCallBack(new ViewPagerCallback(this));
        setupPager();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainTabActivity) {
            MainTabActivity ma = (MainTabActivity) activity;
            // The deepness page is the one handed to MainTabActivity as its tab callback; any
            // other activity gets none.
            ma.setTabCallback(deepnessFragment);
        }
    }

    /**
     * badgeStates has four entries, for theme, exclusive, contend and deepness, so the timeline
     * cell at index 4 never gets a badge. The null checks cover calls that arrive before
     * onCreateView has found the cells, such as a child page's setUserVisibleHint.
     */
    public void refreshBadges() {
        badgeStates[0] = prefs.getBoolean("key_consult_notice_theme_time", false);// 主题标签
        badgeStates[1] = prefs.getBoolean("key_consult_notice_morningpaper_time", false);// 独家标签
        badgeStates[2] = prefs.getBoolean("key_consult_notice_contend_time", false);// 有料标签
        badgeStates[3] = prefs.getBoolean("key_consult_notice_depness_time", false);// 深度标签
        for (int ii = 0; ii < badgeStates.length; ii++) {
            if (badgeStates[ii]) {
                if (menuCells[ii] != null) {
                    menuCells[ii].getBadgeTextView().setVisibility(View.VISIBLE);
                }
            } else {
                if (menuCells[ii] != null) {
                    menuCells[ii].getBadgeTextView().setVisibility(View.GONE);
                }
            }
        }
    }

    private MenuCell[] menuCells = new MenuCell[5];

    /**
     * 修改红点状态的EventBus消息接收.
     */
    public void onEventMainThread(String tag) {
        // The exclusive tags carry the badge state themselves, so the flag is written here before
        // the re-read. The theme and deepness tags only trigger a re-read of flags already stored;
        // for example, the deepness tag follows DeepnessRefreshCallback writing false to this same
        // store.
        if ("exculsivs_notice".equals(tag)) {
            prefs.putBoolean("key_consult_notice_morningpaper_time", false);
            badgeStates[1] = false;
            refreshBadges();
        } else if ("exculsivs_notice_true".equals(tag)) {
            prefs.putBoolean("key_consult_notice_morningpaper_time", true);
            badgeStates[1] = true;
            refreshBadges();
        } else if ("key_consult_notice_theme_time".equals(tag)) { // 主题标签
            refreshBadges();
        } else if ("key_consult_notice_depness_time".equals(tag)) { // 深度标签
            refreshBadges();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBadges();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writing the cached states back means any flag changed in the store since the last
        // refreshBadges is replaced on pause by the cached value.
        prefs.putBoolean("key_consult_notice_depness_time", badgeStates[3]); // 深度标签
        prefs.putBoolean("key_consult_notice_contend_time", badgeStates[2]);// 有料标签
        prefs.putBoolean("key_consult_notice_morningpaper_time", badgeStates[1]);// 独家标签
        prefs.putBoolean("key_consult_notice_theme_time", badgeStates[0]);// 主题标签
    }

    /**
     * 实例化Adapter并setAdapter.
     */
    private void setupPager() {
        fragments.clear();
        fragments.add(themeFragment);
        fragments.add(exclusiveFragment);
        fragments.add(contendFragment);
        fragments.add(deepnessFragment);
        fragments.add(timelineFragment);
        // The adapter gets the pages in the order theme, exclusive, contend, deepness, timeline,
        // which matches the indexes onCheckChanged uses.
        QuotationPagerAdapter adapter = new QuotationPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(pageListener);
    }

    @Override
    public void onCheckChanged(int resId) {
        // An id not in the switch falls through to page 0, the theme page. Each known cell also
        // logs its own analytics event.
        int pagerIdx = 0;
        switch (resId) {
            case R.id.menucell_theme:
                AnalyticsTracker.trackEvent(MyApplication.getApp(), "Consult_Theme_Tab_Click");
                pagerIdx = 0;
                break;
            case R.id.menucell_exclusive:
                AnalyticsTracker.trackEvent(MyApplication.getApp(), "Consult_Reference_Tab_Click");
                pagerIdx = 1;
                break;
            case R.id.menucell_contend:
                AnalyticsTracker.trackEvent(MyApplication.getApp(), "Consult_Argue_Tab_Click");
                pagerIdx = 2;
                break;
            case R.id.menucell_deepness:
                AnalyticsTracker.trackEvent(MyApplication.getApp(), "Consult_Depth_Tab_Click");
                pagerIdx = 3;
                break;
            case R.id.menucell_timeline:
                AnalyticsTracker.trackEvent(MyApplication.getApp(), "Consult_TimeAxis_Tab_Click");
                pagerIdx = 4;
                break;
            default:
                break;
        }
        viewPager.setCurrentItem(pagerIdx);
    }

    @Override
    protected void onTimerTick() {
        // Each tick re-reads the stored flags, so a flag written without a matching event still
        // shows.
        refreshBadges();
    }

    public ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void onThemeChange() {
        for (int i = 0; i < menuCells.length; i++) {
            // Every cell must have been found by onCreateView before this is called.
            menuCells[i].refreshTheme();
        }
    }

    /** The pager takes its touches itself. */
    static class ViewPagerCallback implements ConsultViewPager.TouchInterceptor {
        ViewPagerCallback(ConsultMainFragment fragment) {
        }

        @Override
        public boolean onInterceptTouch(MotionEvent ev) {
            // Always returns false, and the fragment passed to the constructor is not kept.
            return false;
        }
    }

    /** A page swiped to checks its menu cell (cells and pages are in the same order). */
    static class PageChangeListener implements ViewPager.OnPageChangeListener {
        private final ConsultMainFragment fragment;

        PageChangeListener(ConsultMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Checking the cell keeps the menu in step with a swipe, and the badges are then
            // re-read for the newly shown page.
            fragment.menuCheck.setCheckIndex(position);
            fragment.refreshBadges();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
