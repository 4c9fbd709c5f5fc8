/*
 * Drives a home screen with a banner, a horizontal expert list, a row of tabs and an album list,
 * all inside a SmartRefreshLayout. loadExperts fetches a combined page for the current tab and
 * updates banner, experts and albums together; loadAlbums fetches albums only, either replacing
 * the list on a tab switch or appending the next page keyed by the last album's sortScore. Both
 * callbacks remember the tab at request time and ignore album results for a tab no longer
 * selected. EventBus events re-run loadExperts, and page-view tracking starts and stops with
 * resume, pause and visibility changes.
 */
package com.midenia.choiassociatedpress.famous.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.widget.BannerLayout;
import com.midenia.choiassociatedpress.common.widget.PagerTitleView;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.event.ConsultUpdateEvent;
import com.midenia.choiassociatedpress.consult.holder.IntValueHolder;
import com.midenia.choiassociatedpress.famous.FamousExpertListActivity;
import com.midenia.choiassociatedpress.famous.album.Album;
import com.midenia.choiassociatedpress.famous.album.AlbumHomeData;
import com.midenia.choiassociatedpress.famous.album.Expert;
import com.midenia.choiassociatedpress.famous.album.IdWrapper;
import com.midenia.choiassociatedpress.famous.item.AlbumViewHolder;
import com.midenia.choiassociatedpress.famous.item.EmptyViewHolder;
import com.midenia.choiassociatedpress.famous.item.ExpertViewHolder;
import com.midenia.choiassociatedpress.famous.item.LoginViewHolder;
import com.midenia.choiassociatedpress.famous.item.TopViewHolder;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

public class FamousMainFragment extends BaseFragment {

    private View rootView;
    private SmartRefreshLayout refreshLayout;

    // 轮播图
    private BannerLayout bannerLayout;

    // 名家列表
    private RecyclerView expertRecycler;
    private SingleTypeAdapter<Expert> expertAdapter;

