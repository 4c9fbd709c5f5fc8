/*
 * Shows the rolling news feed as a list grouped into time sections, with pull-down refresh and
 * pull-up loading of older items. loadPage asks RollApi.getRollList for a page, using the last
 * item's ctime as the paging cursor, and ResponseCallback receives the result. updateSections
 * turns the items list into sections through SectionBuilder, shows the date of the first section
 * and refills the adapter. It runs after each RollingRefreshEvent and after LoadArticlesTask
 * finishes. Adapter callbacks handle sharing, opening DetailActivity and recording collected ids
 * in MonitorRecordStore.
 */
package com.midenia.choiassociatedpress.rolling;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.dao.ArticleDao;
import com.midenia.choiassociatedpress.common.db.ArticleEntity;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.MonitorRecordStore;
import com.midenia.choiassociatedpress.common.util.ShareManager;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshRollMainListView;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.rolling.adapter.RollingAdapter;
import com.midenia.choiassociatedpress.rolling.adapter.RollingAdapter.RollingItemListener;
import com.midenia.choiassociatedpress.rolling.event.RollingRefreshEvent;
import com.midenia.choiassociatedpress.common.section.SectionBuilder;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;
import platform.util.DateFormatter;
import platform.util.Logger;

import de.greenrobot.event.EventBus;
import platform.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 7*24内容
 */
public class RollingMainFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<PinnedSectionListView>, RollingItemListener {

    PullToRefreshRollMainListView refreshView;
    /**
     * Ids the user has collected from this feed, loaded from and saved back to MonitorRecordStore
     * under the Rolling channel; it may be null after loading.
     */
    ArrayList<String> channelIds;
    PinnedSectionListView listView;
    RollingAdapter adapter;
    /**
     * The full list of loaded items; sections are always rebuilt from it and never edited
     * directly.
     */
    List<ConsultItem> items = new ArrayList<>();
    private List<SectionItem<ConsultItem>> sections = new ArrayList<>();
    private SectionBuilder<ConsultItem> sectionBuilder;
    /**
     * Filled by LoadArticlesTask from ArticleDao.
     */
    private List<ArticleEntity> articles = new ArrayList<ArticleEntity>();
    /**
     * 存储类对象
     */
    private static SharedPrefs homeStore;
    /**
     * Shows the date and weekday of the first section; the text is kept in timeText so a recreated
     * view can show it again.
     */
    private TextView timeView;
    /**
     * Visible only while at least five items are loaded.
     */
    private View gradientView;

    /**
     * "0" means refresh and "1" means next page; refreshData resets it to "0".
     */
    String loadKey = "0";

