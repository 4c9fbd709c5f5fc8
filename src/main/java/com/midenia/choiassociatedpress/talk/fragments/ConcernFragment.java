/*
 * Drives the followed-topics feed: a pull-to-refresh list whose first row is a horizontal strip of
 * subjects not yet followed, then articles from followed subjects, a login prompt or a no-more
 * row. lazyLoad fires the strip request and the first article page together; each sets its loaded
 * flag in onFinish and calls buildItems, which assembles the list only once both are done and no
 * load-more is running. Further pages come from loadMore, which passes the last article's time as
 * the cursor and appends directly. EventBus events scroll to top and retry or reload, and
 * visibility callbacks manage analytics and the quote poller interval.
 */
package com.midenia.choiassociatedpress.talk.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.account.common.Stub;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.jpush.TestDialog;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.poller.IndexQuotePoller;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;
import com.midenia.choiassociatedpress.talk.TalkApi;
import com.midenia.choiassociatedpress.talk.event.TalkRefreshEvent;
import com.midenia.choiassociatedpress.talk.state.ToggleState;
import com.midenia.choiassociatedpress.talk.holder.ConcernViewHolder;
import com.midenia.choiassociatedpress.talk.holder.HorizontalConcernViewHolder;
import com.midenia.choiassociatedpress.talk.holder.LoginGuideViewHolder;
import com.midenia.choiassociatedpress.talk.holder.NoConcernHolder;
import com.midenia.choiassociatedpress.talk.model.ArticleDetail;
import com.midenia.choiassociatedpress.talk.model.ConcernList;
import com.midenia.choiassociatedpress.talk.model.EmptyTalkBean;
import com.midenia.choiassociatedpress.talk.model.NoMoreItem;
import com.midenia.choiassociatedpress.talk.model.SubjectBrief;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConcernFragment extends BaseFragment {

    private final String tag = "ConcernFragment";

    private RecyclerView recyclerView;

    private RefreshLoadingLayout refreshLayout;

    private MultiTypeAdapter<Object> adapter;

    /**
     * The list handed to the adapter; buildItems rebuilds it and load-more pages append to it.
     */
    private List<Object> items = new ArrayList<>();

    private List<SubjectBrief> horizontalItems = new ArrayList<>();

    private List<ArticleDetail> articles = new ArrayList<>();

    /**
     * Shared marker rows: NoMoreItem closes a feed with no articles, EmptyTalkBean shows the login
     * prompt.
     */
    private NoMoreItem noMoreItem = new NoMoreItem();

    private EmptyTalkBean loginPromptItem = new EmptyTalkBean();

    /**
     * Set by each request's onFinish and cleared by buildItems, so the list is built once per pair
     * of completed requests.
     */
    private boolean sortsLoaded;

    private boolean articlesLoaded;

    /**
     * Set by loadMore and cleared only by lazyLoad; while true, first-page handling and buildItems
     * are skipped.
     */
    private boolean loadingMore;

    /**
     * Cursor for the next page: the article_time of the last article in the most recent non-empty
     * page.
     */
    private long lastArticleTime;

    private boolean needLogin;

    private boolean noMoreData;

    /**
     * Set when first-page articles or a login-required failure arrive; consumed when the fragment
     * next becomes visible.
     */
    private boolean pendingRefresh;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_concern, container, false);
        EventBus.getDefault().register(this);
        initViews(rootView);
        lazyLoad();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resets the state flags, then starts both first-page requests; buildItems does its work after
     * whichever finishes second.
     */
    private void lazyLoad() {
        loadingMore = false;
        needLogin = false;
        noMoreData = false;
        TalkApi.getNewestUnattendedSubjects(new ListCallback<SubjectBrief>() {
            @Override
            public void onSuccess(@NonNull ArrayList<SubjectBrief> result) {
                horizontalItems.clear();
                horizontalItems = result;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Set in onFinish so a failed strip request still lets the list build, using the
                // previous or empty strip.
                sortsLoaded = true;
                buildItems();
            }
        });
        // "0" requests the first page; later pages pass lastArticleTime.
        loadArticles("0");
        CommonUtils.fetchUserSubjectIds(getActivity());
    }

    private void loadArticles(String time) {
        TalkApi.getAttendedSubjectArticles(time, new ListCallback<ArticleDetail>() {
            @Override
            public void onSuccess(@NonNull ArrayList<ArticleDetail> result) {
                if (result.size() > 0) {
                    // Taken from every non-empty page, first or load-more, so the next loadMore
                    // continues after it.
                    lastArticleTime = result.get(result.size() - 1).article_time;
                }

                if (!loadingMore) {
                    if (result.size() > 0) {
                        // An empty first page means no followed articles, which buildItems shows
                        // as the no-more row.
                        articles = result;
                        pendingRefresh = true;
                    } else {
                        noMoreData = true;
                        needLogin = false;
                    }
                } else {
                    if (result.size() > 0) {
                        // Load-more pages bypass buildItems and append straight to items.
                        items.addAll(result);
                        adapter.setLoadState(0);
                        adapter.setItems(items);
                        refreshLayout.refreshSuccess();
                    } else {
                        // An empty load-more page ends paging.
                        refreshLayout.finishLoadMoreNoMore();
                    }
                }

            }

            @Override
            protected void onFailure(ResultPayload payload) {
                super.onFailure(payload);
                Logger2.logError(" errNoFailed " + payload.detail + "  no " + payload.code);
                // Result code 20101 is treated as login required; noMoreData is cleared so
                // buildItems shows the login prompt.
                if (payload.code == 20101) {
                    needLogin = true;
                    noMoreData = false;
                    pendingRefresh = true;
                    articles.clear();
                    items.removeAll(articles);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Load-more calls never set articlesLoaded, so they cannot trigger a rebuild.
                if (!loadingMore) {
                    articlesLoaded = true;
                    buildItems();
                }
            }
        });
    }

    private void buildItems(){

        // Waits until both requests have finished; a load-more in progress also blocks the
        // rebuild.
        if (!sortsLoaded || !articlesLoaded || loadingMore){
            return;
        }

        // Clearing the flags means the next build again needs both requests to finish.
        sortsLoaded = false;
        articlesLoaded = false;

        items.clear();

        ConcernList concernList = new ConcernList();
        // Two fixed SubjectBrief entries, built with 1 and 2, always lead the strip ahead of the
        // fetched subjects.
        concernList.concernHorizontalBeen.add(new SubjectBrief(1));
        concernList.concernHorizontalBeen.add(new SubjectBrief(2));
        concernList.concernHorizontalBeen.addAll(horizontalItems);
        items.add(concernList);

        // noMoreData takes precedence over needLogin; either way articles are left out and
        // load-more is disabled.
        if (noMoreData) {
            items.remove(loginPromptItem);
            items.removeAll(articles);
            items.add(noMoreItem);
            adapter.setLoadMoreEnabled(false);
        } else if (needLogin) {
            items.remove(noMoreItem);
            items.removeAll(articles);
            items.add(loginPromptItem);
            adapter.setLoadMoreEnabled(false);
        } else {
            // With no articles and neither flag set, nothing is appended and the load-more setting
            // stays as it was.
            if (articles.size() > 0){
                items.addAll(articles);
                adapter.setLoadMoreEnabled(true);
            }
        }

        refreshLayout.refreshSuccess();
        adapter.setItems(items);

    }

    private void initViews(View rootView) {

        refreshLayout = (RefreshLoadingLayout) rootView.findViewById(R.id.refreshLayout);

        refreshLayout.setEnableRefresh(true);

        refreshLayout.setOnRefreshListener(new RefreshLoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posts a sticky ToggleState(false), so subscribers that register later still
                // receive it.
                noMoreData = false;
                needLogin = false;
                lazyLoad();
                EventBus.getDefault().postSticky(new ToggleState(false));
            }
        });

        recyclerView = refreshLayout.getRecyclerView();

        adapter = new MultiTypeAdapter<Object>() {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int position) {
                // Maps each row type to its holder; unmatched types fall back to
                // ConcernViewHolder.
                return item instanceof ArticleDetail ? ConcernViewHolder.class :
                        item instanceof ConcernList ? HorizontalConcernViewHolder.class :
                                item instanceof EmptyTalkBean ? LoginGuideViewHolder.class :
                                        item instanceof NoMoreItem ? NoConcernHolder.class : ConcernViewHolder.class;
            }
        };

        adapter.setLoadMoreEnabled(true);

        refreshLayout.setAdapter(adapter);

        refreshLayout.setOnLoadMoreListener(new RefreshLoadingLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

    }

    private void loadMore() {
        // Set before the request so its callbacks take the append path.
        loadingMore = true;
        loadArticles("" + lastArticleTime);
    }

    public void onEventMainThread(IntHolder intHolder) {
        Log.e(tag, "==> onEventMainThread login ");
        // Removes the sticky event so it is not delivered again on the next registration.
        EventBus.getDefault().removeStickyEvent(intHolder);
        scrollToTopAndStop();
    }

    public void onEventMainThread(TestDialog.CertificationEvent event) {
        scrollToTopAndStop();
    }

    public void onEventMainThread(Stub stub) {
        Logger2.logDebug("注册成功");
        scrollToTopAndStop();
    }

    public void onEventMainThread(TalkRefreshEvent event) {
        Logger2.logDebug("==> 点击刷新");
        scrollToTopAndStop();
    }

    public void onEventMainThread(BooleanHolder booleanHolder) {
        Logger2.logDebug("==> SkinChangeEven event=" + booleanHolder.flag);
        scrollToTopAndStop();
    }

    public void onEventMainThread(Marker marker) {
        lazyLoad();
    }

    /**
     * Scrolls only when the list has rows, then calls retry on the refresh layout; the login,
     * registration, certification, refresh and skin events all route here.
     */
    private void scrollToTopAndStop() {
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
        refreshLayout.retry();
    }

    public void share(String title, String img, String targetUrl, String content, String qCode) {
        // On Android P or later with one device brand, HiddenShareActivity is started first; the
        // share below runs in every case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getDeviceBrand())) {
            Intent intent = new Intent(getActivity(), HiddenShareActivity.class);
            startActivity(intent);
        }
        ShareUtils.getInstance().createParams().setTitle(title).setUrl(targetUrl).setImage(img)
                .setContent(content).setListener(new ShareUtils.ShareListener(0, getContext()))
                .share(getActivity());//分享
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Consumes pendingRefresh, so one ToggleState(false) is posted per batch of new data,
            // and only when the fragment is visible.
            if (pendingRefresh) {
                pendingRefresh = false;
                EventBus.getDefault().post(new ToggleState(false));
            }
            // Becoming visible and resuming while visible both set the poller interval to 10000
            // and open a tracking session.
            IndexQuotePoller.getInstance().setInterval(10000);
            startTracking();
        } else {
            stopTracking();
        }
    }

    /**
     * The flag marks an open session, so repeated calls start it once; stopTracking closes it and
     * resets the flag.
     */
    private void startTracking() {
        if (!mIsHidden) {
            mStartTime = new Date();
            mIsHidden = true;
            AnalyticsTracker.trackPageStart(getFragmentName(), "首页关注");
        }
    }

    private void stopTracking() {
        if (mStartTime != null && mIsHidden) {
            trackEvent("homeconcer", "首页关注");
            AnalyticsTracker.trackPageEnd(getFragmentName(), "首页关注");
            mStartTime = null;
            mIsHidden = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            IndexQuotePoller.getInstance().setInterval(10000);
            startTracking();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only showing the fragment resets the poller interval; hiding leaves it unchanged.
        if (!hidden) {
            IndexQuotePoller.getInstance().setInterval(10000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTracking();
    }
}
