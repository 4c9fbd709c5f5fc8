/*
 * Shows a market quotation screen: a header with four index tiles above a pinned-section list of
 * ranked boards and stocks, which the user refreshes by pulling down. onCreate inflates the
 * header, wires the list and adapter, then asks QuotationApi.loadHushen for data through a
 * HushenCallback. updateStocks fills the tiles from an index list, and updateSections rebuilds the
 * ranked rows from RankData. Tapping a tile or a stock row opens QuotationDetailActivity with that
 * stock's ID and logs an analytics event, while tapping a section title flips its entry in
 * expandedStates and rebuilds the rows. The last-refresh label is kept in SharedPrefs under
 * "updated_at".
 */
package com.midenia.choiassociatedpress.quotation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.DecimalMath;
import com.midenia.choiassociatedpress.common.jpush.PushSettings;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshPinnedSectionListView;
import com.midenia.choiassociatedpress.main.base.BaseFragmentActivity;
import com.midenia.choiassociatedpress.quotation.model.RankData;
import com.midenia.choiassociatedpress.quotation.model.StockInfo;
import com.midenia.choiassociatedpress.quotation.adapter.QuotationHushenAdapter;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import platform.util.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, item-click and refresh listener, so one instance handles tile taps, row
 * taps and pull-to-refresh.
 */
