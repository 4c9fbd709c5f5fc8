/*
 * Saves two stocks through StockNameDao and opens the edit screen, waiting until both rows are
 * listed. It deletes the first row through the activity's delete callback, then taps the right
 * navbar button. The stored list must then hold only the second stock, and the activity must be
 * finishing.
 */
package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The watch list's edit screen: a row deleted there is gone from the stored list once the edit is completed. */
@RunWith(RobolectricTestRunner.class)
public class QuotationEditListActivityTest {

    @Test
    public void deletedRowLeavesTheStoredWatchListOnComplete() throws Exception {
        // The stocks are saved in this order, and the test treats row 0 as sh600519.
        StockNameDao.save("sh600519", "Moutai");
        StockNameDao.save("sz000001", "PingAn");
        QuotationEditListActivity activity = Robolectric.buildActivity(QuotationEditListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.drag_list);
        // A count of 2 confirms that both saved stocks are listed before the delete.
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 2);

        // the row's delete button reports its position
        activity.dragListDelete(0);
        // The assertions read StockNameDao straight after this tap, with no wait, so the stored
        // list must already be updated by the time the click returns.
        activity.findViewById(R.id.navbar_right_container).performClick();

        List<NameInfoEntity> stored = StockNameDao.getAll();
        assertEquals(1, stored.size());
        assertEquals("sz000001", stored.get(0).getStockID());
        assertFalse(StockNameDao.exists("sh600519"));
        assertTrue(activity.isFinishing());
    }
}
