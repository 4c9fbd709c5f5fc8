/*
 * Parses one fixed quote answer with KLineData.load, passes its candle list on to
 * KLineUtils.buildKLineData, and reads a separate minute-line answer with TrendData.load. The
 * first two tests share DATA, so changing its rows changes the expected counts, ranges and
 * directions in both.
 */
package com.welvarel.android.util.chart;

import com.midenia.choiassociatedpress.BareApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvarel.android.data.quote.KLineData;
import com.welvarel.android.kline.model.TrendDetail;
import com.welvarel.android.model.stock.TrendData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The daily candles as the quote query answers them, read and turned into what the K-line draws. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class KLineUtilsTest {

    // rows: [date, open, close, high, low, changeRate, turnover, volume, amount, amplitude, turnoverRate, mtime]
    private static final String DATA = "{\"kline\":{\"list\":["
            + "[\"20260101\",10,11,12,9,0,0,100,1000,0,0,0],"
            + "[\"20260102\",null,10.5,11,10,0,0,200,2000,0,0,0],"
            + "[\"20260103\",10.5,10.5,10.8,10.2,0,0,300,3000,0,0,0]]},"
            + "\"quote\":{\"mtime\":7,\"data\":{\"sh600519\":[10.5,10.6,\"20260103\",10.8,10.2,300,3000,0.9,5,1]}}}";

    @Test
    public void readsCandlesWithOrWithoutTheEnvelopeAndFillsAMissingOpen() {
        // Each pass loads the same answer twice, once bare and once wrapped in an errno/data
        // envelope, so load has to find the kline and quote parts in both shapes.
        for (String json : new String[]{DATA, "{\"errno\":0,\"data\":" + DATA + "}"}) {
            KLineData k = KLineData.load(json, "sh600519");
            assertEquals(3, k.points.size());
            // The second row's open is null, and the expected 10.5 equals that row's own close
            // rather than the previous row's close of 11.
            assertEquals(10.5f, k.points.get(1).open, 0f);
            assertEquals(11f, k.points.get(0).close, 0f);
            // 10.6 is the second value of the sh600519 quote entry, not the last candle's close of
            // 10.5.
            assertEquals(10.6f, k.close, 0.001f);
            assertEquals(7, k.mtime);
        }
    }

    @Test
    public void chartRangeCoversTheShownCandlesAndDirectionFollowsThePreviousClose() {
        KLineData k = KLineData.load(DATA, "sh600519");
        // Two of the three candles are shown, so points holds 2 while count stays 3. High 12 and
        // low 9 are the first row's values, and the second row spans 10 to 11.
        TrendDetail detail = KLineUtils.buildKLineData(k.points, 2, 10.8f);
        assertEquals(2, detail.points.size());
        assertEquals(3, detail.count);
        assertEquals(12f, detail.high, 0f);
        assertEquals(9f, detail.low, 0f);
        // the first candle against the given previous close (10.8)
        assertTrue(detail.points.get(0).rising);
        // Against 11.5, the same first candle closes at 11, below the previous close, so it is not
        // rising.
        assertFalse(KLineUtils.buildKLineData(k.points, 1, 11.5f).points.get(0).rising);
    }

    @Test
    public void minuteLineReadsWhenTheQuoteHasNoEntryForTheSymbol() {
        // The quote's data object is empty, so there is no sh600519 entry, yet the two minute rows
        // must still load and status stays null.
        TrendData t = TrendData.load("{\"mline\":{\"data\":{\"date\":\"20260103\",\"list\":[[930,10,100],[931,10.1,200]]}},"
                + "\"quote\":{\"data\":{}}}", "sh600519");
        assertEquals(2, t.points.size());
        assertNull(t.status);
    }
}
