/*
 * Drives the industry-led plate rank screen against a StandInServer that serves three industries
 * written to a temporary folder. Each test builds the activity through open, waits for a known row
 * name to become visible, then reads the rows back from the adapter's SectionItem entries. The
 * first test passes sort type 0 and expects the rising order and a detail intent for a tapped row.
 * The second omits the extra, expects the falling order, then flips direction through the sort
 * header row's control. stopServer runs after each test, so each test owns a single server on port
 * 443.
 */
package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshPinnedSectionListView;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The industry-led plate rank: the homepage quote's industries in the chosen direction; a row opens the plate's detail. */
@RunWith(RobolectricTestRunner.class)
public class QuotationLedPlateActivityTest {

    /**
     * The change values 0.023, 0.01 and -0.012 give one order descending (Software, Banking,
     * Liquor) and its reverse ascending. Software's 0.023 is the +2.30% the rising test expects to
     * see.
     */
    private static final String INDUSTRIES = "["
            + "{\"id\":\"hy1\",\"symbol\":\"hy1\",\"name\":\"Banking\",\"last\":1520.4,\"diff\":15.1,\"change\":0.01},"
            + "{\"id\":\"hy2\",\"symbol\":\"hy2\",\"name\":\"Liquor\",\"last\":980.2,\"diff\":-11.9,\"change\":-0.012},"
            + "{\"id\":\"hy3\",\"symbol\":\"hy3\",\"name\":\"Software\",\"last\":2210,\"diff\":49.7,\"change\":0.023}]";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    /**
     * The fixture is written as industries.json and the server is started before the activity is
     * built, so the first request finds it. setClass fills in the component and keeps the extras
     * the caller put on the intent.
     */
    private Activity open(Intent intent) throws Exception {
        File data = tmp.newFolder();
        Files.write(new File(data, "industries.json").toPath(), INDUSTRIES.getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data, 443);
        intent.setClass(RuntimeEnvironment.getApplication(), QuotationLedPlateActivity.class);
        return Robolectric.buildActivity(QuotationLedPlateActivity.class, intent).setup().get();
    }

    @After
    public void stopServer() {
        // If open threw before the server started, the field is still null and there is nothing to
        // stop.
        if (server != null) {
            server.stop();
        }
    }

    private static ListView list(Activity activity) {
        // Positions, items and clicks go through the inner ListView that the pull-to-refresh
        // wrapper returns, not the wrapper itself.
        return ((PullToRefreshPinnedSectionListView) activity.findViewById(R.id.listview)).getRefreshableView();
    }

    /** The names of the industry rows (after the sort header row). */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            SectionItem item = (SectionItem) list.getItemAtPosition(i);
            // Only items of section type 0 count as industry rows. The sort header row is skipped,
            // and so are header positions whose item is null.
            if (item != null && item.getSectionType() == 0) {
                names.add(((StockSection) item.getData()).name);
            }
        }
        return names;
    }

    /**
     * The test waits on visible text rather than on the adapter, then reads the adapter. If the
     * text never appears, the rows are read anyway and the caller's equality assertion reports
     * them.
     */
    private static List<String> waitForRows(Activity activity, String first) throws InterruptedException {
        QuoteServer.waitFor(activity.getWindow().getDecorView(), first);
        return rows(list(activity));
    }

    @Test
    public void risingIndustriesShowMostRisenFirstAndARowOpensItsPlate() throws Exception {
        Activity activity = open(new Intent().putExtra("params_sorttype", 0));
        assertEquals("[Software, Banking, Liquor]", waitForRows(activity, "Software").toString());
        assertEquals("领涨板块", ((TextView) activity.findViewById(R.id.quotationRank_textview_navtitle)).getText().toString());
        List<String> shown = QuoteServer.texts(activity.getWindow().getDecorView(), new ArrayList<String>());
        QuoteServer.assertShown(shown, "+2.30%");

        ListView list = list(activity);
        // The first position after the list's header views is the sort header row, so +1 is the
        // first industry row: Software in rising order. The same number is passed as the id.
        int software = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, software, software);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(QuotationDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail screen receives the row's id field, hy3, not its name.
        assertEquals("hy3", started.getStringExtra(QuotationDetailActivity.QUOTATION_DETAIL_BLOCKID));
    }

    @Test
    public void fallingByDefaultAndTheSortHeaderSwitchesToTheRisingList() throws Exception {
        Activity activity = open(new Intent());
        assertEquals("[Liquor, Banking, Software]", waitForRows(activity, "Liquor").toString());
        assertEquals("领跌板块", ((TextView) activity.findViewById(R.id.quotationRank_textview_navtitle)).getText().toString());

        // the header row opens nothing; its sort control loads the other direction
        ListView list = list(activity);
        // This position is the sort header row itself, and clicking it must start no activity.
        int header = list.getHeaderViewsCount();
        list.performItemClick(null, header, header);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // A fresh header row view is built from the adapter and its sort control is clicked. The
        // reload arrives later, so the next line polls until Software heads the rows before the
        // full order is compared.
        list.getAdapter().getView(header, null, list).findViewById(R.id.quotation_option_increaseaccount_layout).performClick();
        StandIn.waitUntil(() -> rows(list).get(0).equals("Software"));
        assertEquals("[Software, Banking, Liquor]", rows(list).toString());
    }
}
