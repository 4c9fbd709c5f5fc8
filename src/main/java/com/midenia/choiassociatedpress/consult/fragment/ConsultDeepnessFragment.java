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
import com.midenia.core.util.EventTracker;
import com.midenia.choiassociatedpress.photo.platform.photo.adapter.BaseListAdapter;

import java.util.ArrayList;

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
        loadPage("0");
        setRefreshCallback(new DeepnessRefreshCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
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
        if (TextUtils.isEmpty(AppConstants.defaultText)) {
            searcgView.setText("请输入关键词");
        } else {
            searcgView.setText("大家都在搜：" + AppConstants.defaultText);
        }
        searcgView.findViewById(R.id.tv_search).setOnClickListener(new SearchClickListener(this));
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

    private Channel deepnessColumn() {
        return Channel.Deepness;
    }

    @Override
    protected BaseListAdapter<ConsultItem> createAdapter() {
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
    public void loadPage(String page) {

        String sort_score = "";
        String is_top = "1";
        if (page.equals("1") && dataList != null && dataList.size() > 0) {
            sort_score = dataList.get(dataList.size() - 1).sort_score + "";
            is_top = dataList.get(dataList.size() - 1).is_top;
        }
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
            for (int i = 0; i < listView.getChildCount(); i++) {
                Object o = listView.getItemAtPosition(i);
                if (o instanceof ConsultItem) {
                    ConsultItem p = (ConsultItem) o;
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
        if (!readIds.contains(item.article_id)) {
            readIds.add(item.article_id);
        }

        item.isRead = true;
        Bundle b = new Bundle();
        b.putSerializable("params_newsid", item.article_id);
        b.putString("params_type", "2");
        ActivityNavigator.startActivityForResultWithBundle(getActivity(), ConsultDeepnessActivity.class, b, 1007);
        //添加统计事件
        EventTracker.onEvent("Deep_detail");
    }

}
