/*
 * Shows the Deepness article list under a search header and tracks which articles the user has
 * opened. Pages come from ConsultRequests with a sort-score cursor, and each request gets its own
 * DeepnessLoadCallback, which clears or extends dataList and marks items read from readIds.
 * readIds is loaded in onCreate and saved in onDestroyView for the Deepness channel. A tap on a
 * row, from the list or from the row's own action listener, runs onItemClick, which records the
 * read id and opens ConsultDeepnessActivity. A refresh timer runs only between onResume and
 * onPause.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.MonitorRecordStore;
import com.midenia.choiassociatedpress.common.util.MonitorRecordStore.Channel;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.consult.ConsultRequests;
import com.midenia.choiassociatedpress.consult.adapter.DeepnessAdapter;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshListviewFragment;
import com.midenia.core.timer.RefreshTimer;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;

import java.util.ArrayList;

import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.consult.widget.ArticleDeepListItemView;
import com.midenia.choiassociatedpress.search.SearchMainActivity;
import de.greenrobot.event.EventBus;
import rx.functions.Action1;

import platform.util.SharedPrefs;

/**
 * 深度.
 */
public class ConsultDeepnessFragment extends BasePullToRefreshListviewFragment<ConsultItem>
        implements PullToRefreshBase.OnRefreshListener2<ListView>, MainTabActivity.TabCallback {
    final SharedPrefs prefs = new SharedPrefs(MyApplication.getContext(), "NOTICE_SHAREPREFERENCE");
    protected ArrayList<String> readIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataList = new ArrayList<>();
        // init readIds
        readIds = MonitorRecordStore.load(deepnessColumn());
        requestData("0");
        // On every pull-down, the refresh callback clears this tab's badge flag.
        setRefreshCallback(new DeepnessRefreshCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on resume lets a row tapped before leaving show the read state that
        // onItemClick set on its item.
        adapter.notifyDataSetChanged();
        // The timer starts here and stops in onPause, so it runs only while the fragment is
        // resumed.
        refreshTimer.start();
    }

    /**
     * 添加搜索头.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // 设置搜索头
        View headView = inflater.inflate(R.layout.widget_search_lv_headview, null);
        TextView searcgView = (TextView) headView.findViewById(R.id.tv_search);
        // An empty or null default keyword shows a plain prompt; otherwise the header shows the
        // popular keyword after its label.
        if (TextUtils.isEmpty(AppConstants.defaultText)) {
            searcgView.setText("请输入关键词");
        } else {
            searcgView.setText("大家都在搜：" + AppConstants.defaultText);
        }
        // View.findViewById returns the view itself when the id matches, so the listener is set on
        // this same text view.
        searcgView.findViewById(R.id.tv_search).setOnClickListener(new SearchClickListener(this));
        // The header goes in after super.onCreateView has set up listView, and it takes a list
        // position ahead of the articles.
        listView.addHeaderView(headView);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshTimer.stop();
    }

    public static class PollTask {
    }

    private RefreshTimer refreshTimer =
            new RefreshTimer(PollTask.class,
                    5000L, 5000L);

    /**
     * Load and save both use this one channel, so the read ids written in onDestroyView are the
     * ones read back in onCreate.
     */
    private Channel deepnessColumn() {
        return Channel.Deepness;
    }

    @Override
    protected CompatArrayAdapter<ConsultItem> createAdapter() {
        DeepnessAdapter adapter = new DeepnessAdapter(getActivity(),
                R.layout.cell_consult_deepness, new ArrayList<ConsultItem>());
        adapter.setActionListener(new DeepnessActionListener(this));
        return adapter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getParentFragment() != null && getParentFragment() instanceof ConsultMainFragment) {
            ConsultMainFragment pf = (ConsultMainFragment) getParentFragment();
            pf.refreshBadges();
        }
    }

    @Override
    public void requestData(String page) {

        String sort_score = "";
        String is_top = "1";
        // The cursor rule matches the other consult lists: only page "1" with items loaded passes
        // the last item's sort_score and is_top; otherwise it passes an empty score and "1".
        if (page.equals("1") && dataList != null && dataList.size() > 0) {
            sort_score = dataList.get(dataList.size() - 1).sort_score + "";
            is_top = dataList.get(dataList.size() - 1).is_top;
        }
        // The page goes into the callback so that its reply can tell a fresh first page from an
        // older one.
        ConsultRequests.loadDeepnessList(page, sort_score, is_top, new DeepnessLoadCallback(this, page));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MonitorRecordStore.save(readIds, deepnessColumn());
    }


    @Override
    public void updateArticle(ConsultItem item) {
        if (listView != null) {
            // getCount includes the search header, whose item is not a ConsultItem, so the
            // instanceof test skips it.
            for (int i = 0; i < listView.getCount(); i++) {
                Object o = listView.getItemAtPosition(i);
                if (o instanceof ConsultItem) {
                    ConsultItem p = (ConsultItem) o;
                    // Only the first article with the same article_id takes the new comment count
                    // and collection value. The redraw happens at that match, and no match means
                    // no redraw.
                    if (p.article_id.equals(item.article_id)) {
                        p.setPinglun(item.getPinglun());
                        p.collection = item.collection;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // super.onItemClick runs before this fragment marks the row and starts the detail screen.
        super.onItemClick(parent, view, position, id);
        TextView title = (TextView) view.findViewById(R.id.cell_consulttheme_textview_title);
        TextView content = (TextView) view.findViewById(R.id.cell_consulttheme_textview_content);
        if (title != null) {
            title.setTextColor(this.getResources().getColor(R.color.deepness_title_read));
        }
        if (content != null) {
            content.setTextColor(getResources().getColor(R.color.deepness_conent_read));
        }

        ConsultItem item = (ConsultItem) parent.getItemAtPosition(position);

        if (readIds == null) {            //readIds置空后重新添加避免空指针bug
            readIds = new ArrayList<>();
        }
        // Each id is kept only once, so repeated taps do not grow the list saved in onDestroyView.
        if (!readIds.contains(item.article_id)) {
            readIds.add(item.article_id);
        }

        item.isRead = true;
        Bundle b = new Bundle();
        b.putSerializable("article_id", item.article_id);
        // "2" is the same code that ConsultBaseFragment maps to Channel.Deepness; request code
        // 1007 marks the result that comes back from this activity.
        b.putString("params_type", "2");
        ActivityNavigator.startActivityForResultWithBundle(getActivity(), ConsultDeepnessActivity.class, b, 1007);
        //添加统计事件
        AnalyticsTracker.trackEvent(MyApplication.getApp(), "Deep_detail");
    }


    /** Puts a page of the list in: page "0" replaces the list, "1" adds the older articles. */
    static class DeepnessLoadCallback extends ListCallback<ConsultItem> {
        private final ConsultDeepnessFragment fragment;
        private final String page;

        DeepnessLoadCallback(ConsultDeepnessFragment fragment, String page) {
            this.fragment = fragment;
            this.page = page;
        }

        @Override
        public void onSuccess(ArrayList<ConsultItem> list) {
            if (page.equals("0")) {
                fragment.dataList.clear();
            }
            for (ConsultItem item : list) {
                // Read state is worked out from readIds for each new item. For example, an article
                // whose id was saved in an earlier session arrives already marked read.
                item.isRead = fragment.readIds != null && fragment.readIds.contains(item.article_id);
            }
            fragment.dataList.addAll(list);
            fragment.refreshAdapter();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // After the base class's own handling, stopRefresh ends the pull-to-refresh.
            fragment.stopRefresh();
        }
    }

    /** A pull-down refresh brings the newest articles: the deepness tab's badge goes. */
    static class DeepnessRefreshCallback implements RefreshCallback {
        private final ConsultDeepnessFragment fragment;

        DeepnessRefreshCallback(ConsultDeepnessFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            // Writing false to the shared notice store and then posting the same key makes
            // ConsultMainFragment re-read its flags, which hides the deepness badge.
            fragment.prefs.putBoolean("key_consult_notice_depness_time", false);
            EventBus.getDefault().post("key_consult_notice_depness_time");
        }
    }

    /** The search line above the list opens the search screen. */
    static class SearchClickListener implements View.OnClickListener {
        private final ConsultDeepnessFragment fragment;

        SearchClickListener(ConsultDeepnessFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            ActivityNavigator.startActivity(fragment.getActivity(), SearchMainActivity.class);
        }
    }

    /** A row takes its own taps: they go on to the list's item click. */
    static class DeepnessActionListener implements Action1<ArticleDeepListItemView> {
        private final ConsultDeepnessFragment fragment;

        DeepnessActionListener(ConsultDeepnessFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void call(ArticleDeepListItemView row) {
            ListView list = fragment.listView;
            // getPositionForView gives INVALID_POSITION for a row that is no longer in the list,
            // and such a tap is dropped; otherwise the row's real position and id are passed on.
            int position = list.getPositionForView(row);
            if (position != ListView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
