/*
 * Builds MainTabActivity, switches to the quotation tab and pager page 2, and waits for the index
 * tiles to show data from the QuoteServer rule. The first test checks the tile and summary texts,
 * then taps a tile and checks the StockDetailActivity intent it starts. It also walks the
 * pull-to-refresh list's items, flattening each SectionItem into one string to compare the order
 * of sections and stocks. The second test starts a refresh and waits for it to end.
 */
package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshPinnedSectionListView;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.quotation.bean.HotPlate;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The market tab's quote page: index tiles, the spread, the top plates, the STAR risers and the ranks. */
@RunWith(RobolectricTestRunner.class)
public class QuotationFragmentTest {

    @Rule
    public QuoteServer server = new QuoteServer(new File("stubs/server/data"));

    @Test
    public void showsTheIndexesPlatesAndRanks() throws Exception {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("quotation");
        shadowOf(Looper.getMainLooper()).idle();
        ((QuotationMainFragment) tabs.getSupportFragmentManager().findFragmentByTag("quotation")).lazyLoad().setCurrentItem(2, false);
        // Page 2 of the pager is the quote page; the wait is for an index tile's name.
        List<String> shown = QuoteServer.waitFor(tabs.getWindow().getDecorView(), "深证成指");
        QuoteServer.assertShown(shown, "创业板指", "-0.50%");
        // of the eight stocks: five rose, two fell, one is flat
        QuoteServer.assertShown(shown, "5家");
        // the day's new issues: one open for subscription, one listed
        QuoteServer.assertShown(shown, "今日 Nova Robotics 可申购", "今日 Delta Sensors 上市", "（涨跌中位数：+1.07%）");

        // a tap on the SSE index's tile opens the index page
        ArrayList<View> sse = new ArrayList<>();
        // findViewsWithText matches text that contains the search string, ignoring case, and lists
        // the matches in tree order. The click goes to the first match's parent, the tile.
        tabs.getWindow().getDecorView().findViewsWithText(sse, "上证指数", View.FIND_VIEWS_WITH_TEXT);
        // Called before the tap so that a click guard does not drop the click.
        StandIn.pastClickGuard();
        ((View) sse.get(0).getParent()).performClick();
        // getNextStartedActivity removes the intent from the queue, so each intent is read only
        // once.
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sh000001", next.getStringExtra(StockDetailActivity.BUNDLE_STOCK_ID));

        // Items are read from the adapter rather than from on-screen children, so rows scrolled
        // out of view still count.
        ListView list = ((PullToRefreshPinnedSectionListView) tabs.findViewById(R.id.quotationhushen_listview)).getRefreshableView();
        List<String> rows = new ArrayList<>();
        // getCount and getItemAtPosition include header and footer positions; the instanceof check
        // skips those and any item that is not a SectionItem.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof SectionItem) {
                SectionItem<?> row = (SectionItem<?>) list.getItemAtPosition(i);
                StockSection s = (StockSection) row.data;
                // An item row gives its stock's name, and any other row gives its section title. A
                // TYPE_LIST row then appends each plate's name, so the hot-plate row reads as the
                // title followed by the plate names.
                String text = row.sectionType == SectionItem.TYPE_ITEM ? s.name : s.getSectionTitleString();
                for (Object p : row.sectionType == SectionItem.TYPE_LIST ? row.getList() : new ArrayList<>()) {
                    text += " " + ((HotPlate) p).name;
                }
                rows.add(text);
            }
        }
        // Index 3 counts SectionItem rows only, not list positions.
        assertEquals("热门概念 Artificial Intelligence New Energy Vehicles Semiconductors", rows.get(3));
        // subList(5, 17) takes twelve rows: two section rows, the one STAR stock, then the rank
        // title and its eight stocks.
        assertEquals("[热门地域 Guangdong Fujian Shanghai, 科创板个股, SMIC, 个股涨幅榜, Delta Sensors, BYD Company, CATL, SMIC, Ping An Bank, Summit Foods, Kweichow Moutai, LONGi Green]",
                rows.subList(5, 17).toString());
    }

    @Test
    public void aPullDownReloadsAndEndsTheRefresh() throws Exception {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("quotation");
        shadowOf(Looper.getMainLooper()).idle();
        ((QuotationMainFragment) tabs.getSupportFragmentManager().findFragmentByTag("quotation")).lazyLoad().setCurrentItem(2, false);
        QuoteServer.waitFor(tabs.getWindow().getDecorView(), "深证成指");
        final PullToRefreshPinnedSectionListView pull = (PullToRefreshPinnedSectionListView) tabs.findViewById(R.id.quotationhushen_listview);
        // setRefreshing acts as a pull-down. The wait passes once the reload ends the refresh, and
        // times out if it never does.
        pull.setRefreshing();
        StandIn.waitUntil(() -> !pull.isRefreshing());
    }
}
