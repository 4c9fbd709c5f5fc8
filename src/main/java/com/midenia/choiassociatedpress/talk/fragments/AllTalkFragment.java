/*
 * Builds the all-topics screen: a category tab strip driving a ViewPager of per-category
 * TalkSortFragment pages, plus a horizontal strip of recommended subjects shown six at a time.
 * onCreateView wires the views and calls reloadData, which fires two independent requests.
 * loadSorts fills sorts and fragments and then installs a new pager adapter; loadSubjects
 * interleaves hot and newest subjects into allItems and pendingItems. The change image cycles
 * pendingItems through the strip. EventBus events reload both requests or rebuild the tab strip,
 * and visibility callbacks open and close one analytics page session at a time.
 */
package com.midenia.choiassociatedpress.talk.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;
import com.midenia.choiassociatedpress.rolling.widget.RollPageTitle;
import com.midenia.choiassociatedpress.talk.TalkApi;
import com.midenia.choiassociatedpress.talk.adapter.TalkSortAdapter;
import com.midenia.choiassociatedpress.talk.state.EmptyHolder;
import com.midenia.choiassociatedpress.talk.holder.RecommendSubjectHolder;
import com.midenia.choiassociatedpress.talk.model.CategoryInfo;
import com.midenia.choiassociatedpress.talk.model.SubjectRanking;

