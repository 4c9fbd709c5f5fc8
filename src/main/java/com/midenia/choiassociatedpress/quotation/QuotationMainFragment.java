/*
 * Hosts a four-tab screen that pairs a NoScrollViewPager, filled by the inner
 * FragmentPagerAdapter, with a MagicIndicator whose CommonNavigator hands out prebuilt title views
 * and one shared line indicator. The selected tab lives in a static field that title clicks,
 * RollEmptyRecord events (page 3) and SizePair events (their top value) all write, and onResume
 * applies it back to the pager. EventBus registration is sticky in onCreateView and undone in
 * onDestroyView, so the handlers run only while the view exists. LoadingStateEvent toggles a badge
 * on the first title, and BooleanHolder recolours titles and line for the current skin.
 */
package com.midenia.choiassociatedpress.quotation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.consult.widget.QuotationPageTitleView;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;
import com.midenia.choiassociatedpress.quotation.event.LoadingStateEvent;
import com.midenia.choiassociatedpress.quotation.widget.NoScrollViewPager;
import com.midenia.choiassociatedpress.rolling.data.RollEmptyRecord;
import com.midenia.choiassociatedpress.rolling.data.SizePair;

import de.greenrobot.event.EventBus;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class QuotationMainFragment extends BaseFragment {
    private Context context = null;
    private NoScrollViewPager viewPager = null;
    private String[] titles = {"看盘", "自选", "行情", "基金"};
    /**
     * Sized from titles and filled in setupTitleViews; the navigator adapter reads entries by
     * index, so titles and titleViews must keep the same length.
     */
    private QuotationPageTitleView[] titleViews = new QuotationPageTitleView[titles.length];
    private LinePagerIndicator lineIndicator;
    /**
     * Static, so the chosen tab outlives this fragment instance and is shared by every instance;
     * onResume reapplies it.
     */
    private static int selectedTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        CommonUtils.initHBAccount(getActivity());
    }

    /**
     * Shows the badge on the first title while loading and hides it otherwise; the other three
     * titles are never touched.
     */
    public void onEventMainThread(LoadingStateEvent event) {
        if (event.loading) {
            titleViews[0].getBadgeTextView().setVisibility(View.VISIBLE);
        } else {
            titleViews[0].getBadgeTextView().setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(RollEmptyRecord emptyRecord){
        // Removing the sticky event stops it from being delivered again at the next
        // registerSticky, which would force the fund tab on every new view.
        EventBus.getDefault().removeStickyEvent(emptyRecord);
        // Stored even when the pager is null, so onResume still lands on tab 3 later.
        selectedTab = 3;
        if (viewPager != null){
            viewPager.setCurrentItem(3);
            viewPager.setPosition(3);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logError(" onCreateView");
        // registerSticky delivers pending sticky events at once, before setupViews runs, which is
        // why the tab handlers check viewPager for null.
        EventBus.getDefault().registerSticky(this);
        View view = inflater.inflate(R.layout.quotationmain, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the sticky SizePair so a later view does not jump to an old tab again; selectedTab
        // still holds that index.
        EventBus.getDefault().removeStickyEvent(SizePair.class);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume without animation, so viewPager must already be set by
        // onCreateView.
        viewPager.setCurrentItem(selectedTab, false);
    }


    private void setupViews(View view) {
        setupViewPager(view);
        setupIndicator(view);
    }

    private void setupViewPager(View view) {
        viewPager = (NoScrollViewPager) view.findViewById(R.id.viewpage);
        QuotationPagerAdapter2 adapter = new QuotationPagerAdapter2(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side alive; from page 0 that is pages 0–2, and from page 1
        // or 2 all four pages stay created.
        viewPager.setOffscreenPageLimit(2);
    }


    private void setupIndicator(View view) {
        MagicIndicator indicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        // Both must be built first, because the adapter below returns these same objects instead
        // of creating new ones.
        setupTitleViews();
        setupLineIndicator();
        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return titleViews[index];
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return lineIndicator;
            }
        });
        indicator.setNavigator(navigator);
        // Forwards the pager's scroll and selection changes to the indicator, so the line and
        // title colours follow the current page.
        ViewPagerHelper.bind(indicator, viewPager);
    }




    private void setupLineIndicator() {
        lineIndicator = new LinePagerIndicator(context);
        lineIndicator.setMode(2);
        // Sizes are given in dp and converted to pixels: a 3 dp tall, 15 dp wide line.
        lineIndicator.setLineHeight(DensityUtils.dpToPx(context, 3.0f));
        lineIndicator.setLineWidth(DensityUtils.dpToPx(context, 15.0f));
        lineIndicator.setStartInterpolator(new AccelerateInterpolator());
        lineIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        // The colour is chosen once from the skin flag; refreshColors repeats this choice when the
        // skin changes.
        if (ThemeSettings.defaultSkin) {
            lineIndicator.setColors(ContextCompat.getColor(context, R.color.skin_consult_hoteven_banner_line));
        } else {
            lineIndicator.setColors(ContextCompat.getColor(context, R.color.skin_consult_hoteven_banner_line_white));
        }
    }

    private void setupTitleViews() {
        for (int i = 0; i < titles.length; i++) {
            titleViews[i] = new QuotationPageTitleView(getActivity());
            titleViews[i].setTitle(titles[i]);
            if (ThemeSettings.defaultSkin) {
                titleViews[i].setNormalColor(ContextCompat.getColor(context, R.color.skin_common_title));
                titleViews[i].setSelectedColor(ContextCompat.getColor(context, R.color.skin_common_orange));
            } else {
                titleViews[i].setNormalColor(ContextCompat.getColor(context, R.color.skin_common_title_white));
                titleViews[i].setSelectedColor(ContextCompat.getColor(context, R.color.skin_common_orange_white));
            }
            // A final copy of the loop index is needed for the click listener to capture.
            final int index = i;
            titleViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the tab before switching, so onResume returns to the clicked tab.
                    selectedTab = index;
                    viewPager.setCurrentItem(index, false);
                }
            });
        }
    }

    /**
     * Returns the pager itself, which is null until onCreateView has run.
     */
    public ViewPager lazyLoad() {
        return viewPager;
    }

    /**
     * Any BooleanHolder triggers a recolour; the held value is not read.
     */
    public void onEventMainThread(BooleanHolder booleanHolder) {
        refreshColors();
    }

    private void refreshColors() {
        if (getActivity() != null && titleViews != null) {
            for (QuotationPageTitleView titleView : titleViews) {
                // Title colours come from SkinCompatResources, which resolves them for the active
                // skin, while the line still picks between two colour resources by the skin flag.
                titleView.setNormalColor(skin.support.content.res.SkinCompatResources.getColor(getActivity(), R.color.skin_common_title));
                titleView.setSelectedColor(skin.support.content.res.SkinCompatResources.getColor(getActivity(), R.color.skin_common_orange));
            }
            if (lineIndicator != null) {
                if (ThemeSettings.defaultSkin) {
                    lineIndicator.setColors(ContextCompat.getColor(getActivity(), R.color.skin_consult_hoteven_banner_line));
                } else {
                    lineIndicator.setColors(ContextCompat.getColor(getActivity(), R.color.skin_consult_hoteven_banner_line_white));
                }
            }
        }
    }

    private class QuotationPagerAdapter2 extends FragmentPagerAdapter {

        private QuotationPagerAdapter2(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            if (position == 0) {
                fragment = new ReadingTapeFragment();
            } else if (position == 1) {
                fragment = new OptionalContentFragment();
            } else if (position == 2) {
                fragment = new QuotationFragment();
            }else if (position == 3) {
                fragment = FundFragment.newInstance(AppConfig.clpFundListUrl, false,3);
            } else {
                // getCount reports titles.length, which is 4, so positions above 3 are not
                // requested while the titles array is unchanged.
                throw new RuntimeException("only three Fragment: " + OptionalFragment.class.getSimpleName() +
                        ", " + QuotationFragment.class.getSimpleName());
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    public void onEventMainThread(SizePair sizePair) {
        // top is used directly as a tab index, so it must lie in 0–3.
        selectedTab = sizePair.top;
        if (viewPager != null){
            viewPager.setCurrentItem(sizePair.top);
            viewPager.setPosition(sizePair.top);
        }
    }
}