    // 专辑列表
    private RecyclerView albumRecycler;
    private MultiTypeAdapter<Object> albumAdapter;
    private View loadingView;
    private View errorView;
    private PagerTitleView[] tabs;
    private int currentTab;
    // 缓存所有数据
    private AlbumHomeData expertPage;
    /**
     * Backing list given to albumAdapter; both loaders clear and refill this same instance and
     * then notify the adapter, and it is never reassigned.
     */
    private ArrayList<Object> albumItems = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events can arrive while no view
        // exists; loadExperts checks rootView before doing anything.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything below runs only on the first onCreateView; later calls return the cached root
        // as is.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_famous_main, container, false);
            refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                    // Pull-down reloads the whole page for the current tab, not just the albums.
                    loadExperts();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                    // Pull-up appends the next page; loadType "1" means append after the last
                    // album's sortScore, while "0" means replace the list.
                    loadAlbums("1");
                }
            });
            bannerLayout = (BannerLayout) rootView.findViewById(R.id.famous_banner_layout);
            bannerLayout.setBannerType(5);
            expertRecycler = (RecyclerView) rootView.findViewById(R.id.expert_recycler_view);
            expertAdapter = new SingleTypeAdapter<>(ExpertViewHolder.class);
            expertRecycler.setAdapter(expertAdapter);

            rootView.findViewById(R.id.tv_all_expert).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.trackAllMingjiaClick(getActivity());
                    // Passes the expert list from the most recent successful loadExperts.
                    FamousExpertListActivity.showActivity(v.getContext(), expertPage.albumExperts);
                }
            });
            // Builds tabs from the children of tab_line and selects the first, matching
            // currentTab's initial value 0.
            lazyLoad();

            albumRecycler = (RecyclerView) rootView.findViewById(R.id.album_recycler_view);
            albumAdapter = new MultiTypeAdapter<Object>(albumItems) {
                @NonNull
                @Override
                public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int viewType) {
                    if (item instanceof AlbumHomeData) {
                        return TopViewHolder.class;
                    } else if (item instanceof IdWrapper) {
                        // IdWrapper 1 shows the login prompt and any other IdWrapper value the
                        // empty view; anything that is neither AlbumHomeData nor IdWrapper is
                        // shown as an album.
                        return ((IdWrapper) item).value == 1 ? LoginViewHolder.class : EmptyViewHolder.class;
                    }
                    return AlbumViewHolder.class;
                }
            };
            albumAdapter.putExtra("canClickExpert", true);
            albumRecycler.setAdapter(albumAdapter);

            loadingView = rootView.findViewById(R.id.loading_view);
            errorView = rootView.findViewById(R.id.error_view);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry puts the loading view back and hides the error view before requesting
                    // again.
                    loadingView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    loadExperts();
                }
            });

            // The list stays hidden behind loadingView until a successful response makes
            // refreshLayout visible; if the first request fails, errorView appears and tapping it
            // retries.
            refreshLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadExperts();
        }
        return rootView;
    }

    private void lazyLoad() {
        ViewGroup pagerTitleLine = (ViewGroup) rootView.findViewById(R.id.tab_line);
        tabs = new PagerTitleView[pagerTitleLine.getChildCount()];
        for (int i = 0; i < pagerTitleLine.getChildCount(); ++i) {
            tabs[i] = (PagerTitleView) pagerTitleLine.getChildAt(i);
            if (i == 0) {
                tabs[0].applySelectedStyle();
            } else {
                tabs[i].applyNormalStyle();
            }
            // Copied into a final local so each click listener keeps its own tab index.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != currentTab) {
                        // 结束所有手势识别
                        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL, 0, 0, 0);
                        // A synthetic ACTION_CANCEL ends any touch gesture in progress on the
                        // album list before its contents are replaced.
                        albumRecycler.dispatchTouchEvent(event);

                        tabs[currentTab].applyNormalStyle();
                        tabs[index].applySelectedStyle();
                        currentTab = index;
                        // Replaces the album list with the new tab's first page; banner and
                        // experts are not reloaded.
                        loadAlbums("0");
                        AnalyticsTracker.trackLessonTypeView(getActivity(), tabs[index].getText().toString() + "课程");
                    }
                }
            });
        }
    }

    private void loadExperts() {
        if (rootView != null) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setNoMoreData(false);
            // Captured so onSuccess can tell whether the tab changed while the request was in
            // flight; the API receives currentTab plus one, so tab 0 is sent as "1".
            final int requestTab = currentTab;
            ConsultApi.getExpertHome("" + (currentTab + 1), new ResultCallback2<AlbumHomeData>() {
                @Override
                public void onSuccess(@NonNull AlbumHomeData result) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    expertPage = result;

                    // markItems reads currentTab at callback time, and banner and experts are
                    // updated even when the album part below is skipped.
                    markItems(result.albumList);
                    bannerLayout.setData(result.banners);
                    expertAdapter.setItems(result.albumExperts);

                    // Albums for a tab that is no longer current are dropped.
                    if (requestTab != currentTab) {
                        return;
                    }
                    albumItems.clear();
                    // Tab index 4 has three outcomes: logged out shows the login placeholder,
                    // logged in with no albums shows the empty placeholder, and both placeholders
                    // disable load-more; otherwise the albums are listed.
                    if (currentTab == 4) {
                        if (!UserSession.isLoggedIn()) {
                            albumItems.add(new IdWrapper(1));
                            refreshLayout.setEnableLoadMore(false);
                        } else if (result.albumList.size() == 0) {
                            albumItems.add(new IdWrapper(2));
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            albumItems.addAll(result.albumList);
                        }
                    } else {
                        albumItems.addAll(result.albumList);
                    }

                    albumAdapter.notifyDataSetChanged();
                    // Fewer than 10 albums is taken as the last page: 7 results set no-more-data
                    // so pull-up stops, while 10 leave it on.
                    if (result.albumList.size() < 10) {
                        refreshLayout.setNoMoreData(true);
                    }
                }

                @Override
                protected void onError(BaseResult error) {
                    // The error view appears only while nothing has loaded yet; after one success,
                    // a failed reload keeps the old content on screen.
                    if (expertPage == null) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Ends the pull-to-refresh animation and hides the initial loading view.
                    refreshLayout.finishRefresh();
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void loadAlbums(final String loadType) {
        final int requestTab = currentTab;
        // Ends any load-more animation still running before this load starts.
        refreshLayout.finishLoadMore();
        // Switching to tab 4 while logged out sends no request; the login placeholder replaces the
        // list and load-more is disabled.
        if (currentTab == 4 && "0".equals(loadType) && !UserSession.isLoggedIn()) {
            refreshLayout.setEnableLoadMore(false);
            albumItems.clear();
            albumItems.add(new IdWrapper(1));
            albumAdapter.notifyDataSetChanged();
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setNoMoreData(false);
            String sortScore = "";
            // A next-page load uses the last item's sortScore as its cursor; if the list is empty
            // or ends with a placeholder, sortScore stays empty, the same as for a tab switch.
            if ("1".equals(loadType) && albumItems.size() > 0) {
                Object object = albumItems.get(albumItems.size() - 1);
                if (object instanceof Album) {
                    sortScore = ((Album) object).sortScore;
                }
            }
            ConsultApi.getAlbumList(sortScore, "" + (currentTab + 1), new ListCallback<Album>() {
                @Override
                public void onSuccess(@NonNull ArrayList<Album> result) {
                    // Responses for a tab the user has left are ignored entirely, including
                    // load-more state.
                    if (requestTab == currentTab) {
                        markItems(result);
                        // 全部刷新
                        if ("0".equals(loadType)) {
                            albumItems.clear();
                            // An empty first page on tab 4 shows the empty placeholder and stops
                            // load-more instead of leaving a blank list.
                            if (currentTab == 4 && result.size() == 0) {
                                albumItems.add(new IdWrapper(2));
                                albumAdapter.notifyDataSetChanged();
                                refreshLayout.setEnableLoadMore(false);
                                return;
                            }
                        }
                        albumItems.addAll(result);
                        albumAdapter.notifyDataSetChanged();
                        // Same rule as loadExperts: 9 results finish with no more data, 10 leave
                        // load-more available.
                        if (result.size() < 10) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                }

                @Override
                protected void onError(BaseResult error) {
                    if (requestTab == currentTab) {
                        super.onError(error);
                        // A failed tab switch clears the list so the previous tab's albums do not
                        // stay under the new tab; a failed next-page load keeps what is shown.
                        if ("0".equals(loadType)) {
                            albumItems.clear();
                            albumAdapter.notifyDataSetChanged();
                        }
                        refreshLayout.finishLoadMore(false);
                    }
                }
            });
        }
    }

    private void markItems(ArrayList<Album> list) {
        // Sets the flag on every album either way: true for albums loaded while tab 4 is selected,
        // false for all others.
        boolean purchased = currentTab == 4;
        for (Album album : list) {
            album.purchased = purchased;
        }
    }

    public void onEventMainThread(IntValueHolder holder) {
        // A positive value adds that number to the success toast; in both cases the whole page
        // then reloads.
        if (holder.value > 0) {
            ToastUtils.show("支付成功 +" + holder.value + "积分");
        } else {
            ToastUtils.show("支付成功");
        }
        loadExperts();
    }

    public void onEventMainThread(IntHolder holder) {
        // This and the next two handlers reload only while tab 4 is selected.
        if (currentTab == 4) {
            loadExperts();
        }
    }

    public void onEventMainThread(Marker marker) {
        if (currentTab == 4) {
            loadExperts();
        }
    }

    public void onEventMainThread(ConsultUpdateEvent event) {
        if (currentTab == 4) {
            loadExperts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking starts on resume only when the user-visible hint is set; otherwise
        // setUserVisibleHint starts it later when the fragment becomes visible.
        if (getUserVisibleHint()) {
            startTracking();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTracking();
    }

    private void startTracking() {
        // mIsHidden and mStartTime are inherited from BaseFragment; mIsHidden is set true once
        // tracking starts, so repeated resume and visibility calls start a session only once.
        if (!mIsHidden) {
            // 记录开始浏览时间
            mStartTime = new Date();
            mIsHidden = true;
            AnalyticsTracker.trackPageStart(getFragmentName(), "名家");
        }
    }

    private void stopTracking() {
        // 有开始时间才需要 统计时间
        if (mStartTime != null && mIsHidden) {
            // Only a started session is ended, so a pause followed by a visibility change does not
            // report the page end twice.
            trackEventWithPosition("fm_mingjia", "名家", "名家");
            // 埋点统计
            AnalyticsTracker.trackPageEnd(getFragmentName(), "名家");
            // 重置
            mStartTime = null;
            mIsHidden = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible starts a session and becoming hidden ends it, matching the resume and
        // pause pair.
        if (isVisibleToUser) {
            startTracking();
        } else {
            stopTracking();
        }
    }
}
