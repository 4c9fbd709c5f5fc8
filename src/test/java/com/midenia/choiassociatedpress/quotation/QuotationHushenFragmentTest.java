/*
 * Serves QuotationHushenFragment from a temporary folder holding one stocks.json, built from
 * QuoteServer.STOCKS cut just before the sh000001 entry, with five indexes appended. @Before
 * starts a StandInServer on port 443 over that folder, builds the page, and waits until the rows
 * and the fourth tile's name have loaded. rows() reads the list between its headers and footers,
 * so the two tests can compare the order of sections and stocks before and after a section is
 * folded by tapping its title.
 */
package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshPinnedSectionListView;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The older 沪深 page: index tiles (index list entries 0, 2, 3, 4), the rank sections; a tapped title folds its rows. */
@RunWith(RobolectricTestRunner.class)
public class QuotationHushenFragmentTest {

    /**
     * Starts with a comma and ends with ], because it is appended to STOCKS cut before an entry's
     * leading comma, and so closes the JSON array. change is a fraction: Alpha's 0.02 shows as
     * +2.00%.
     */
    private static final String INDEXES = ",{\"id\":\"i1\",\"symbol\":\"i1\",\"name\":\"Alpha\",\"last\":3350.12,\"diff\":65.69,\"change\":0.02,\"tpl\":\"IDX_CN\"}"
            + ",{\"id\":\"i2\",\"symbol\":\"i2\",\"name\":\"Beta\",\"last\":10100,\"diff\":100,\"change\":0.01,\"tpl\":\"IDX_CN\"}"
            + ",{\"id\":\"i3\",\"symbol\":\"i3\",\"name\":\"Gamma\",\"last\":6000,\"diff\":0,\"change\":0,\"tpl\":\"IDX_CN\"}"
            + ",{\"id\":\"i4\",\"symbol\":\"i4\",\"name\":\"Delta\",\"last\":2000,\"diff\":-20.2,\"change\":-0.01,\"tpl\":\"IDX_CN\"}"
            + ",{\"id\":\"i5\",\"symbol\":\"i5\",\"name\":\"Epsilon\",\"last\":1500,\"diff\":-30.61,\"change\":-0.02,\"tpl\":\"IDX_CN\"}]";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private QuotationHushenFragment page;
    private ListView list;
    private View head;

    @Before
    public void openThePage() throws Exception {
        // the quote screens' two stocks, without their index, and five indexes
        String stocks = QuoteServer.STOCKS.substring(0, QuoteServer.STOCKS.indexOf(",{\"id\":\"sh000001\"")) + INDEXES;
        File data = tmp.newFolder();
        // The written text keeps STOCKS up to the comma that opens the sh000001 entry, dropping
        // that entry and everything after it; if that marker were absent, indexOf would return -1
        // and substring would throw.
        Files.write(new File(data, "stocks.json").toPath(), stocks.getBytes(StandardCharsets.UTF_8));
        // The server reads the folder just written, so each test gets its own copy of the data.
        server = StandInServer.start(data, 443);
        page = Robolectric.buildActivity(QuotationHushenFragment.class).setup().get();
        list = ((PullToRefreshPinnedSectionListView) page.findViewById(R.id.quotationhushen_listview)).getRefreshableView();
        // the tiles are the list's last header
        head = ((HeaderViewListAdapter) list.getAdapter()).getView(list.getHeaderViewsCount() - 1, null, list);
        // head was taken before the data arrived. That works because HeaderViewListAdapter returns
        // the registered header view itself, so text() reads the live tiles the page fills later.
        // The wait needs at least eight rows and a non-empty fourth tile name.
        StandIn.waitUntil(() -> rows().size() >= 8 && !text(R.id.bankuai_name4).isEmpty());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) head.findViewById(id)).getText().toString();
    }

    /**
     * The background is cast to ColorDrawable; a background of any other kind throws
     * ClassCastException.
     */
    private int background(int id) {
        return ((ColorDrawable) head.findViewById(id).getBackground()).getColor();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Headers at the start and footers at the end are skipped, so indexes count section rows
        // only. A row with an empty section title is a stock and gives its name.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            StockSection s = (StockSection) ((SectionItem) list.getItemAtPosition(i)).getData();
            rows.add(s.getSectionTitleString().isEmpty() ? s.name : s.getSectionTitleString());
        }
        return rows;
    }

    @Test
    public void tilesShowTheIndexesAndSectionsTheRanks() {
        // entry 1 (Beta) is never shown
        assertEquals("Alpha", text(R.id.bankuai_name1));
        // Gamma, Delta and Epsilon are entries 2, 3 and 4 and fill tiles 2 to 4 in order.
        assertEquals("Gamma", text(R.id.bankuai_name2));
        assertEquals("Delta", text(R.id.bankuai_name3));
        assertEquals("Epsilon", text(R.id.bankuai_name4));
        // a rise: "+" on both values and red; no change: gray and no "%"; a fall: green
        assertEquals("3350.12", text(R.id.quatationhushen_textview_shangshen_stockindex));
        assertEquals("+65.69", text(R.id.quatationhushen_textview_shangshen_tendency));
        // Alpha's diff of 65.69 and its change of 0.02 both get a leading +, giving +65.69 and
        // +2.00%.
        assertEquals("+2.00%", text(R.id.quatationhushen_textview_shangshen_rise));
        assertEquals(page.getResources().getColor(R.color.quotationhushen_red), background(R.id.quotation_hushen_shangzhen_layout));
        assertEquals("0.00", text(R.id.quatationhushen_textview_shangzhen_rise));
        assertEquals(page.getResources().getColor(R.color.quotation_gray), background(R.id.quotation_hushen_shencheng_layout));
        // Delta's change of -0.01 gives -1.00%, and its diff keeps the minus sign from the data.
        assertEquals("-1.00%", text(R.id.quatationhushen_textview_zhongxiao_rise));
        assertEquals(page.getResources().getColor(R.color.quotation_green), background(R.id.quotation_zhongxiao_shencheng_layout));

        // industries none; the stocks that rose most first, and fell most first
        assertEquals("[领涨板块, 领跌板块, 涨幅榜, PingAn, Moutai, 跌幅榜, Moutai, PingAn]", rows().toString());
    }

    @Test
    public void aTappedSectionTitleFoldsAndUnfoldsItsRows() {
        // Section row 2, counted after the headers, is the 涨幅榜 title.
        int upTitle = list.getHeaderViewsCount() + 2;
        // With a null view, performItemClick still calls the list's item click listener with this
        // position and id.
        list.performItemClick(null, upTitle, upTitle);
        // Once folded, the title keeps its place and its two stocks leave the list; the section
        // below is unchanged.
        assertEquals("[领涨板块, 领跌板块, 涨幅榜, 跌幅榜, Moutai, PingAn]", rows().toString());
        // A second tap on the same title brings its rows back in their earlier order.
        list.performItemClick(null, upTitle, upTitle);
        assertEquals("[领涨板块, 领跌板块, 涨幅榜, PingAn, Moutai, 跌幅榜, Moutai, PingAn]", rows().toString());
    }
}
