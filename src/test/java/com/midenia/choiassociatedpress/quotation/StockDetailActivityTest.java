/*
 * Exercises the stock detail activity, its tag screen and the index variant against QuoteServer
 * serving stubs/server/data. open builds the activity through StockDetailActivity.newIntent, waits
 * for a given text and leaves the activity in the field. Tests then take the first support
 * fragment and switch its ViewPager to reach the announcement list (item 2) and the Q&A list (item
 * 3). The last test needs no server: it binds two ArticleBeans in turn to one StockChangeHolder
 * and checks the row shows the second.
 */
package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.quotation.stockdetail.AnnouncementFragment;
import com.midenia.choiassociatedpress.quotation.stockdetail.StockChangeHolder;
import com.midenia.choiassociatedpress.quotation.stockdetail.StockInteractionFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** A stock's detail page, its tags page, and an index's page. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailActivityTest {

    @Rule
    public QuoteServer server = new QuoteServer(new File("stubs/server/data"));

    private StockDetailActivity activity;

    private List<String> open(String id, String text) throws Exception {
        activity = Robolectric.buildActivity(StockDetailActivity.class,
                StockDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        return QuoteServer.waitFor(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void showsTheStocksQuote() throws Exception {
        // The id is upper case here while the other tests pass sz000001, so the page is expected
        // to resolve the same stock either way.
        List<String> shown = open("SZ000001", "11.32");
        QuoteServer.assertShown(shown, "000001 Ping An Bank");
        // the change in percent, with its rise
        QuoteServer.assertShown(shown, "0.12  1.07%");
        // the day's open and high
        QuoteServer.assertShown(shown, "11.21", "11.36");
    }

    @Test
    public void showsItsPlatesNewsAnnouncementsAndAnswers() throws Exception {
        // Waiting for a plate news headline means that section has rendered before the plate name,
        // its change and its leading stock are checked.
        List<String> shown = open("sz000001", "AI model release lifts software makers");
        // its plate with the plate's leading stock, and the plate news that name it
        QuoteServer.assertShown(shown, "Artificial Intelligence", "+2.15%", "CATL +10.0%",
                "Data centre spending plans raised");

        // This relies on the detail fragment being the first registered fragment and on its view
        // hosting the ViewPager.
        ViewPager pages = (ViewPager) activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.viewpager);
        pages.setCurrentItem(2);
        shown = QuoteServer.waitFor(activity.getWindow().getDecorView(), "Ping An Bank: board resolution on the interim dividend");
        QuoteServer.assertShown(shown, "Ping An Bank: third-quarter report");
        // An announcement of another stock in the shipped data must not appear on this stock's
        // page.
        assertTrue(shown.toString(), !shown.contains("Kweichow Moutai: notice of the shareholders' meeting"));
        pages.setCurrentItem(3);
        shown = QuoteServer.waitFor(activity.getWindow().getDecorView(), "Will the bank raise its dividend payout next year?");
        QuoteServer.assertShown(shown, "The payout is set by the board each year in line with earnings.");
    }

    @Test
    public void theAnnouncementsAndAnswersEndAfterTheirLastPage() throws Exception {
        open("sz000001", "AI model release lifts software makers");
        Fragment detail = activity.getSupportFragmentManager().getFragments().get(0);
        ((ViewPager) detail.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        View screen = activity.getWindow().getDecorView();
        List<String> shown = QuoteServer.waitFor(screen, "Ping An Bank: third-quarter report");
        // After the first page loads, each list still shows a loading footer, which the drags
        // below should replace with an end marker.
        QuoteServer.assertShown(shown, "加载中...");
        // a person drags each list at its end: the next page is empty, and the list ends
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            // Only these two child fragments hold the paged lists. Each list is scrolled 200 px to
            // trigger its next-page load.
            if (f instanceof AnnouncementFragment || f instanceof StockInteractionFragment) {
                ((RecyclerView) f.getView().findViewById(R.id.refresh_loading_layout)).smoothScrollBy(0, 200);
            }
        }
        // The loop runs up to 50 rounds, each a waitFor for the end marker plus 100 ms, and stops
        // once no loading footer is shown.
        for (int i = 0; i < 50 && shown.contains("加载中..."); i++) {
            shown = QuoteServer.waitFor(screen, "没有更多数据");
            Thread.sleep(100);
        }
        // Exactly two end markers (one per list) and no remaining footer means both lists asked
        // for a next page, got an empty one, and stopped.
        assertEquals(shown.toString(), 2, Collections.frequency(shown, "没有更多数据"));
        assertTrue(shown.toString(), !shown.contains("加载中..."));
    }

    @Test
    public void theTagsPageShowsTheStocksTags() throws Exception {
        // The tag screen is opened with symbol and name extras instead of the newIntent factory.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockTagActivity.class);
        intent.putExtra("stock_tag_symbol", "sz000001");
        intent.putExtra("stock_tag_name", "Ping An Bank");
        Activity tags = Robolectric.buildActivity(StockTagActivity.class, intent).setup().get();
        List<String> shown = QuoteServer.waitFor(tags.getWindow().getDecorView(), "深市A股");
        // its market, and the three flags it has: margin trading, the connect, the winners' list
        QuoteServer.assertShown(shown, "融资融券标的", "深股通标的", "今日上龙虎榜");
    }

    @Test
    public void theIndexPageShowsItsQuoteAndTheMarketsSpread() throws Exception {
        // The index opens in the same detail activity as a stock. Its page shows the market's rise
        // and fall counts, taken from the shipped stock data.
        List<String> shown = open("sh000001", "3350.12");
        QuoteServer.assertShown(shown, "000001 上证指数");
        // of the shipped stocks, five rose, two fell and one is flat
        QuoteServer.assertShown(shown, "涨 5", "跌 2");
    }

    @Test
    public void aChangeRowRedrawnAfterAnotherRowOpensShowsItsOwnArticle() {
        // A plain Activity serves only as the context for inflating the row layout. No server data
        // is involved.
        View row = LayoutInflater.from(Robolectric.setupActivity(Activity.class))
                .inflate(R.layout.widget_stock_change_item, null);
        StockChangeHolder holder = new StockChangeHolder(row);
        ArticleBean shown = new ArticleBean();
        shown.brief = "Foundry orders pick up";
        // The second argument is the row position the holder is bound at.
        holder.bind(shown, 3);
        // the row opened before, marked by a click on another row and redrawn by a reused holder
        ArticleBean opened = new ArticleBean();
        opened.brief = "Chip export rules eased";
        opened.isCollected = true;
        // Rebinding the same holder with a different, collected bean must replace the brief text
        // rather than keep the earlier row's.
        holder.bind(opened, 1);
        assertEquals("Chip export rules eased",
                ((TextView) row.findViewById(R.id.tv_stock_change_content)).getText().toString());
    }
}
