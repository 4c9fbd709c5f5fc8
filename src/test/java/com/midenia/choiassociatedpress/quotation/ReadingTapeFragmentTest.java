package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.main.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The market tab opens on its tape page: the day's limit figures, the index with plate news, the limit lists. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTapeFragmentTest {

    @Rule
    public QuoteServer server = new QuoteServer(new File("stubs/server/data"));

    @Test
    public void showsTheDaysLimitFiguresTheIndexAndTheLists() throws Exception {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("quotation");
        View page = tabs.getWindow().getDecorView();
        List<String> shown = QuoteServer.waitFor(page, "62.5°");
        // two sealed at the limit and one that broke it: 67% sealed; yesterday's two rose 5.54% on average
        QuoteServer.assertShown(shown, "2", "1", "67%", "+5.54%", "+12.50亿");

        RecyclerView list = (RecyclerView) tabs.findViewById(R.id.fragment_readtape_recycler);
        list.scrollToPosition(1);
        shown = QuoteServer.waitFor(page, "3350.12");
        // the newest plate news: its plate and stock
        QuoteServer.assertShown(shown, "Several software makers rose after a new model release.",
                "Artificial Intelligence");
        // the news's stock with its change; a tap opens the stock
        assertEquals("+1.07%", ((TextView) tabs.findViewById(R.id.quo_tape_stocks_left_radio)).getText().toString());
        StandIn.pastClickGuard();
        tabs.findViewById(R.id.quo_tape_stocks_left).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sz000001", next.getStringExtra(StockDetailActivity.BUNDLE_STOCK_ID));
        list.scrollToPosition(3);
        shown = QuoteServer.waitFor(page, "BYD Company");
        // the section of today's limit-ups: its count and stocks, with their rise
        QuoteServer.assertShown(shown, "今日涨停", "（2）", "CATL", "+10.00%");
    }
}
