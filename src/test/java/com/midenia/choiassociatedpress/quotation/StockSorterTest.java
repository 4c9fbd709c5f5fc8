/*
 * Checks StockSorter's two static sorts on small in-memory lists. sortStocksByKey is run for each
 * column key with several mode values and the resulting name order is compared; an unknown key
 * leaves the list in its original order. sortStickyItemsByKey is checked on the
 * limit-up-days-per-trade-day key, with one stock that has zero trade days.
 */
package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertEquals;

import com.midenia.choiassociatedpress.quotation.bean.QuoStocks;
import com.midenia.choiassociatedpress.quotation.bean.StockDetail;

import org.junit.Test;

import java.util.ArrayList;

/** The sort orders of the plate's stock list: each column header's key, both directions. */
public class StockSorterTest {

    private static QuoStocks stock(String name, double change, double last, double cmc, float headNum) {
        QuoStocks s = new QuoStocks();
        s.name = name;
        s.change = change;
        s.last = last;
        s.cmc = cmc;
        s.headNum = headNum;
        return s;
    }

    /**
     * The three stocks have distinct change, price and market value, and head counts of 1, 2 and
     * 2, so the flow key has to fall back on change to order b and c.
     */
    private static ArrayList<QuoStocks> stocks() {
        ArrayList<QuoStocks> list = new ArrayList<>();
        list.add(stock("a", 0.02, 30, 100, 1));
        list.add(stock("b", -0.05, 10, 300, 2));
        list.add(stock("c", 0.07, 20, 200, 2));
        return list;
    }

    private static String names(ArrayList<QuoStocks> list) {
        StringBuilder sb = new StringBuilder();
        for (QuoStocks s : list) {
            sb.append(s.name);
        }
        return sb.toString();
    }

    @Test
    public void eachKeySortsItsOwnColumnOnlyModeOneAscending() {
        // Only mode 1 sorts ascending; -1, 0 and 2 all sort descending. For example, change is a
        // 0.02, b -0.05 and c 0.07, giving cab descending and bac ascending. For stock_flow
        // descending, c (head 2, 0.07) comes before b (head 2, -0.05), then a (head 1).
        String[][] cases = {
                {"stock_ratio", "-1", "cab"}, {"stock_ratio", "1", "bac"},
                {"stock_value", "0", "bca"}, {"stock_value", "1", "acb"},
                {"stock_price", "2", "acb"}, {"stock_price", "1", "bca"},
                // head count first, then change: b and c tie on head count
                {"stock_flow", "0", "cba"}, {"stock_flow", "1", "abc"},
                {"unknown", "1", "abc"},
        };
        for (String[] c : cases) {
            ArrayList<QuoStocks> list = stocks();
            StockSorter.sortStocksByKey(list, c[0], Integer.parseInt(c[1]));
            assertEquals(c[0] + " " + c[1], c[2], names(list));
        }
    }

    @Test
    public void aStockWithNoTradeDaysSortsAsZeroLimitUpDaysPerTradeDay() {
        // the market vane's focus list by limit-up days per trade day (天/涨停): b has no trade days yet
        int[][] days = {{1, 2}, {0, 0}, {1, 4}};
        for (int mode : new int[]{0, 1}) {
            ArrayList<StockDetail> list = new ArrayList<>();
            for (int i = 0; i < days.length; i++) {
                StockDetail s = new StockDetail();
                s.stockName = "abc".substring(i, i + 1);
                s.limitUpDays = days[i][0];
                s.tradeDays = days[i][1];
                list.add(s);
            }
            // The ratios are a 1/2 = 0.5, c 1/4 = 0.25 and b 0/0, which is taken as 0. That gives
            // acb in mode 0 and bca in mode 1, the ascending one.
            StockSorter.sortStickyItemsByKey(list, "market_sticky_day_percent", mode);
            StringBuilder sb = new StringBuilder();
            for (StockDetail s : list) {
                sb.append(s.stockName);
            }
            assertEquals(mode == 1 ? "bca" : "acb", sb.toString());
        }
    }
}
