/*
 * Lists VIP articles of one type, taken from the intent along with a URL-encoded title, in a
 * pull-to-refresh list that can be pulled at both ends. Pulling down calls loadFirstPage, which
 * replaces the adapter's contents with the first page; pulling up calls loadNextPage, which asks
 * for items after the ctime of the last row and appends them. A footer at the end of the list
 * shows a no-more message once a later page comes back empty, and each request's finish callback
 * ends the refresh animation. Tapping a row opens the article through its scheme link.
 */
package com.midenia.choiassociatedpress.vip;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.vip.adapter2.AfficheAdapter;
import com.midenia.choiassociatedpress.vip.model.ColumnList;

import java.util.ArrayList;

import com.midenia.choiassociatedpress.common.util.DensityUtils;

public class AfficheListActivity extends BaseNavbarActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private String type;
    private String title;
    private PullToRefreshSloganListView listView;
    private TextView emptyView;
    private AfficheAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_exclusive_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            type = args.getString("type", "");
            title = args.getString("title", "");
        }
        // The title arrives URL-encoded and is decoded as UTF-8 before display.
        mNavBar.titleText.setText(StringUtils2.urlDecode(title, "UTF-8"));
        // vip图标
        addVipBadge();
        listView = (PullToRefreshSloganListView) findViewById(R.id.exclusive_listview);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to show.
        View emptyFooter = getLayoutInflater().inflate(R.layout.widget_no_more, listView, false);
        emptyFooter.setLayoutParams(params);
        listView.getRefreshableView().addFooterView(emptyFooter);
        emptyView = (TextView) emptyFooter.findViewById(R.id.tv_no_data);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new AfficheAdapter(this, R.layout.affiche_list_itme, new ArrayList<ColumnList.ColumnArticle>());
        listView.setOnItemClickListener(this);
        listView.getRefreshableView().setSelector(R.drawable.common_list_selector);
        listView.setAdapter(adapter);
        // Without a type no request is made and the list stays empty.
        if (!TextUtils.isEmpty(type)) {
            loadFirstPage();
        }
    }


    // 拼接vip文字图标
    private void addVipBadge() {
        TextView name = mNavBar.titleText;
        BitmapDrawable bmpDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_vip);
        bmpDrawable.setBounds(0, 0, bmpDrawable.getBitmap().getWidth(), bmpDrawable.getBitmap().getHeight());
        name.setCompoundDrawablePadding(Math.round(DensityUtils.dp2px(this, 5.0F)));
        name.setCompoundDrawables(null, null, bmpDrawable, null);
    }

    @Override
    protected boolean isSingle() {
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFirstPage();
    }

    private void loadFirstPage() {
        VipApi.getVipArticleList(type, "", "", new ResultCallback2<ColumnList>() {
            @Override
            public void onSuccess(ColumnList columnList) {
                // A first-page load replaces every row, so a pull-down after paging starts over,
                // and the no-more footer is hidden again.
                adapter.clear();
                adapter.addAll(columnList.columnList);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
               listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no rows there is no last ctime to page from, so the pull-up just ends.
        if (adapter.getCount() > 0) {
            loadNextPage();
        } else {
            listView.onRefreshComplete();
        }
    }

    private void loadNextPage() {
        String ctime = "";
        // Paging keys on the ctime of the last row; appending it to an empty string turns it into
        // text whatever its type.
        ctime += adapter.getItem(adapter.getCount() - 1).ctime;
        VipApi.getVipArticleList(type, ctime, "", new ResultCallback2<ColumnList>() {
            @Override
            public void onSuccess(ColumnList columnList) {
                // An empty page means the end was reached, so the no-more footer is shown; the
                // empty list is still added, which changes nothing.
                if (columnList.columnList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.addAll(columnList.columnList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The item is read through the adapter view rather than the adapter, so the position
        // counts any header rows the list adds, and a tap on the footer gives null, which is
        // skipped.
        ColumnList.ColumnArticle columnArticle = (ColumnList.ColumnArticle) adapterView.getItemAtPosition(position);
        if (columnArticle != null) {
            SchemeRouter.openUrl(columnArticle.schema, this);
        }
    }
}
