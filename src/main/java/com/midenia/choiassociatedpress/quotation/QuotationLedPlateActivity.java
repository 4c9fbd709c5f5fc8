/*
 * Lists industry boards ranked by rise or by fall, under a single header row, with the ranking
 * chosen by the "params_sorttype" extra. initViews sets the title, the SharedPrefs file that holds
 * the refresh label, and the adapter. loadData requests quotes from QuotationApi.getHomepageQuote
 * through a RankCallback, and updateList turns industryItems into rows. Tapping a board opens
 * QuotationDetailActivity by block symbol and records the symbol in ConsultManager.
 */
package com.midenia.choiassociatedpress.quotation;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshPinnedSectionListView;
import com.midenia.choiassociatedpress.consult.ConsultManager;
import com.midenia.choiassociatedpress.main.base.BaseTimerNoNarActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;
import com.midenia.choiassociatedpress.quotation.adapter.QuotationRankAdapter;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import platform.util.SharedPrefs;

import java.util.ArrayList;

public class QuotationLedPlateActivity extends BaseTimerNoNarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<PinnedSectionListView> {
    private PullToRefreshPinnedSectionListView listView;
    private ListView refreshableListView;
    private QuotationRankAdapter adapter;
    /**
     * Static; initViews reassigns it to the prefs file for the current sortType.
     */
    private static SharedPrefs preferences;
    /**
     * Stays 1 unless the launching intent supplies "params_sorttype".
     */
    int sortType = 1;
    private int pageIndex = 0;
    private final int pageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("params_sorttype")) {
                sortType = bundle.getInt("params_sorttype");

            }
        }
        setContentView(R.layout.activity_quotation_rank);
        initViews();
    }

    private void initViews() {
        listView = (PullToRefreshPinnedSectionListView) findViewById(R.id.listview);
        TextView title = (TextView) findViewById(R.id.quotationRank_textview_navtitle);
        TextView back = (TextView) findViewById(R.id.quotationRank_textview_back);
        back.setOnClickListener(this);
        // Only 0 and 1 choose a prefs file and a title. preferences is read right after this
        // switch, so one of these cases or an earlier instance must have set it.
        switch (sortType) {
            case 0:
                preferences = new SharedPrefs(mActivity, "rankrise");
                title.setText("领涨板块");
                break;

            case 1:
                preferences = new SharedPrefs(mActivity, "rankfall");
                title.setText("领跌板块");
                break;
        }
        String updatedAt = preferences.getString("updated_at", "");
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(updatedAt);
        // With pulling disabled, onTimerTick is the shown path that reloads the data.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        refreshableListView = listView.getRefreshableView();
        adapter = new QuotationRankAdapter(mActivity, new ArrayList<SectionItem<StockSection>>(), sortType);
        adapter.setListener(new RankAdapterListener(QuotationLedPlateActivity.this));
        refreshableListView.setAdapter(adapter);
    }
    /**
     * Source rows for updateList, which adds them in list order.
     */
    ArrayList<StockSection> industryItems = new ArrayList<StockSection>();

    final void updateList() {
        adapter.clear();
        ArrayList<SectionItem<StockSection>> items = new ArrayList<SectionItem<StockSection>>();
        // Header row first, then one row per industry
        items.add(new SectionItem(SectionItem.TYPE_SECTION, null));
        for (int i = 0; i < industryItems.size(); i++) {
            items.add(new SectionItem(SectionItem.TYPE_ITEM, industryItems.get(i)));
        }
        // The header row takes position 0, so industry i sits at position i + 1.
        adapter.setItems(items);
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }


    public void loadData() {
        QuotationApi.getHomepageQuote(new RankCallback(this));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
        // Resets paging before reloading, as onTimerTick also does.
        pageIndex = 0;
        String updatedAt = getString(R.string.common_updated_at, DateUtils2.formatTime(DateUtils2.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm"));
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(updatedAt);
        preferences.putString("updated_at", updatedAt);
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
        loadData();
    }

    @Override
    protected void onTimerTick() {
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quotationRank_textview_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent == refreshableListView) {
            SectionItem sectionItem = (SectionItem) parent.getItemAtPosition(position);
            // Skips the header row; only industry rows open details.
            if (sectionItem.getSectionType() == SectionItem.TYPE_ITEM) {
                Bundle bundle = new Bundle();
                // String concatenation turns the symbol and name into strings, and a null value
                // becomes the text "null".
                bundle.putString(QuotationDetailActivity.QUOTATION_DETAIL_BLOCKID, "" + ((StockSection) sectionItem.data).symbol);
                bundle.putString("HYNAME", "" + ((StockSection) sectionItem.data).name);
                ActivityNavigator.startActivityWithBundle(QuotationLedPlateActivity.this, QuotationDetailActivity.class, bundle);
                ConsultManager.getInstance().selectIndustry(((StockSection) sectionItem.data).symbol);
            }
        }
    }
}
