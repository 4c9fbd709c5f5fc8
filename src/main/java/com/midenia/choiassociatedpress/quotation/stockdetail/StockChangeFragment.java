/*
 * Shows one stock's change feed as a list: a header link at position 0, followed by the articles
 * fetched for a selected day. The date starts at midnight today and is replaced by LongValueEvent.
 * MarkerEvent rebuilds the header URL and reloads, and follow events update the header's focus
 * state. While the selected day is today within trading hours, a TickCounter polls appendNewData,
 * which swaps in fresh articles and keeps the read mark stored in StockKeys. onCreateView has to
 * run before polling or loading can do anything, since it creates the adapter and the timer.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.AccountHelper;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.config.UrlConfig;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.http.callback.ObjectCallback;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.poller.StockInfoPoller;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.StockKeys;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.ArticleBean;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.FocusableLink;
import com.midenia.choiassociatedpress.quotation.event.LongValueEvent;
import com.midenia.choiassociatedpress.quotation.event.MarkerEvent;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class StockChangeFragment extends BaseFragment {

    /**
     * This field is null until lazyLoad runs in onCreateView and again after onDestroyView, which
     * is why the event and visibility handlers check it first.
     */
    private com.midenia.choiassociatedpress.account.logical.TickCounter refreshTimer;

    private String stockId;
    /**
     * The selected day in epoch millis. It drives article requests, the header URL and
     * isTradingTime.
     */
    private long date;
    /**
     * This list is shared with the adapter, with headerItem at position 0 and article rows after
     * it. It outlives view recreation because onCreate only creates it when it is null.
     */
    private List<Object> items;
    private FocusableLink headerItem;
    private String subtitle;
    private boolean focused;
    private PartialRefreshAdapter<Object> adapter;

    public static StockChangeFragment newInstance(String stockId) {
        final Bundle args = new Bundle();
        args.putString("stock_id", stockId);

        final StockChangeFragment fragment = new StockChangeFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (items == null) {
            items = new ArrayList<>();
        }

        final Bundle bundle = getArguments();
        if (bundle != null) {
            stockId = bundle.getString("stock_id");
        }

        // The registration lasts until onDestroy, so events can arrive while no view exists. In
        // that window refreshTimer is null, and loadData returns early until an adapter exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            StockInfoPoller.getInstance().setInterval(3000);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Polling starts only when the selected day is today within trading hours, but it always
        // stops when the fragment becomes invisible.
        if(refreshTimer != null){
            if (isVisibleToUser) {
                if (isTradingTime()) {
                    refreshTimer.start();
                }
            } else {
                refreshTimer.stop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        StockInfoPoller.getInstance().setInterval(3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LongValueEvent event) {
        // The field is set before the local variable shadows it, so this.date below reads the new
        // value. Unlike updateUrl, this URL also carries the day as yyyy-MM-dd.
        date = event.timestamp;

        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        final Date date = new Date(this.date);

        if (null != headerItem) {
            headerItem.url = String.format(Locale.CHINA, "%s/%s/android?token=%s&skinMode=%s&date=%s", UrlConfig.STOCK_CHANGE_URL + AppInfoUtils.getVersionName().replace(".", ""), stockId,
                    AccountHelper.getToken(), ThemeSettings.defaultSkin ? "black" : "white", dateFormat.format(date));
        }

        // Choosing an earlier day stops the timer, because isTradingTime requires the selected day
        // to be today.
        loadData();
        if(refreshTimer != null){
            if (isTradingTime()) {
                refreshTimer.start();
            } else {
                refreshTimer.stop();
            }
        }
    }

    public void onEventMainThread(SubjectFollowView.FollowEvent followEvent) {
        // Only follow events of subject 1103 touch the header. isRefresh makes its holder rebind, and
        // position 0 is always the header.
        if (followEvent.subjectId == 1103) {
            if(headerItem != null && adapter != null){
                headerItem.isRefresh = true;
                headerItem.setFocused(followEvent.followed);
                adapter.notifyItemChanged(0);
            }
        }
    }

    public void onEventMainThread(MarkerEvent event) {
        // The date parameter is dropped from the header URL, then the same day reloads and polling
        // is decided again.
        updateUrl();
        loadData();
        if(refreshTimer != null){
            if (isTradingTime()) {
                refreshTimer.start();
            } else {
                refreshTimer.stop();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_stock_change, container, false);

        // The order matters. The date has to exist before the header is built from it, the adapter
        // before loadData, and the timer (created by lazyLoad) before it is started below.
        resetToToday();

        headerItem = new FocusableLink(date);
        updateUrl();

        setupRecyclerView(view);

        loadData();
        lazyLoad();
        if (isTradingTime()) {//非交易时间不轮询
            refreshTimer.start();
        } else {
            refreshTimer.stop();
        }

        return view;
    }

    private void lazyLoad() {
        // Each tick calls appendNewData, and onFinish resets and restarts the timer, so polling
        // continues until stop is called.
        refreshTimer = new com.midenia.choiassociatedpress.account.logical.TickCounter(15000L, Integer.MAX_VALUE) {
            @Override
            public void onTick(int time) {
                appendNewData();
            }

            @Override
            public void onFinish() {
                refreshTimer.reset();
                refreshTimer.start();
            }
        };
    }

    private void resetToToday() {
        // This gives midnight of the current day in the default time zone. Milliseconds are not
        // cleared.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendar.getTimeInMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        date = calendar.getTimeInMillis();
    }

    private void setupRecyclerView(View view) {
        final RecyclerView recyclerView = view.findViewById(R.id.refresh_loading_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new PartialRefreshAdapter<Object>(items) {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int position) {
                // The header gets its own holder type, and every other item falls back to
                // StockChangeHolder.
                if (item instanceof FocusableLink) {
                    return StockChangeHeadViewHolder.class;
                } else if (item instanceof ArticleBean) {
                    return StockChangeHolder.class;
                }
                return StockChangeHolder.class;
            }
        };
        adapter.setLoadState(2);
        adapter.setLoadMoreEnabled(false);

        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void loadData() {
        if (items == null || adapter == null) {
            return;
        }

        Logger2.logInfo("cTime" + date);

        // Putting the header back at once keeps position 0 valid for the follow-status and
        // follow-event updates while articles load.
        items.clear();
        items.add(headerItem);

        QuotationApi.getTransactionArticles(date, new ListCallback<ArticleBean>() {
            @Override
            public void onSuccess(@NonNull ArrayList<ArticleBean> data) {
                items.clear();
                headerItem.setcTime(date);
                headerItem.isRefresh = true;
                items.add(headerItem);
                items.addAll(data);

                // The first article, at position 1 after the header, is marked read. Its id is
                // stored in StockKeys, with stockTypeOne holding its list position.
                if (items.size() > 1) {
                    ((ArticleBean) items.get(1)).isRead = true;
                    StockKeys.stockTypeZero = ((ArticleBean) items.get(1)).articleId;
                    StockKeys.stockTypeOne = 1;
                }


                adapter.setItems(items);
            }

            @Override
            protected void onFailure(BaseResult result) {
                adapter.updateLoadState(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

        // This request runs alongside the article request. It updates the header only once the
        // list holds it and rebinds just that row.
        QuotationApi.getFollowStatus(new ObjectCallback<Boolean>() {
            @Override
            public void onSuccess(@NonNull Boolean data) {
                focused = data;
                if (items != null && items.size() > 0) {
                    headerItem.setFocused(focused);
                    headerItem.isRefresh = true;
                    adapter.notifyItemChanged(0);
                }

            }
        });
    }

    private void appendNewData() {
        if (items == null || adapter == null) {
            return;
        }
        Logger2.logInfo("cTime" + date);
        // The date is captured so that a response for a day that is no longer selected can be
        // dropped.
        final long requestDate = date;
        QuotationApi.getTransactionArticles(date, new ListCallback<ArticleBean>() {
            @Override
            public void onSuccess(@NonNull ArrayList<ArticleBean> data) {
                // An empty response, or one for a day no longer selected, keeps the current list.
                // isRefresh=false stops the header from rebinding on every poll.
                if (requestDate != StockChangeFragment.this.date || data.size() == 0) return;
                headerItem.isRefresh = false;
                // Only article rows are removed, so the header stays at position 0 and the fresh
                // articles follow it.
                for (Iterator<Object> iterator = items.iterator(); iterator.hasNext(); ) {
                    Object item = iterator.next();
                    if (item instanceof ArticleBean) {
                        iterator.remove();
                    }
                }
                for (int i = 0; i < data.size(); i++) {
                    ArticleBean article = data.get(i);
                    if (article == null) continue;
                    // The read mark goes back on the article whose id is stored in StockKeys, and
                    // its list position is recorded as index + 1 to account for the header. For
                    // example, a match at index 2 sits at position 3.
                    if (StockKeys.stockTypeZero == article.articleId) {
                        article.isRead = true;
                        StockKeys.stockTypeOne = i + 1;
                    } else {
                        article.isRead = false;
                    }
                }
                items.addAll(data);
                adapter.setItems(items);

            }

            @Override
            protected void onFailure(BaseResult result) {
                adapter.updateLoadState(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void updateUrl() {
        if (null != headerItem) {
            // The URL takes STOCK_CHANGE_URL plus the version name with its dots removed, then
            // appends the stock id, the token and a black or white skin mode.
            headerItem.url = String.format(Locale.CHINA, "%s/%s/android?token=%s&skinMode=%s", UrlConfig.STOCK_CHANGE_URL + AppInfoUtils.getVersionName().replace(".", ""), stockId,
                    AccountHelper.getToken(), ThemeSettings.defaultSkin ? "black" : "white");
        }
    }

    /**
     * This returns true only for hours 10 to 16 on the local clock, and only when the selected day
     * matches today's day-of-year and year. At 9:45 the hour is 9, so there is no polling; at
     * 16:59 the hour is 16, so polling runs.
     */
    private boolean isTradingTime() {
        final Calendar todayCalendar = Calendar.getInstance();
        int todayHour = todayCalendar.get(Calendar.HOUR_OF_DAY);
        int todayDate = todayCalendar.get(Calendar.DAY_OF_YEAR);
        int todayYear = todayCalendar.get(Calendar.YEAR);
        Date date = new Date(this.date);
        Calendar targetDateCalendar = Calendar.getInstance();
        targetDateCalendar.setTime(date);
        int targetDate = targetDateCalendar.get(Calendar.DAY_OF_YEAR);
        int targetYear = targetDateCalendar.get(Calendar.YEAR);
        return todayHour > 9 && todayHour < 17 && todayDate == targetDate && targetYear == todayYear;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView creates a fresh timer through lazyLoad.
        refreshTimer.stop();
        refreshTimer = null;
    }
}
