/*
 * Serves as the shared list fragment for consult columns that subclasses pick through getTypeCode.
 * onCreate loads the read article ids for the column's channel and requests the first page.
 * loadPage sends the type, the page and a cursor taken from the last loaded item, and every reply
 * goes to one callback made with this fragment. Item clicks mark rows read, and onDestroyView
 * stores the read ids back under the same channel that getColumnType picks.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.MonitorRecordStore;
import com.midenia.choiassociatedpress.common.util.MonitorRecordStore.Channel;
import com.midenia.choiassociatedpress.consult.ConsultRequests;
import com.midenia.choiassociatedpress.consult.adapter.ThemeAdapter;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.main.base.BasePullToRefreshListviewFragment;
import com.midenia.choiassociatedpress.photo.platform.photo.adapter.BaseListAdapter;

import java.util.ArrayList;

import com.midenia.choiassociatedpress.common.net.callback.RequestCallback;
import platform.util.SharedPrefs;

/**
 * 资讯列表的基础类.
 */
public abstract class ConsultBaseFragment extends BasePullToRefreshListviewFragment<ConsultItem>
        implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final SharedPrefs prefs = new SharedPrefs(MyApplication.getContext(), "NOTICE_SHAREPREFERENCE");
    protected ArrayList<String> readIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataList = new ArrayList<>();
        readIds = MonitorRecordStore.load(getColumnType());
        // Page "0" asks for the newest items with no cursor.
        loadPage("0");
    }

    /**
     * 得到读取状态存储类型.
     */
    final Channel getColumnType() {
        // Type codes map to channels as "1" Theme, "2" Deepness, "3" MoningNewsPaper and "9"
        // Contend; any other code keeps Theme, so such columns share the Theme read ids.
        Channel ct = Channel.Theme;
        final String tc = getTypeCode();
        if (tc.equals("1"))
            ct = Channel.Theme;
        else if (tc.equals("2"))
            ct = Channel.Deepness;
        else if (tc.equals("3"))
            ct = Channel.MoningNewsPaper;
        else if (tc.equals("9")) {
            ct = Channel.Contend;
        }
        return ct;
    }

    @Override
    protected BaseListAdapter<ConsultItem> createAdapter() {
        ThemeAdapter adapter = new ThemeAdapter(getActivity(),
                R.layout.cell_consult_theme, new ArrayList<ConsultItem>());
        // The type code must be a decimal number here, as Integer.parseInt throws
        // NumberFormatException otherwise.
        adapter.setType(Integer.parseInt(getTypeCode()));
        return adapter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes visible inside a ConsultMainFragment, the parent re-reads its tab
        // badges; the instanceof test alone already rules out a null parent.
        if (isVisibleToUser && getParentFragment() != null && getParentFragment() instanceof ConsultMainFragment) {
            ConsultMainFragment pf = (ConsultMainFragment) getParentFragment();
            pf.refreshBadges();
        }
    }

    @Override
    public void loadPage(String page) {
        String sort_score = "";
        String is_top = "1";
        // Only page "1" with items already loaded sends a cursor, made of the last item's
        // sort_score and is_top. For example, a last item with sort_score 120 and is_top "0" sends
        // "120" and "0"; in every other case sort_score is empty and is_top is "1".
        if (page.equals("1") && dataList != null && dataList.size() > 0) {
            sort_score = dataList.get(dataList.size() - 1).sort_score + "";
            is_top = dataList.get(dataList.size() - 1).is_top;
        }
        String type = getTypeCode();
        if (type == null) {
            // A subclass that returns null asks for type "-1" instead.
            type = "-1";
        }
        ConsultRequests.loadColumnList(type, page, sort_score, is_top, responseCallback);
    }


    private RequestCallback responseCallback = new ResponseCallback(this);

    public abstract String getTypeCode();
    public abstract String getTabName();

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saving under the channel used in onCreate lets the next view of this column restore its
        // read marks.
        MonitorRecordStore.save(readIds, getColumnType());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView title = (TextView) view.findViewById(R.id.cell_consulttheme_textview_title);
        if (title != null) {
            title.setTextColor(this.getResources().getColor(R.color.deepness_title_read));
        }
        ConsultItem item = (ConsultItem) parent.getItemAtPosition(position);
        if (readIds == null) {            //readIds置空后重新添加避免空指针bug
            readIds = new ArrayList<>();
        }
        // The contains check keeps each id in the list only once, however often the row is tapped.
        if (!readIds.contains(item.getId())) {
            readIds.add(item.getId());
        }
        item.isRead = true;
    }
}
