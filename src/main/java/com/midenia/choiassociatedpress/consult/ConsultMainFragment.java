package com.midenia.choiassociatedpress.consult;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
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
 * Hosts the four consult tabs in a pager and owns their badges. Badge state is reread from
 * NOTICE_SHAREPREFERENCE on resume, on each timer tick, on events and when a child tab becomes
 * visible.
 */
public class ConsultMainFragment extends BaseTimerFragment implements MenuCheck.OnCheckChangeListener {

	ConsultViewPager viewPager;
	MenuCheck menuCheck;
	final SharedPrefs prefs = new SharedPrefs(MyApplication.getInstance(), "NOTICE_SHAREPREFERENCE");
	/**
	 * Child fragments are created with the parent. The same instances go to MainTabActivity in
	 * onAttach and to the pager in setupPager.
	 */
	private ConsultExclusiveFragment exclusiveFragment = new ConsultExclusiveFragment();
	private ConsultThemeFragment themeFragment = new ConsultThemeFragment();
	private ConsultDeepnessFragment deepnessFragment = new ConsultDeepnessFragment();
	private ConsultTimeLineFragment timelineFragment = new ConsultTimeLineFragment();

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	// badge flags: 0 deepness, 1 morning paper, 2 theme
	private boolean[] noticeFlags = new boolean[3];
	/**
	 * Four cells but only three flags, and flag i drives cell i, so the timeline cell (3) never
	 * shows a badge. Flag 1 reads the morning-paper key but lights the exclusive cell.
	 */
	private MenuCell[] menuCells = new MenuCell[4];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_consult_main, container, false);
		menuCheck = (MenuCheck) view.findViewById(R.id.menucheck);
		menuCheck.setMenuCheckInterface(this);
		menuCells[0] = (MenuCell) view.findViewById(R.id.menucell_deepness);
		menuCells[1] = (MenuCell) view.findViewById(R.id.menucell_exclusive);
		menuCells[2] = (MenuCell) view.findViewById(R.id.menucell_theme);
		menuCells[3] = (MenuCell) view.findViewById(R.id.menucell_timeline);
		viewPager = (ConsultViewPager) view.findViewById(R.id.consultmain_viewpager);
		viewPager.setCallBack(new ConsultPagerCallback(this));
		setupPager();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MainTabActivity) {
			MainTabActivity mainActivity = (MainTabActivity) activity;
			mainActivity.setThemeArticleListener(themeFragment);
			mainActivity.setDeepnessArticleListener(deepnessFragment);
		}
	}

	/**
	 * The null checks cover calls made before onCreateView has filled menuCells, such as from
	 * onTick or an event.
	 */
	public void refreshBadges() {
		noticeFlags[0] = prefs.getBoolean("key_consult_notice_depness_time", false);
		noticeFlags[1] = prefs.getBoolean("key_consult_notice_morningpaper_time", false);
		noticeFlags[2] = prefs.getBoolean("key_consult_notice_theme_time", false);
		for (int i = 0; i < noticeFlags.length; i++) {
			if (noticeFlags[i]) {
				if (menuCells[i] != null) {
					menuCells[i].getBadgeTextView().setVisibility(View.VISIBLE);
				}
			} else {
				if (menuCells[i] != null) {
					menuCells[i].getBadgeTextView().setVisibility(View.GONE);
				}
			}
		}
	}

	public void onEventMainThread(String event) {
		// Copies the exclusive fragment's unread state into the shared store, because that
		// fragment writes to a store of its own.
		if ("exculsivs_notice".equals(event)) {
			prefs.putBoolean("key_consult_notice_morningpaper_time", false);
			noticeFlags[1] = false;
			refreshBadges();
		} else if ("exculsivs_notice_true".equals(event)) {
			prefs.putBoolean("key_consult_notice_morningpaper_time", true);
			noticeFlags[1] = true;
			refreshBadges();
		} else if ("key_consult_notice_theme_time".equals(event)) {
			refreshBadges();
		} else if ("key_consult_notice_depness_time".equals(event)) {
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
		// Writes back the values from the last refreshBadges. A change another component made to
		// these keys after that read is overwritten.
		prefs.putBoolean("key_consult_notice_depness_time", noticeFlags[0]);
		prefs.putBoolean("key_consult_notice_morningpaper_time", noticeFlags[1]);
		prefs.putBoolean("key_consult_notice_theme_time", noticeFlags[2]);
	}

	/**
	 * Page order must match the menuCells indices and the current values in onCheckChanged:
	 * deepness 0, exclusive 1, theme 2, timeline 3.
	 */
	private void setupPager() {
		fragments.clear();
		fragments.add(deepnessFragment);
		fragments.add(exclusiveFragment);
		fragments.add(themeFragment);
		fragments.add(timelineFragment);
		QuotationPagerAdapter adapter = new QuotationPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageListener);
	}

	@Override
	public void onCheckChanged(int id) {
        // An unknown id falls through to page 0 without logging an event.
        int current = 0;
		switch (id) {
		case R.id.menucell_deepness:
            AnalyticsTracker.trackEvent(MyApplication.getApp(), "Consult_Depth_Tab_Click");
			break;
		case R.id.menucell_exclusive:
            AnalyticsTracker.trackEvent(MyApplication.getApp(), "Consult_Reference_Tab_Click");
            current = 1;
			break;
		case R.id.menucell_theme:
            AnalyticsTracker.trackEvent(MyApplication.getApp(), "Consult_Theme_Tab_Click");
            current = 2;
			break;
		case R.id.menucell_timeline:
            AnalyticsTracker.trackEvent(MyApplication.getApp(), "Consult_TimeAxis_Tab_Click");
            current = 3;
			break;
		}
        viewPager.setCurrentItem(current);
	}

	public ViewPager.OnPageChangeListener pageListener = new ConsultPageChangeListener(this);

	@Override
	protected void onTick() {
		refreshBadges();
	}
}