import com.welvarel.android.log.Logger2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class AllTalkFragment extends BaseFragment implements View.OnClickListener {

    private final String tag = "AllTalkFragment";

    private MagicIndicator indicator;

    private ViewPager viewPager;

    private RecyclerView recyclerView;

    /**
     * One page fragment per category, built in the same order as sorts so pager position i matches
     * tab i.
     */
    private List<TalkSortFragment> fragments = new ArrayList<>();

    /**
     * Categories backing the tab titles; replaced wholesale when a category request succeeds.
     */
    private List<CategoryInfo> sorts = new ArrayList<>();

    /**
     * Every mixed subject in interleaved order; the source for the first visible batch and for
     * refilling pendingItems once it is drained.
     */
    private List<Object> allItems = new ArrayList<>();

    /**
     * Queues drained by mixBatch; after mixing both are empty until the next successful subject
     * request replaces them.
     */
    private List<SubjectRanking.SubjectItem> hotSubjects = new ArrayList<>();

    private List<SubjectRanking.SubjectItem> newSubjects = new ArrayList<>();

    private CommonNavigator navigator ;

    private MultiTypeAdapter<Object> adapter;

    /**
     * Subjects not yet shown by the change button; takeNextBatch pops up to six at a time from the
     * front.
     */
    private List<Object> pendingItems = new ArrayList<>();

    /**
     * Kept across onCreateView calls so the inflated layout, and the views inside it, are reused
     * rather than inflated again.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Undone in onDestroyView, so each view lifetime holds one EventBus registration.
        EventBus.getDefault().register(this);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_talk, null);
        }
        indicator = (MagicIndicator) rootView.findViewById(R.id.all_talk_magic_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.all_talk_view_page);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recommend_subject_rv);
        // A reused rootView may still be attached to the parent from the previous view lifetime; a
        // view can have only one parent, so it is detached before being returned.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null){
            viewGroup.removeView(rootView);
        }
        ImageView changeImage = (ImageView) rootView.findViewById(R.id.change_image);
        changeImage.setOnClickListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        setupIndicator();
        setupRecycler();
        // Runs after setupIndicator and setupRecycler because the request callbacks use navigator
        // and adapter.
        reloadData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        } else {
            stopTracking();
        }
    }

    /**
     * The flag is set while a page session is open, so repeated visible signals from
     * setUserVisibleHint and onResume start only one session.
     */
    private void lazyLoad() {
        if (!mIsHidden) {
            mStartTime = new Date();
            mIsHidden = true;
            AnalyticsTracker.trackPageStart(getFragmentName(), "全部话题");
        }
    }

    /**
     * Only closes a session that lazyLoad opened, so each trackPageStart is matched by one
     * trackEvent and one trackPageEnd.
     */
    private void stopTracking() {
        if (mStartTime != null && mIsHidden) {
            trackEvent("all_topics", "全部话题");
            AnalyticsTracker.trackPageEnd(getFragmentName(), "全部话题");
            mStartTime = null;
            mIsHidden = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs for pages that are off-screen in the pager, so tracking starts only
        // when the hint says the fragment is visible.
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTracking();
    }

    private void setupRecycler() {
        // The adapter and layout manager are created once; on a later onCreateView the same
        // adapter, with its current items, is reattached to the RecyclerView.
        if (adapter == null){
            adapter = new MultiTypeAdapter<Object>() {
                @NonNull
                @Override
                public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int position) {
                    // Both branches return RecommendSubjectHolder, so every item in the strip uses
                    // that holder.
                    if (item instanceof SubjectRanking.SubjectItem){
                        return RecommendSubjectHolder.class;
                    } else {
                        return RecommendSubjectHolder.class;
                    }
                }
            };
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

    }

    private void setupIndicator() {

        navigator = new CommonNavigator(getActivity());

        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reads sorts on each call, so notifyDataSetChanged after sorts is replaced
                // rebuilds the tabs with the new count.
                return sorts != null ? sorts.size() : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                RollPageTitle title = new RollPageTitle(getActivity());

                title.setTitle(sorts.get(position).name);

                title.setTitleSize(16);
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager; pageChangeListener then moves the
                        // indicator, keeping the two in step.
                        viewPager.setCurrentItem(position);
                    }
                });

                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // Sizes are given in dp and converted to pixels: 3dp tall, 12dp wide, 1.5dp corner
                // radius.
                indicator.setLineHeight(DensityUtils.dip2px(getContext(), 3));
                indicator.setLineWidth(DensityUtils.dip2px(getContext(), 12));
                indicator.setRoundRadius(DensityUtils.dip2px(getContext(), 1.5f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // The color is read from the skin resources each time the indicator is created, so
                // the skin-change handler's notifyDataSetChanged rebuilds it with the current skin
                // color.
                indicator.setColors(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.skin_D0021B_FF0052));
                return indicator;
            }
        });

        indicator.setNavigator(navigator);

    }

    /**
     * Forwards every pager callback to the MagicIndicator, which is not otherwise linked to the
     * ViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            indicator.onPageSelected(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            indicator.onPageScrollStateChanged(state);
        }
    };

    /**
     * Clears any earlier pages so a reload replaces rather than appends, then creates one page per
     * category, passing its id as a string.
     */
    private void buildFragments(ArrayList<CategoryInfo> result) {

        if (fragments.size() > 0){
            fragments.clear();
        }

        for (int i = 0; i < result.size() ; i++){

            fragments.add(TalkSortFragment.newInstance(result.get(i).id + ""));

        }

    }

    private void loadSubjects() {

        // Only success is handled; on failure the strip keeps whatever items it already shows.
        TalkApi.getHotAndNewestSubjects(new ResultCallback2<SubjectRanking>() {
            @Override
            public void onSuccess(@NonNull SubjectRanking result) {
                // A missing or empty list leaves the previous queue in place, which is already
                // empty after any earlier mix.
                if (result.newest_subjects != null && result.newest_subjects.size() > 0) {
                    newSubjects = result.newest_subjects;
                }
                if (result.hot_subjects != null && result.hot_subjects.size() > 0) {
                    hotSubjects = result.hot_subjects;
                }
                mixSubjects();
                // Shows the first six mixed items; mixSubjects has already dropped those same six
                // from pendingItems, so the first change tap starts with the seventh.
                adapter.setItems(sliceBatch(allItems));
            }
        });
    }

    /**
     * Example: 5 hot and 4 new give batches of 3 hot + 3 new, then 2 hot + 1 new, so allItems
     * holds 9; pendingItems drops the 6 shown on screen and keeps 3 for the first change tap.
     */
    private void mixSubjects() {
        allItems.clear();
        pendingItems.clear();
        while (hotSubjects.size() > 0 || newSubjects.size() > 0) {
            mixBatch();
        }

        // Removes up to six, the same items sliceBatch puts on screen; with six or fewer items
        // pendingItems ends empty.
        for (int i = 0; i < 6 && pendingItems.size() > 0; i++) {
            pendingItems.remove(0);
        }
    }

    /**
     * Takes up to three hot and then up to three new subjects from the front of each queue,
     * setting isNewSubject on each, and appends the batch to both allItems and pendingItems.
     */
    private void mixBatch() {
        List<SubjectRanking.SubjectItem> items = new ArrayList<>();
        for (int i = 0; i < 3 && hotSubjects.size() > 0; i++) {
            SubjectRanking.SubjectItem item = hotSubjects.remove(0);
            item.isNewSubject = false;
            items.add(item);
        }
        for (int i = 0; i < 3 && newSubjects.size() > 0; i++) {
            SubjectRanking.SubjectItem item = newSubjects.remove(0);
            item.isNewSubject = true;
            items.add(item);
        }
        allItems.addAll(items);
        pendingItems.addAll(items);
    }

    private void loadSorts() {

        TalkApi.getSubjectCategories(new ListCallback<CategoryInfo>() {
            @Override
            public void onSuccess(@NonNull ArrayList<CategoryInfo> result) {

                // Must be assigned before notifyDataSetChanged, because getCount and getTitleView
                // read sorts.
                sorts = result;

                buildFragments(result);

                // A new TalkSortAdapter is set on each success, so a reload replaces every
                // category page.
                viewPager.setAdapter(new TalkSortAdapter(getChildFragmentManager(), fragments));
                // Selects the first tab to match the new adapter's starting page.
                navigator.onPageSelected(0);
                navigator.notifyDataSetChanged();

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });

    }

    /**
     * The two requests are independent and may complete in either order.
     */
    private void reloadData() {
        loadSorts();
        loadSubjects();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Removes the listener added in onCreateView; since rootView and its viewPager are reused,
        // skipping this would add one more listener per view lifetime.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        Logger2.error("onDestroyView ");
    }

    /**
     * Each of these three event types reloads both categories and subjects.
     */
    public void onEventMainThread(EmptyHolder result) {
        reloadData();
    }

    public void onEventMainThread(IntHolder emptyHolder) {
        reloadData();
    }

    public void onEventMainThread(Marker marker) {
        reloadData();
    }

    /**
     * A skin change only rebuilds the tab strip, which re-creates the indicator with the current
     * skin color.
     */
    public void onEventMainThread(BooleanHolder booleanHolder){
        Logger2.error("全部话题页面 SkinChangeEven: ");
        if (navigator != null) {
            navigator.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.change_image:
                if (adapter != null){
                    adapter.setItems(takeNextBatch());
                }
                break;

            default:
                break;

        }
    }

    /**
     * Refills from allItems once drained, so taps cycle through every subject. Example: with 9
     * items and 3 pending, a tap shows 3; the next tap refills to 9 and shows the first 6, leaving
     * 3.
     */
    private List<Object> takeNextBatch() {
        if (pendingItems.size() == 0) {  //如果为空 就从所有数据中重新填充
            pendingItems.addAll(allItems);
        }
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < 6 && pendingItems.size() > 0; i++) {
            result.add(pendingItems.remove(0));
        }
        return result;
    }

    /**
     * Copies without removing, unlike takeNextBatch; returns fewer than six when the list is
     * shorter, and an empty list for an empty input.
     */
    private List<Object> sliceBatch(List<Object> items) {
        List<Object> results = new ArrayList<>();
        for (int i = 0; i < 6 && i < items.size(); i++) {
            results.add(items.get(i));
        }
        return results;
    }

}