    public static final String PAGE_SIZE = "20";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "home" store keeps the last-updated label so it survives restarts.
        homeStore = new SharedPrefs(getActivity(), "home");
        EventBus.getDefault().register(this);
        channelIds = MonitorRecordStore.load(MonitorRecordStore.Channel.Rolling);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // A tab click callback is registered only when the host is MainTabActivity; other hosts
        // get none.
        if (activity instanceof MainTabActivity) {
            MainTabActivity tabActivity = (MainTabActivity) activity;
            tabActivity.setTabClickListener(new TabClickCallback(this));
        }
        super.onAttach(activity);
    }

    public void onEventMainThread(RollingRefreshEvent event) {
        Logger.log("onEventMainThread");
        // The event updates the data first, then the sections are rebuilt from the updated items.
        event.execute();
        updateSections();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rollingmain, container, false);
        refreshView = (PullToRefreshRollMainListView) view.findViewById(R.id.rolling_listview);
        refreshView.setOnRefreshListener(this);
        // BOTH enables pull-down refresh and pull-up loading of more items.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);

        // Shows the label saved by the last refresh, or an empty one before the first refresh.
        String updateTime = homeStore.getString("updated_at", "");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);

        // Items are grouped by their "time" field, with sort direction -1, and each item passes
        // through ArticlePreHandler first.
        sectionBuilder = new SectionBuilder<ConsultItem>("time");
        sectionBuilder.setmSort(-1);
        sectionBuilder.setPreHandle(new ArticlePreHandler(this));
        timeView = (TextView) view.findViewById(R.id.rollingmain_textview_time);

        // timeText outlives the view, so a recreated view shows the date from the last update
        // before new data arrives.
        if (this.timeText != null) {
            timeView.setText(this.timeText);
        }

        listView = refreshView.getRefreshableView();
        adapter = new RollingAdapter(getActivity(), sections);
        adapter.setItemListener(this);
        listView.setAdapter(adapter);
        listView.setSelector(getResources().getDrawable(R.drawable.bg_contentwhite_corners));
        listView.setDividerHeight(0);

        listView.setShadowVisible(false);

        gradientView = view.findViewById(R.id.rollingmain_view_gradient);
        gradientView.setVisibility(View.GONE);

        // Loads only when nothing is held yet; a view recreated with items keeps them and does not
        // request again.
        if (items == null || items.size() <= 0) {
            loadPage("0");
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refreshData() {
        loadKey = "0";
        // The label records the current time as year-month-day hour:minute and is saved for the
        // next launch.
        String timeStamp = getString(R.string.common_updated_at, DateFormatter.formatNow("yyyy-MM-dd HH:mm"));
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(timeStamp);
        homeStore.putString("updated_at", timeStamp);
        loadPage(loadKey);
    }

    long lastLoadTime = 0;

    /**
     * In mode "1" with items present, since is the last item's ctime, e.g. ctime 1700 gives
     * "1700"; otherwise since is empty and the newest page is requested.
     */
    private void loadPage(String loadMode) {
        String since = "";
        if (loadMode.equals("1") && items.size() > 0) {
            since = "" + items.get(items.size() - 1).ctime;
        }
        // Stamped before every request, whether it is a refresh or a next page.
        lastLoadTime = System.currentTimeMillis();
        RollApi.getRollList("", loadMode, since, new ResponseCallback(this));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
        loadPage("1");
    }

    @Override
    public void onShare(final ConsultItem item) {
        String brief;
        // Uses brief when it is non-null and non-empty, otherwise the full content.
        if (!TextUtils.equals("", item.brief) && item.brief != null) {
            brief = item.brief;
        } else {
            brief = item.content;
        }
        ShareManager.getInstance().shareWithCallback(getActivity(), "", item.img, brief, item.shareurl, item.id, "-1", new ShareResultCallback(this, item));

        AnalyticsTracker.trackEvent(MyApplication.getApp(), "Roll_share");
    }

    @Override
    public void onItemChanged(ConsultItem item) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetail(ConsultItem item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", item);
        bundle.putString("params_type", "-1");
        // The item is passed whole under "params", so DetailActivity binds it without fetching;
        // request code 1005 identifies the returned result.
        ActivityNavigator.startActivityForResultWithBundle(getActivity(), DetailActivity.class, bundle, 1005);

        AnalyticsTracker.trackEvent(MyApplication.getApp(), "Roll_detail");
    }

    @Override
    public void onCollect(ConsultItem item) {
        // The list is created when none was stored, an id is added only once, and the whole list
        // is saved again on each call.
        if (channelIds == null) {
            channelIds = new ArrayList<String>();
        }

        if (!channelIds.contains(item.id)) {
            channelIds.add(item.id);
        }

        adapter.notifyDataSetChanged();
        MonitorRecordStore.save(channelIds, MonitorRecordStore.Channel.Rolling);

    }


    /**
     * 更新ListView
     */
    final void updateSections() {
        // With four items the gradient is hidden and with five it is shown.
        if (gradientView != null) {
            if (items.size() >= 5) {
                gradientView.setVisibility(View.VISIBLE);
            } else {
                gradientView.setVisibility(View.GONE);
            }
        }
        if (sectionBuilder != null) {

            sectionBuilder.setDataList(items);
            // sections is replaced by a new list, so the adapter is refilled below instead of
            // relying on the list it was built with.
            sections = sectionBuilder.buildWithoutFirst();

            if (!sections.isEmpty()) {
                // The first section's time is read as "yyyy-MM-dd HH:mm" and shown as the date
                // followed by the weekday name.
                String time = DateFormatter.convert(sections.get(0).getData().getTime(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd EEEE");
                timeText = time;
                timeView.setText(this.timeText);
            }

            if (adapter != null) {
                // The adapter is cleared and refilled from the new sections in one pass.
                adapter.clear();
                adapter.addAll(sections);
            }
        }
    }

    private String timeText;

    /**
     * Reads every stored ArticleEntity off the main thread, then copies them into articles and
     * rebuilds the sections on the main thread.
     */
    class LoadArticlesTask extends AsyncTask<Void, Void, List<ArticleEntity>> {
        @Override
        protected List<ArticleEntity> doInBackground(Void... params) {
            return loadArticles(params);
        }

        @Override
        protected void onPostExecute(List<ArticleEntity> articles) {
            setArticles(articles);
        }

        protected List<ArticleEntity> loadArticles(Void... params) {
            return ArticleDao.queryAll();
        }

        protected void setArticles(List<ArticleEntity> articles) {
            // The old contents are cleared first, so the stored list replaces them and is not
            // appended.
            RollingMainFragment.this.articles.clear();
            RollingMainFragment.this.articles.addAll(articles);
            updateSections();
        }

    }
}
