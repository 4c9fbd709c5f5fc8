/*
 * Hosts two child fragments in a tabbed pager and remembers which tab was last shown. The index is
 * saved to "contentMasterTab" under content_master_tab_index on page change, on view destruction
 * and on sticky IntPair events, and is restored in onCreateView. onAttach must run before
 * onCreateView because it creates prefs and fills the fragment list that the pager adapter and the
 * tab navigator read.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.widget.KnowledgePagerTitleView;
import com.midenia.choiassociatedpress.common.widget.SkinPagerIndicator;
import com.midenia.choiassociatedpress.famous.fragment.FamousMainFragment;
import com.midenia.choiassociatedpress.fm.FmLiveFragment;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.main.widget.MainTopView;
import com.midenia.choiassociatedpress.quotation.adapter.QuotationPagerAdapter;
import com.midenia.choiassociatedpress.quotation.widget.NoScrollViewPager;
import com.midenia.choiassociatedpress.rolling.data.IntPair;
import com.midenia.choiassociatedpress.search.SearchMainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import platform.util.SharedPrefs;

public class ContentMasterFragment extends BaseFragment {

    private MainTopView topView;
    private NoScrollViewPager viewPager;
    /**
     * Its length sets how many title views are built, so it must not exceed the two slots of
     * titleViews.
     */
    private String[] tabTitles = new String[]{"", ""};
    private SkinPagerIndicator tabIndicator;
    private FmLiveFragment liveFragment = new FmLiveFragment();
    private FamousMainFragment famousFragment = new FamousMainFragment();
    private SharedPrefs prefs;
    /**
     * Filled in onAttach; its size is the navigator's tab count, and each index up to that count
     * must have a matching entry in titleViews.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private KnowledgePagerTitleView[] titleViews = new KnowledgePagerTitleView[2];


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A sticky IntPair delivered during registration runs before viewPager exists, so the
        // handler only saves the index, and the prefs read below then applies it.
        EventBus.getDefault().registerSticky(this);
        View rootView = inflater.inflate(R.layout.fragment_content_main, container, false);
        topView = (MainTopView)rootView.findViewById(R.id.content);
        topView.setSearchFrom(SearchMainActivity.FROM_ZHISHI);

        initViewPager(rootView);
        initMagicIndicator(rootView);
        int beforeIndex = prefs.getInt("content_master_tab_index", 0);
        // Called for the restored tab too, so restoring onto tab 0 also reports the click.
        onTabSelected(beforeIndex);
        viewPager.setNoScroll(false);
        viewPager.setCurrentItem(beforeIndex);
        viewPager.setPosition(beforeIndex);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the visible tab, then drops the sticky IntPair so an old event does not override
        // that saved choice on the next view creation.
        prefs.putInt("content_master_tab_index", viewPager.getCurrentItem());
        EventBus.getDefault().removeStickyEvent(IntPair.class);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        prefs = new SharedPrefs(activity, "contentMasterTab");
        fragments.add(liveFragment);
        fragments.add(famousFragment);
    }

    private void initViewPager(View rootView) {
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.contentMain_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                prefs.putInt("content_master_tab_index", position);
                ContentMasterFragment.this.onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        QuotationPagerAdapter pagerAdapter = new QuotationPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initMagicIndicator(View rootView) {
        MagicIndicator magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        // Both the title views and the indicator must exist before the navigator adapter is set,
        // because getTitleView and getIndicator return these prebuilt objects.
        initTitleViews();
        lazyLoad();
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Returns a prebuilt view, so index must stay below titleViews.length (2).
                return titleViews[index];
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return tabIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void lazyLoad() {
        tabIndicator = (SkinPagerIndicator) getLayoutInflater().inflate(R.layout.widget_pager_indicator, null, false);
        // Fixes the indicator line at 21 dp, converted to pixels for the current screen density.
        tabIndicator.setLineWidth(DensityUtils.dp2px(getActivity(), 21f));
    }

    private void initTitleViews() {
        //创建titleView
        LayoutInflater layoutInflater = getLayoutInflater();
        for (int index = 0; index < tabTitles.length; index++) {
            titleViews[index] = (KnowledgePagerTitleView) layoutInflater.inflate(R.layout.widget_knowledge_pager_title_view, null, false);
            titleViews[index].setPaddingDpValue(25);
            titleViews[index].setText(tabTitles[index]);
            final int finalIndex = index;
            titleViews[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 selects page 0 and index 1 selects page 1; any other index falls
                    // back to page 0. The page change is animated.
                    int currentItem = 0;
                    switch (finalIndex) {
                        case 0:
                            currentItem = 0;
                            break;
                        case 1:
                            currentItem = 1;
                            break;
                        default:
                            break;

                    }
                    viewPager.setCurrentItem(currentItem, true);
                }
            });
        }
    }


    public void onEventMainThread(IntPair event) {
        // The event's height field is used as the tab index, saved even when the pager is not
        // created yet.
        prefs.putInt("content_master_tab_index", event.height);
        if (viewPager != null) {
            viewPager.setCurrentItem(event.height);
        }
    }

    private void onTabSelected(int pos) {
        if (pos == 0) {
            // Only tab 0 is reported, passing the number 90 as the string "90".
            MainApi.reportLocationClick(String.valueOf(90));
        }
    }


}
