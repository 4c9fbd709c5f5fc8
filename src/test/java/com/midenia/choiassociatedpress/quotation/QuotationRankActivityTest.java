/*
 * Opens the rise ranking with sort type 0 against the default QuoteServer stocks and waits for
 * PingAn. It checks that PingAn's change of 0.0107 is shown as +1.07%. It then reads adapter items
 * directly to confirm that PingAn (0.0107) comes before Moutai (-0.0117).
 */
package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshPinnedSectionListView;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rise ranking, in the order the server's rank list gives. */
@RunWith(RobolectricTestRunner.class)
public class QuotationRankActivityTest {

    @Rule
    public QuoteServer server = new QuoteServer();

    @Test
    public void riseRankListsStocksHighestChangeFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuotationRankActivity.class)
                .putExtra("params_sorttype", 0);
        Activity activity = Robolectric.buildActivity(QuotationRankActivity.class, intent).setup().get();
        List<String> shown = QuoteServer.waitFor(activity.getWindow().getDecorView(), "PingAn");
        QuoteServer.assertShown(shown, "+1.07%");
        // after the list's header view and the column header row, the rows in the server's order:
        // the higher change first
        ListAdapter rows = ((PullToRefreshPinnedSectionListView) activity.findViewById(R.id.listview))
                .getRefreshableView().getAdapter();
        // Adapter index 0 is the list's header view and index 1 is the column header row, so stock
        // rows start at 2. Adding another header view would shift both indices.
        assertEquals("PingAn", ((StockSection) ((SectionItem) rows.getItem(2)).getData()).name);
        assertEquals("Moutai", ((StockSection) ((SectionItem) rows.getItem(3)).getData()).name);
    }
}