@SuppressLint("InflateParams")
public class QuotationHushenFragment extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<PinnedSectionListView> {
    private LinearLayout shangshenLayout;
    private LinearLayout shenzhenLayout;
    private LinearLayout zhongxiaoLayout;
    private LinearLayout chuangyebanLayout;
    /**
     * Data behind the index tiles, set by updateStocks and read by onClick; each stays null until
     * a list with at least five entries arrives.
     */
    private StockInfo shangshenStock;
    private StockInfo shenzhenStock;
    private StockInfo zhongxiaoStock;
    private StockInfo chuangyebanStock;
    private TextView shangshenIndexView;
    private TextView shangshenTendencyView;
    private TextView shangzhenIndexView;
    private TextView shangzhenTendencyView;
    private TextView chuangyebanIndexView;
    private TextView chuangyebanTendencyView;
    private TextView zhongxiaoTendencyView;
    private TextView zhongxiaoIndexView;
    private TextView shangshenRiseView;
    private TextView shangzhenRiseView;
    private TextView chuangyebanRiseView;
    private TextView zhongxiaoRiseView;
    private TextView bankuai1NameView;
    private TextView bankuai2NameView;
    private TextView bankuai3NameView;
    private TextView bankuai4NameView;
    PullToRefreshPinnedSectionListView pullRefreshListView;
    private PinnedSectionListView refreshableListView;
    private QuotationHushenAdapter adapter;
    /**
     * Static, so it is replaced with a new SharedPrefs on each onCreate and shared by every
     * instance; it holds only the last-refresh label.
     */
    private static SharedPrefs preferences;
    private LinearLayout hushenLayout;
    ArrayList<StockInfo> indexStocks = new ArrayList<StockInfo>();
    ArrayList<StockInfo> leaderStocks = new ArrayList<StockInfo>();
    // Section title -> whether the section is expanded
    private HashMap<String, Boolean> expandedStates = new HashMap<String, Boolean>();
    /**
     * Ranking data that updateSections re-renders when a section title is tapped; while it is
     * null, only the four section titles are shown.
     */
    RankData rankData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_quotation_hushen);
        // Must exist before initHeader runs, because initHeader reads the saved refresh label from
        // it.
        preferences = new SharedPrefs(this, "quotationhushen");
        pullRefreshListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.quotationhushen_listview);
        // initHeader later sets the mode to PULL_FROM_START on the same view, and that later
        // setting is the one in effect.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        View hushenheadView = LayoutInflater.from(this).inflate(R.layout.headview_quotation_hushen, null, false);
        // initHeader creates the header views and the adapter, so it runs before loadData starts
        // the request.
        initHeader(hushenheadView);
        loadData();

    }
    private void initHeader(View headView) {
        hushenLayout = (LinearLayout) headView.findViewById(R.id.quotation_hushen_layout);
        // With push disabled, the tile row stays hidden until an onRefresh finds push enabled.
        if(!PushSettings.isEnabled(this)){
            hushenLayout.setVisibility(View.GONE);
        }
        shangshenLayout = (LinearLayout) headView.findViewById(R.id.quotation_hushen_shangzhen_layout);
        shenzhenLayout = (LinearLayout) headView.findViewById(R.id.quotation_hushen_shencheng_layout);
        zhongxiaoLayout = (LinearLayout) headView.findViewById(R.id.quotation_zhongxiao_shencheng_layout);
        chuangyebanLayout = (LinearLayout) headView.findViewById(R.id.quatationhushen_textview_chuangyeban_layout);
        shangshenLayout.setOnClickListener(this);
        shenzhenLayout.setOnClickListener(this);
        zhongxiaoLayout.setOnClickListener(this);
        chuangyebanLayout.setOnClickListener(this);
        shangshenIndexView = (TextView) headView.findViewById(R.id.quatationhushen_textview_shangshen_stockindex);
        shangshenTendencyView = (TextView) headView.findViewById(R.id.quatationhushen_textview_shangshen_tendency);
        shangzhenIndexView = (TextView) headView.findViewById(R.id.quatationhushen_textview_shangzhen_stockindex);
        shangzhenTendencyView = (TextView) headView.findViewById(R.id.quatationhushen_textview_shangzhen_tendency);
        chuangyebanIndexView = (TextView) headView.findViewById(R.id.quatationhushen_textview_chuangyeban_stockindex);
        chuangyebanTendencyView = (TextView) headView.findViewById(R.id.quatationhushen_textview_chuangyeban_tendency);
        zhongxiaoTendencyView = (TextView) headView.findViewById(R.id.quatationhushen_textview_zhongxiao_tendency);
        zhongxiaoIndexView = (TextView) headView.findViewById(R.id.quatationhushen_textview_zhongxiao_stockindex);
        shangshenRiseView = (TextView) headView.findViewById(R.id.quatationhushen_textview_shangshen_rise);
        shangzhenRiseView = (TextView) headView.findViewById(R.id.quatationhushen_textview_shangzhen_rise);
        chuangyebanRiseView = (TextView) headView.findViewById(R.id.quatationhushen_textview_chuangyeban_rise);
        zhongxiaoRiseView = (TextView) headView.findViewById(R.id.quatationhushen_textview_zhongxiao_rise);
        shangshenTendencyView = (TextView) headView.findViewById(R.id.quatationhushen_textview_shangshen_tendency);

        bankuai1NameView = (TextView) headView.findViewById(R.id.bankuai_name1);
        bankuai2NameView = (TextView) headView.findViewById(R.id.bankuai_name2);
        bankuai3NameView = (TextView) headView.findViewById(R.id.bankuai_name3);
        bankuai4NameView = (TextView) headView.findViewById(R.id.bankuai_name4);

        // Looks up the same list view as onCreate; PULL_FROM_START replaces BOTH, so only a pull
        // from the top fires onRefresh.
        pullRefreshListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.quotationhushen_listview);
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshListView.setOnRefreshListener(this);
        refreshableListView = pullRefreshListView.getRefreshableView();
        refreshableListView.setOnItemClickListener(this);
        // The header is added before setAdapter, so list positions count the header as position 0;
        // onItemClick's position range depends on this.
        refreshableListView.addHeaderView(headView);
        // Starts empty; updateSections supplies every row.
        adapter = new QuotationHushenAdapter(this, new ArrayList<SectionItem<StockSection>>());
        refreshableListView.setAdapter(adapter);
        // Shows the label saved by the last onRefresh, or an empty label if none was saved.
        String updatedAt = preferences.getString("updated_at", "");
        pullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(updatedAt);
    }

    /**
     * Fills the four index tiles from entries 0, 2, 3 and 4 of result, so it needs at least five
     * entries; a null or shorter list leaves the tiles untouched. For each tile, a positive
     * RiseAmount gives a red background with "+" before both the amount and the range, and "%"
     * after the range. Zero gives gray, with no sign and no "%". A negative amount gives green,
     * with the formatted values and "%" after the range. Example: RiseAmount 12.5 takes the red
     * branch, and -3 takes the green one.
     */
    void updateStocks(ArrayList<StockInfo> result) {
        String tendencyString1, tendencyString2;
        if (result == null || result.size() <= 4)
            return;
        //上证综指
        shangshenStock = result.get(0);
        shangshenIndexView.setText(DecimalMath.formatMoney(shangshenStock.New));
        double dif1 = shangshenStock.RiseAmount;
        bankuai1NameView.setText(shangshenStock.StockName);
        if (dif1 > 0) {
            tendencyString1 = "+" + DecimalMath.formatMoney(shangshenStock.RiseAmount);
            tendencyString2 = "+" + DecimalMath.formatMoney(shangshenStock.RiseRange) + "%";
            shangshenLayout.setBackgroundColor(getResources().getColor(R.color.quotationhushen_red));
        } else if (dif1 == 0) {
            tendencyString1 = DecimalMath.formatMoney(shangshenStock.RiseAmount);
            tendencyString2 = DecimalMath.formatMoney(shangshenStock.RiseRange);
            shangshenLayout.setBackgroundColor(getResources().getColor(R.color.quotation_gray));
        } else {
            shangshenLayout.setBackgroundColor(getResources().getColor(R.color.quotation_green));
            tendencyString1 = DecimalMath.formatMoney(shangshenStock.RiseAmount);
            tendencyString2 = DecimalMath.formatMoney(shangshenStock.RiseRange) + "%";
        }
        shangshenTendencyView.setText(tendencyString1);
        shangshenRiseView.setText(tendencyString2);

        //深圳成指

        shenzhenStock = result.get(2);
        shangzhenIndexView.setText(DecimalMath.formatMoney(shenzhenStock.New));
        bankuai2NameView.setText(shenzhenStock.StockName);
        dif1 = shenzhenStock.RiseAmount;
        if (dif1 > 0) {
            tendencyString1 = "+" + DecimalMath.formatMoney(shenzhenStock.RiseAmount);
            tendencyString2 = "+" + DecimalMath.formatMoney(shenzhenStock.RiseRange) + "%";
            shenzhenLayout.setBackgroundColor(getResources().getColor(R.color.quotationhushen_red));
        } else if (dif1 == 0) {
            tendencyString1 = DecimalMath.formatMoney(shenzhenStock.RiseAmount);
            tendencyString2 = DecimalMath.formatMoney(shenzhenStock.RiseRange);
            shenzhenLayout.setBackgroundColor(getResources().getColor(R.color.quotation_gray));
        } else {
            shenzhenLayout.setBackgroundColor(getResources().getColor(R.color.quotation_green));
            tendencyString1 = DecimalMath.formatMoney(shenzhenStock.RiseAmount);
            tendencyString2 = DecimalMath.formatMoney(shenzhenStock.RiseRange) + "%";
        }
        shangzhenTendencyView.setText(tendencyString1);
        shangzhenRiseView.setText(tendencyString2);

        //中小板指数

        zhongxiaoStock = result.get(3);
        zhongxiaoIndexView.setText(DecimalMath.formatMoney(zhongxiaoStock.New));
        bankuai3NameView.setText(zhongxiaoStock.StockName);
        dif1 = zhongxiaoStock.RiseAmount;
        if (dif1 > 0) {
            zhongxiaoLayout.setBackgroundColor(getResources().getColor(R.color.quotationhushen_red));
            tendencyString1 = "+" + DecimalMath.formatMoney(zhongxiaoStock.RiseAmount);
            tendencyString2 = "+" + DecimalMath.formatMoney(zhongxiaoStock.RiseRange) + "%";
        } else if (dif1 == 0) {
            zhongxiaoLayout.setBackgroundColor(getResources().getColor(R.color.quotation_gray));
            tendencyString1 = DecimalMath.formatMoney(zhongxiaoStock.RiseAmount);
            tendencyString2 = DecimalMath.formatMoney(zhongxiaoStock.RiseRange);
        } else {
            zhongxiaoLayout.setBackgroundColor(getResources().getColor(R.color.quotation_green));
            tendencyString1 = DecimalMath.formatMoney(zhongxiaoStock.RiseAmount);
            tendencyString2 = DecimalMath.formatMoney(zhongxiaoStock.RiseRange) + "%";
        }
        zhongxiaoTendencyView.setText(tendencyString1);
        zhongxiaoRiseView.setText(tendencyString2);

        //创业板指

        chuangyebanStock = result.get(4);
        chuangyebanIndexView.setText(DecimalMath.formatMoney(chuangyebanStock.New));
        bankuai4NameView.setText(chuangyebanStock.StockName);
        dif1 = chuangyebanStock.RiseAmount;
        if (dif1 > 0) {
            chuangyebanLayout.setBackgroundColor(getResources().getColor(R.color.quotationhushen_red));
            tendencyString1 = "+" + DecimalMath.formatMoney(chuangyebanStock.RiseAmount);
            tendencyString2 = "+" + DecimalMath.formatMoney(chuangyebanStock.RiseRange) + "%";
        } else if (dif1 == 0) {
            chuangyebanLayout.setBackgroundColor(getResources().getColor(R.color.quotation_gray));
            tendencyString1 = DecimalMath.formatMoney(chuangyebanStock.RiseAmount);
            tendencyString2 = DecimalMath.formatMoney(chuangyebanStock.RiseRange);
        } else {
            chuangyebanLayout.setBackgroundColor(getResources().getColor(R.color.quotation_green));
            tendencyString1 = DecimalMath.formatMoney(chuangyebanStock.RiseAmount);
            tendencyString2 = DecimalMath.formatMoney(chuangyebanStock.RiseRange) + "%";
        }
        chuangyebanTendencyView.setText(tendencyString1);
        chuangyebanRiseView.setText(tendencyString2);
    }

    /**
     * Rebuilds every row from data. Each of the four titles always gets a section row. Its content
     * follows only when data is non-null, its list is non-empty and the title is expanded. The two
     * board rankings each go in as a single TYPE_LIST row holding the whole list. The two stock
     * rankings go in as one TYPE_ITEM row per stock, and these are the only rows onItemClick
     * opens. Example: with 10 rising stocks and every section expanded, the 涨幅榜 title is followed
     * by 10 item rows.
     */
    void updateSections(RankData data) {
        List<SectionItem<StockSection>> items = new ArrayList<SectionItem<StockSection>>();
        StockInfo leadingTitle = new StockInfo("领涨板块");
        items.add(new SectionItem(SectionItem.TYPE_SECTION, leadingTitle));
        if (data != null && data.industryUp.size() != 0) {
            // isSectionExpanded also records an unseen title as expanded, so the first render
            // shows every section's content.
            if (isSectionExpanded(leadingTitle.getSectionTitleString())) {
                SectionItem item = new SectionItem(SectionItem.TYPE_LIST, leadingTitle);
                item.setList(data.industryUp);
                items.add(item);
            }
        }
        StockInfo loosingTitle = new StockInfo("领跌板块");
        items.add(new SectionItem(SectionItem.TYPE_SECTION, loosingTitle));
        if (data != null && data.industryDown.size() != 0) {
            if (isSectionExpanded(loosingTitle.getSectionTitleString())) {
                SectionItem downItem = new SectionItem(SectionItem.TYPE_LIST, loosingTitle);
                downItem.setList(data.industryDown);
                items.add(downItem);
            }
        }
        StockInfo upTitle = new StockInfo("涨幅榜");
        items.add(new SectionItem(SectionItem.TYPE_SECTION, upTitle));
        if (data != null && data.stockUp.size() != 0) {
            if (isSectionExpanded(upTitle.getSectionTitleString())) {
                for (int i = 0; i < data.stockUp.size(); i++) {
                    StockInfo item = data.stockUp.get(i);
                    items.add(new SectionItem(SectionItem.TYPE_ITEM, item));
                }
            }
        }

        StockInfo downTitle = new StockInfo("跌幅榜");
        items.add(new SectionItem(SectionItem.TYPE_SECTION, downTitle));
        if (data != null && data.stockDown.size() != 0) {
            if (isSectionExpanded(downTitle.getSectionTitleString())) {
                for (int i = 0; i < data.stockDown.size(); i++) {
                    StockInfo item = data.stockDown.get(i);
                    items.add(new SectionItem(SectionItem.TYPE_ITEM, item));
                }
            }
        }
        // Clears the old rows and passes the current expansion map to the adapter before adding
        // the new rows.
        adapter.clear();
        adapter.setSectionExpanded(expandedStates);
        adapter.addAll(items);
    }

    /**
     * Shared by onCreate and onRefresh; the results go to a HushenCallback built around this
     * activity.
     */
    private void loadData() {
        QuotationApi.loadHushen(10, new HushenCallback(this));
    }

    @Override
    public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
        // The current time in milliseconds is divided by 1000, so formatTime receives seconds and
        // renders them with the "yyyy-MM-dd HH:mm" pattern.
        String updatedAt = getString(R.string.common_updated_at, DateUtils2.formatTime(DateUtils2.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm"));
        pullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(updatedAt);
        // Saved so that initHeader shows this label on the next launch.
        preferences.putString("updated_at", updatedAt);
        // Undoes the hide done in initHeader if push has been enabled since then.
        if(PushSettings.isEnabled(this)){
            hushenLayout.setVisibility(View.VISIBLE);
        }
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Handles only clicks that come from the ranked list.
        if (parent == refreshableListView) {
            SectionItem sectionItem = (SectionItem) refreshableListView.getItemAtPosition(position);
            if (sectionItem != null) {
                // Only per-stock rows open details; taps on TYPE_LIST board rows fall through and
                // do nothing here.
                if (sectionItem.getSectionType() == SectionItem.TYPE_ITEM) {
                    StockInfo item = (StockInfo) sectionItem.getData();
                    Bundle bundle = new Bundle();
                    bundle.putString("params_stockid", item.StockID);
                    ActivityNavigator.startActivityWithBundle(this, QuotationDetailActivity.class, bundle);
                    // Positions include the header at 0, so taps on positions 7 to 16 log the up
                    // event and every other stock row logs the down event. Example: position 8
                    // logs Markets_updetail, and position 20 logs Markets_downdetail.
                    if (position >= 7 && position <= 16) {
                        AnalyticsTracker.trackEvent(MyApplication.getApp(), "Markets_updetail");
                    } else {
                        AnalyticsTracker.trackEvent(MyApplication.getApp(), "Markets_downdetail");
                    }
                } else if (sectionItem.getSectionType() == SectionItem.TYPE_SECTION) {
                    // Flips the title's state, then re-renders from the stored rankData, so the
                    // rows collapse or expand without a new request.
                    StockInfo title = (StockInfo) sectionItem.getData();
                    toggleSectionExpanded(title.getSectionTitleString());
                    updateSections(rankData);
                }
            }
        }
    }

    /**
     * An unseen title defaults to expanded, and that default is stored, so the map gains one entry
     * for each title the first time it is queried.
     */
    public boolean isSectionExpanded(final String sectionTitle) {
        if (!expandedStates.containsKey(sectionTitle)) {
            expandedStates.put(sectionTitle, true);
        }
        return expandedStates.get(sectionTitle);
    }

    /**
     * Flips a stored state and returns the new value. An unseen title is set to true, the same as
     * the default, so a first toggle on a title that was never rendered leaves it expanded.
     */
    public boolean toggleSectionExpanded(final String sectionTitle) {
        if (expandedStates.containsKey(sectionTitle)) {
            expandedStates.put(sectionTitle, !expandedStates.get(sectionTitle));
        } else {
            expandedStates.put(sectionTitle, true);
        }
        return expandedStates.get(sectionTitle);
    }

    @Override
    public void onClick(View arg0) {
        Bundle bundle = new Bundle();

        switch (arg0.getId()) {
            case R.id.quotation_hushen_shangzhen_layout:
                if (shangshenStock != null) {
                    bundle.putString("params_stockid", shangshenStock.StockID);
                    ActivityNavigator.startActivityWithBundle(QuotationHushenFragment.this, QuotationDetailActivity.class, bundle);
                    AnalyticsTracker.trackEvent(MyApplication.getApp(), "Markets_index1");
                }
                break;

            case R.id.quotation_hushen_shencheng_layout:
                if (shenzhenStock != null) {
                    bundle.putString("params_stockid", shenzhenStock.StockID);
                    ActivityNavigator.startActivityWithBundle(QuotationHushenFragment.this, QuotationDetailActivity.class, bundle);
                    AnalyticsTracker.trackEvent(MyApplication.getApp(), "Markets_index2");
                }
                break;

            case R.id.quotation_zhongxiao_shencheng_layout:
                if (zhongxiaoStock != null) {
                    bundle.putString("params_stockid", zhongxiaoStock.StockID);
                    ActivityNavigator.startActivityWithBundle(QuotationHushenFragment.this, QuotationDetailActivity.class, bundle);
                    AnalyticsTracker.trackEvent(MyApplication.getApp(), "Markets_index3");
                }
                break;

            case R.id.quatationhushen_textview_chuangyeban_layout:
                if (chuangyebanStock != null) {
                    bundle.putString("params_stockid", chuangyebanStock.StockID);
                    ActivityNavigator.startActivityWithBundle(QuotationHushenFragment.this, QuotationDetailActivity.class, bundle);
                    AnalyticsTracker.trackEvent(MyApplication.getApp(), "Markets_index4");
                }
                break;
        }
    }
}
