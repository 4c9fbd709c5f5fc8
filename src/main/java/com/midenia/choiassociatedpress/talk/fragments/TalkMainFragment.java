/*
 * Hosts two tabs, ThemeFragment and AllTalkFragment, in a NoScrollViewPager with a MagicIndicator
 * title bar. The root view is inflated once and reused whenever the view is recreated, after being
 * detached from any old parent. The pager adapter, title views and navigator are rebuilt on every
 * call. Tab changes come from title clicks and from sticky EventBus events (IntWrapper,
 * PointPair); each event stores selectedIndex and posts a message to a Handler, which moves the
 * indicator and the pager. Tapping the tab already shown posts Sentinel or EmptyHolder so the tab
 * content can react.
 */
package com.midenia.choiassociatedpress.talk.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.widget.NoScrollViewPager;
import com.midenia.choiassociatedpress.common.widget.PagerTitleView;
import com.midenia.choiassociatedpress.common.widget.SkinPagerIndicator;
import com.midenia.choiassociatedpress.main.holder.IntWrapper;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.main.widget.MainTopView;
import com.midenia.choiassociatedpress.rolling.data.PointPair;
import com.midenia.choiassociatedpress.search.SearchMainActivity;
import com.midenia.choiassociatedpress.talk.adapter.SubjectTalkAdapter;
import com.midenia.choiassociatedpress.talk.state.EmptyHolder;
import com.midenia.choiassociatedpress.talk.state.Sentinel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class TalkMainFragment extends BaseFragment {

    private View rootView;

    private NoScrollViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Filled by lazyLoad; its size sets the tab count and the number of title views built.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private ThemeFragment themeFragment;
    private AllTalkFragment allTalkFragment;
    private Activity activity;
    private SubjectTalkAdapter pagerAdapter;
    /**
     * Last requested tab, kept across view recreation so initNavigator can restore the indicator.
     */
    private int selectedIndex;
    private SkinPagerIndicator titleIndicator;
    private MainTopView topView;
    private String[] titles = {"主题推荐", "全部话题"};
    /**
     * Two slots to match titles; initTitleViews writes one per entry in fragments.
     */
    private PagerTitleView[] titleViews = new PagerTitleView[2];

    /**
     * Both child fragments are created once with this fragment, and each new pager adapter reuses
     * them.
     */
    public TalkMainFragment() {
        themeFragment = new ThemeFragment();
        allTalkFragment = new AllTalkFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Sticky registration delivers an IntWrapper or PointPair that was posted before this view
        // existed.
        EventBus.getDefault().registerSticky(this);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_talk_main, container, false);
            viewPager = (NoScrollViewPager) rootView.findViewById(R.id.view_pager);
            magicIndicator = (MagicIndicator) rootView.findViewById(R.id.talk_magic_indicator);
            topView = (MainTopView) rootView.findViewById(R.id.talk_main_topView);
            topView.setSearchFrom(SearchMainActivity.FROM_ZHUTI);
        }
        // A reused rootView may still hang on a previous container and must be detached before it
        // is returned again.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        lazyLoad();
        // The child fragment manager makes the tab fragments belong to this fragment.
        pagerAdapter = new SubjectTalkAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // initTitleViews must run before initNavigator, whose adapter hands out the titleViews
        // entries.
        initTitleViews();
        initNavigator();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any sticky PointPair so an old tab request is not replayed on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(PointPair.class);
    }

    private void lazyLoad() {
        // Cleared first so repeated onCreateView calls still leave exactly two entries.
        fragments.clear();
        fragments.add(themeFragment);
        fragments.add(allTalkFragment);
    }

    private void initNavigator() {
        createIndicator();
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments != null ? fragments.size() : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return titleViews[index];
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return titleIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Restores the indicator to the last selected tab before binding it to the pager.
        magicIndicator.onPageSelected(selectedIndex);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void createIndicator() {
        // A new indicator view is inflated on every call, and its line width is set to 21dp
        // converted to pixels.
        titleIndicator = (SkinPagerIndicator) LayoutInflater.from(getActivity()).inflate(R.layout.widget_pager_indicator, null, false);
        titleIndicator.setLineWidth(DensityUtils.dp2px(activity, 21f));
    }

    private void initTitleViews() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < fragments.size(); i++) {
            titleViews[i] = (PagerTitleView) inflater.inflate(R.layout.widget_pager_title_view, null, false);
            titleViews[i].setPaddingDpValue(47);
            titleViews[i].setText(titles[i]);
            final int position = i;
            titleViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab already shown posts Sentinel for tab 0 or EmptyHolder for
                    // tab 1. Tapping the other tab switches to it, and a switch to tab 1 also
                    // posts EmptyHolder.
                    if (position == viewPager.getCurrentItem()) {
                        if (position == 0) {
                            EventBus.getDefault().post(new Sentinel());
                        }
                        else {
                            EventBus.getDefault().post(new EmptyHolder());
                        }
                    }
                    else {
                        viewPager.setCurrentItem(position);
                        if (position == 1) {
                            EventBus.getDefault().post(new EmptyHolder());
                        }
                    }
                    selectedIndex = position;
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (titleIndicator != null) {
                titleIndicator.onPageSelected(selectedIndex);
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(selectedIndex);
            }
        }
    };

    /**
     * The sticky IntWrapper is removed whether or not the page changes, so it is not delivered
     * again on the next registration.
     */
    public void onEventMainThread(IntWrapper indexToScroll) {
        //-1 时不切换页面
        if (indexToScroll.value != -1) {
            selectedIndex = indexToScroll.value;
            handler.sendEmptyMessage(0);
        }
        EventBus.getDefault().removeStickyEvent(indexToScroll);
    }

    /**
     * Uses PointPair.column as the tab index; this sticky event is cleared in onResume, not here.
     */
    public void onEventMainThread(PointPair indexToScroll) {
        selectedIndex = indexToScroll.column;
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Drops pending tab messages so no queued switch runs after the view is destroyed.
        handler.removeMessages(0);
    }
}
