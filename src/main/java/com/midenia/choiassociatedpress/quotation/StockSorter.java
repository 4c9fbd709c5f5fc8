/*
 * Sorts quotation lists in place with Collections.sort, using one anonymous raw Comparator per
 * field and direction. The public cls methods split items into two groups, those whose identifier
 * starts with "cls" and those that don't, and put the cls group first. Some of them then order
 * within the groups by change or last.value. sortStocksByKey and sortStickyItemsByKey turn a
 * string key and a mode flag into one of the private single-field sorts on QuoStocks or
 * StockDetail lists. Collections.sort is stable, so items that compare equal keep the order they
 * had before the call.
 */
package com.midenia.choiassociatedpress.quotation;

import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.common.util.DecimalMath;
import com.midenia.choiassociatedpress.quotation.bean.QuoStocks;
import com.midenia.choiassociatedpress.quotation.bean.StockDetail;
import com.midenia.choiassociatedpress.quotation.bean.StockQuoteBrief;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 行情列表排序工具
 * 递增/递减
 */
public class StockSorter {

    /**
     * 把cls开头的quote全部排到列表前面
     */
    public static void sortClsLast(List<String> quotes) {
        // Sorts in place with a stable sort, so the original order holds inside each group; for
        // example [a, cls1, b, cls2] becomes [cls1, cls2, a, b].
        Collections.sort(quotes, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                // The raw Comparator hands over Objects, so every element must be a String, and a
                // null element fails at startsWith with a NullPointerException.
                return compareClsLast((String) lhs, (String) rhs);
            }

            public int compareClsLast(String lhs, String rhs) {
                // Returning 1 when only the right item is cls puts the left item after it, which
                // is how cls strings end up at the front.
                if (!lhs.startsWith("cls") && rhs.startsWith("cls")) {
                    return 1;
                }
                // This is the mirror case: a cls left item against a non-cls right item sorts
                // first.
                if (lhs.startsWith("cls") && !rhs.startsWith("cls")) {
                    return -1;
                }

                // When both strings are on the same side, they compare equal, so no secondary
                // order is applied and the stable sort keeps their incoming order.
                return 0;
            }
        });
    }

    /**
     * 把StockID以cls开头的NameInfo全部排到列表前面
     */
    public static void sortNameInfoClsLast(List<NameInfoEntity> nameInfos) {
        // Uses the same grouping as sortClsLast but keys on getStockID(). Each compare may call it
        // up to four times, and a null ID throws NullPointerException.
        Collections.sort(nameInfos, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareNameInfoClsLast((NameInfoEntity) lhs, (NameInfoEntity) rhs);
            }

            public int compareNameInfoClsLast(NameInfoEntity lhs, NameInfoEntity rhs) {
                // A non-cls ID against a cls ID returns 1, so the NameInfo with the cls ID moves
                // ahead.
                if (!lhs.getStockID().startsWith("cls") && rhs.getStockID().startsWith("cls")) {
                    return 1;
                }
                if (lhs.getStockID().startsWith("cls") && !rhs.getStockID().startsWith("cls")) {
                    return -1;
                }

                // Both IDs are cls or both are not, so the pair stays in its current relative
                // order.
                return 0;
            }
        });
    }



    /**
     * cls开头的排在前面，其余按照涨跌幅递减排列
     */
    public static void sortByChangeDescClsLast(List<Map.Entry<String, StockQuoteBrief>> entries) {
        // The key decides the group, and each group is then sorted by the value's change, largest
        // first. Example: x(2.0), cls1(0.5), y(3.1), cls2(1.2) ends as cls2, cls1, y, x.
        Collections.sort(entries, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                // The unchecked casts require every element to be a Map.Entry whose value is a
                // StockQuoteBrief.
                return compareByChangeDesc((Map.Entry<String, StockQuoteBrief>) lhs, (Map.Entry<String, StockQuoteBrief>) rhs);
            }

            public int compareByChangeDesc(Map.Entry<String, StockQuoteBrief> lhs, Map.Entry<String, StockQuoteBrief> rhs) {
                // The group check runs before change is read, so a cls entry with a very low
                // change still comes before every non-cls entry.
                if (!lhs.getKey().startsWith("cls") && rhs.getKey().startsWith("cls")) {
                    return 1;
                }
                if (lhs.getKey().startsWith("cls") && !rhs.getKey().startsWith("cls")) {
                    return -1;
                }

                // Reaching here means both keys are in the same group, so cls entries are ordered
                // by change among themselves too. Returning 1 when lhs is smaller puts bigger
                // changes first.
                if (lhs.getValue().change < rhs.getValue().change) {
                    return 1;
                } else if (lhs.getValue().change > rhs.getValue().change) {
                    return -1;
                } else {
                    // Equal changes tie, and the stable sort keeps their incoming order.
                    return 0;
                }
            }
        });
    }

    /**
     * cls开头的排在前面，其余按照涨跌幅递增排列
     */
    public static void sortByChangeAscClsLast(List<Map.Entry<String, StockQuoteBrief>> entries) {
        // Same grouping as the descending version, but changes run smallest first within each
        // group. Example: x(2.0), cls1(0.5), y(3.1), cls2(1.2) ends as cls1, cls2, x, y.
        Collections.sort(entries, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByChangeAsc((Map.Entry<String, StockQuoteBrief>) lhs, (Map.Entry<String, StockQuoteBrief>) rhs);
            }

            public int compareByChangeAsc(Map.Entry<String, StockQuoteBrief> lhs, Map.Entry<String, StockQuoteBrief> rhs) {
                // The group test comes first here as well, so the direction of the change order
                // never moves an entry across the cls boundary.
                if (!lhs.getKey().startsWith("cls") && rhs.getKey().startsWith("cls")) {
                    return 1;
                }
                if (lhs.getKey().startsWith("cls") && !rhs.getKey().startsWith("cls")) {
                    return -1;
                }

                // A larger lhs change returns 1, so it sorts later and the order within each group
                // is ascending.
                if (lhs.getValue().change > rhs.getValue().change) {
                    return 1;
                } else if (lhs.getValue().change < rhs.getValue().change) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * cls开头的排在前面，其余按照last.value递减排列
     */
    public static void sortByLastValueDescClsLast(List<Map.Entry<String, StockQuoteBrief>> entries) {
        // Only non-cls entries are ordered by last.value, highest first. Cls entries keep their
        // incoming order, unlike the change sorts above, which also order the cls group.
        Collections.sort(entries, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByLastValueDesc((Map.Entry<String, StockQuoteBrief>) lhs, (Map.Entry<String, StockQuoteBrief>) rhs);
            }

            public int compareByLastValueDesc(Map.Entry<String, StockQuoteBrief> lhs, Map.Entry<String, StockQuoteBrief> rhs) {
                // A mixed pair is settled by key alone, so last is not read for it.
                if (!lhs.getKey().startsWith("cls") && rhs.getKey().startsWith("cls")) {
                    return 1;
                }
                if (lhs.getKey().startsWith("cls") && !rhs.getKey().startsWith("cls")) {
                    return -1;
                }

                // After the two mixed-pair returns, both keys are either non-cls or cls. Only the
                // non-cls case reads last.value, so getValue().last must be non-null just for
                // non-cls entries.
                if (!lhs.getKey().startsWith("cls") && !rhs.getKey().startsWith("cls")) {
                    // A smaller lhs value returns 1 and sorts later, so the highest value comes
                    // first. For example, 12.5 comes before 8.0.
                    if (lhs.getValue().last.value < rhs.getValue().last.value) {
                        return 1;
                    } else if (lhs.getValue().last.value > rhs.getValue().last.value) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    // Two cls entries always tie here, so their relative order comes only from the
                    // input list.
                    return 0;
                }
            }
        });
    }

    /**
     * cls开头的排在前面，其余按照last.value递增排列
     */
    public static void sortByLastValueAscClsLast(List<Map.Entry<String, StockQuoteBrief>> entries) {
        // This is the ascending counterpart. For example, cls1(9), a(5), b(2), cls0(1) ends as
        // cls1, cls0, b, a, and the cls pair stays in input order.
        Collections.sort(entries, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByLastValueAsc((Map.Entry<String, StockQuoteBrief>) lhs, (Map.Entry<String, StockQuoteBrief>) rhs);
            }

            public int compareByLastValueAsc(Map.Entry<String, StockQuoteBrief> lhs, Map.Entry<String, StockQuoteBrief> rhs) {
                if (!lhs.getKey().startsWith("cls") && rhs.getKey().startsWith("cls")) {
                    return 1;
                }
                if (lhs.getKey().startsWith("cls") && !rhs.getKey().startsWith("cls")) {
                    return -1;
                }

                // Same guard as the descending version, so last is never dereferenced for a cls
                // entry.
                if (!lhs.getKey().startsWith("cls") && !rhs.getKey().startsWith("cls")) {
                    // A larger lhs value returns 1 and sorts later, so the lowest price comes
                    // first.
                    if (lhs.getValue().last.value > rhs.getValue().last.value) {
                        return 1;
                    } else if (lhs.getValue().last.value < rhs.getValue().last.value) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 价格递减
     */
    private static void sortStocksByLastDesc(ArrayList<QuoStocks> stocks) {
        // QuoStocks are sorted by last price, highest first, with no cls grouping. Equal prices
        // keep their list order.
        Collections.sort(stocks, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByLastDesc((QuoStocks) lhs, (QuoStocks) rhs);
            }

            public int compareByLastDesc(QuoStocks lhs, QuoStocks rhs) {
                // A larger lhs returns -1 and goes to the front.
                if (lhs.last > rhs.last)
                    return -1;
                else if (lhs.last < rhs.last)
                    return 1;
                else
                    return 0;
            }
        });
    }

    /**
     * 价格递增
     */
    private static void sortStocksByLastAsc(ArrayList<QuoStocks> stocks) {
        // Sorts by last price, lowest first. Ties keep their incoming order.
        Collections.sort(stocks, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByLastAsc((QuoStocks) lhs, (QuoStocks) rhs);
            }

            public int compareByLastAsc(QuoStocks lhs, QuoStocks rhs) {
                if (lhs.last > rhs.last)
                    return 1;
                else if (lhs.last < rhs.last)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * 涨跌幅递减
     */
    private static void sortStocksByChangeDesc(ArrayList<QuoStocks> stocks) {
        // Sorts QuoStocks by change, largest first. For example, 5.2, -1.0 and 3.3 end as 5.2,
        // 3.3, -1.0.
        Collections.sort(stocks, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByChangeDesc((QuoStocks) lhs, (QuoStocks) rhs);
            }

            public int compareByChangeDesc(QuoStocks lhs, QuoStocks rhs) {
                if (lhs.change > rhs.change)
                    return -1;
                else if (lhs.change < rhs.change)
                    return 1;
                else
                    return 0;
            }
        });
    }

    /**
     * 涨跌幅递增
     */
    private static void sortStocksByChangeAsc(ArrayList<QuoStocks> stocks) {
        // Sorts by change, smallest first; the same example ends as -1.0, 3.3, 5.2.
        Collections.sort(stocks, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByChangeAsc((QuoStocks) lhs, (QuoStocks) rhs);
            }

            public int compareByChangeAsc(QuoStocks lhs, QuoStocks rhs) {
                if (lhs.change > rhs.change)
                    return 1;
                else if (lhs.change < rhs.change)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * 流向：headNum递减，相同时涨跌幅递减
     */
    private static void sortStocksByHeadNumDescChangeDesc(ArrayList<QuoStocks> stocks) {
        // The sort uses two levels: headNum first, then change only to break headNum ties, both
        // descending. Example: A(3, 1.0), B(3, 2.5), C(5, -1.0) ends as C, B, A.
        Collections.sort(stocks, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByHeadNumDescChangeDesc((QuoStocks) lhs, (QuoStocks) rhs);
            }

            public int compareByHeadNumDescChangeDesc(QuoStocks lhs, QuoStocks rhs) {
                if (lhs.headNum > rhs.headNum)
                    return -1;
                else if (lhs.headNum < rhs.headNum)
                    return 1;
                else {
                    // change is consulted only when headNum values are equal. A pair equal on both
                    // keys keeps its input order.
                    if (lhs.change > rhs.change)
                        return -1;
                    else if (lhs.change < rhs.change)
                        return 1;
                    else
                        return 0;
                }
            }
        });
    }

    /**
     * 流向：headNum递增，相同时涨跌幅递增
     */
    private static void sortStocksByHeadNumAscChangeAsc(ArrayList<QuoStocks> stocks) {
        // Both levels run ascending; the same A, B, C example ends as A, B, C, because A's smaller
        // change breaks the headNum tie with B.
        Collections.sort(stocks, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByHeadNumAscChangeAsc((QuoStocks) lhs, (QuoStocks) rhs);
            }

            public int compareByHeadNumAscChangeAsc(QuoStocks lhs, QuoStocks rhs) {
                if (lhs.headNum > rhs.headNum)
                    return 1;
                else if (lhs.headNum < rhs.headNum)
                    return -1;
                else {
                    // This tie-breaker follows the same ascending direction as headNum, so the two
                    // keys never pull in opposite directions.
                    if (lhs.change > rhs.change)
                        return 1;
                    else if (lhs.change < rhs.change)
                        return -1;
                    else
                        return 0;
                }
            }
        });
    }

    /**
     * 市值递减
     */
    private static void sortStocksByCmcDesc(ArrayList<QuoStocks> stocks) {
        // Sorts QuoStocks by the cmc field, largest first. Ties keep their input order.
        Collections.sort(stocks, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByCmcDesc((QuoStocks) lhs, (QuoStocks) rhs);
            }

            public int compareByCmcDesc(QuoStocks lhs, QuoStocks rhs) {
                if (lhs.cmc > rhs.cmc)
                    return -1;
                else if (lhs.cmc < rhs.cmc)
                    return 1;
                else
                    return 0;
            }
        });
    }

    /**
     * 市值递增
     */
    private static void sortStocksByCmcAsc(ArrayList<QuoStocks> stocks) {
        // Sorts by cmc, smallest first.
        Collections.sort(stocks, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByCmcAsc((QuoStocks) lhs, (QuoStocks) rhs);
            }

            public int compareByCmcAsc(QuoStocks lhs, QuoStocks rhs) {
                if (lhs.cmc > rhs.cmc)
                    return 1;
                else if (lhs.cmc < rhs.cmc)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * 按指标排序；mode为1时递增，否则递减
     */
    public static void sortStocksByKey(ArrayList<QuoStocks> stocks, String key, int mode) {
        // Switching on a null key throws NullPointerException. A key that matches no case leaves
        // the list exactly as it was.
        switch (key) {
            case "stock_value":  //市值
                // Only a mode of exactly 1 selects ascending order; 0, -1, 2 or any other value
                // sorts descending.
                if (mode == 1)
                    sortStocksByCmcAsc(stocks);
                else
                    sortStocksByCmcDesc(stocks);
                break;
            // The stock_price key sorts by the last field.
            case "stock_price": //股价
                if (mode == 1)
                    sortStocksByLastAsc(stocks);
                else
                    sortStocksByLastDesc(stocks);
                break;
            // The flow order uses headNum with change as the tie-breaker, and mode sets the
            // direction of both levels together.
            case "stock_flow":      //流向
                if (mode == 1)
                    sortStocksByHeadNumAscChangeAsc(stocks);
                else
                    sortStocksByHeadNumDescChangeDesc(stocks);
                break;
            // The stock_ratio key sorts by change alone, with no headNum level.
            case "stock_ratio":    //涨跌幅
                if (mode == 1)
                    sortStocksByChangeAsc(stocks);
                else
                    sortStocksByChangeDesc(stocks);
                break;
        }
    }

    /**
     * 涨跌幅递减
     */
    private static void sortStickyByRadioDesc(ArrayList<StockDetail> stickies) {
        // Sorts StockDetail items by change, largest first. Equal changes keep their incoming
        // order.
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByRadioDesc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByRadioDesc(StockDetail lhs, StockDetail rhs) {
                if (lhs.change > rhs.change)
                    return -1;
                else if (lhs.change < rhs.change)
                    return 1;
                else
                    return 0;
            }
        });
    }

    /**
     * 涨跌幅递增
     */
    private static void sortStickyByRadioAsc(ArrayList<StockDetail> stickies) {
        // Sorts by change, smallest first.
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByRadioAsc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByRadioAsc(StockDetail lhs, StockDetail rhs) {
                if (lhs.change > rhs.change)
                    return 1;
                else if (lhs.change < rhs.change)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * 时间递减
     */
    private static void sortStickyByTimeDesc(ArrayList<StockDetail> stickies) {
        // Sorts by the stime field, largest value first.
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByTimeDesc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByTimeDesc(StockDetail lhs, StockDetail rhs) {
                if (lhs.stime > rhs.stime)
                    return -1;
                else if (lhs.stime < rhs.stime)
                    return 1;
                else
                    return 0;
            }
        });
    }

    /**
     * 时间递增
     */
    private static void sortStickyByTimeAsc(ArrayList<StockDetail> stickies) {
        // Sorts by stime, smallest value first.
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByTimeAsc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByTimeAsc(StockDetail lhs, StockDetail rhs) {
                if (lhs.stime > rhs.stime)
                    return 1;
                else if (lhs.stime < rhs.stime)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * b1Rate递减
     */
    private static void sortStickyByPercentDesc(ArrayList<StockDetail> stickies) {
        // Sorts by b1Rate, largest first.
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByPercentDesc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByPercentDesc(StockDetail lhs, StockDetail rhs) {
                if (lhs.b1Rate > rhs.b1Rate)
                    return -1;
                else if (lhs.b1Rate < rhs.b1Rate)
                    return 1;
                else
                    return 0;
            }
        });
    }

    /**
     * b1Rate递增
     */
    private static void sortStickyByPercentAsc(ArrayList<StockDetail> stickies) {
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByPercentAsc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByPercentAsc(StockDetail lhs, StockDetail rhs) {
                if (lhs.b1Rate > rhs.b1Rate)
                    return 1;
                else if (lhs.b1Rate < rhs.b1Rate)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * amt递减
     */
    private static void sortStickyByAmtDesc(ArrayList<StockDetail> stickies) {
        // Sorts by amt, largest first. Equal amounts stay in their incoming order.
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByAmtDesc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByAmtDesc(StockDetail lhs, StockDetail rhs) {
                if (lhs.amt > rhs.amt)
                    return -1;
                else if (lhs.amt < rhs.amt)
                    return 1;
                else
                    return 0;
            }
        });
    }

    /**
     * amt递增
     */
    private static void sortStickyByAmtAsc(ArrayList<StockDetail> stickies) {
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByAmtAsc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByAmtAsc(StockDetail lhs, StockDetail rhs) {
                if (lhs.amt > rhs.amt)
                    return 1;
                else if (lhs.amt < rhs.amt)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * tr递减
     */
    private static void sortStickyByTrDesc(ArrayList<StockDetail> stickies) {
        // Sorts by tr, largest first.
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByTrDesc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByTrDesc(StockDetail lhs, StockDetail rhs) {
                if (lhs.tr > rhs.tr)
                    return -1;
                else if (lhs.tr < rhs.tr)
                    return 1;
                else
                    return 0;
            }
        });
    }

    /**
     * tr递增
     */
    private static void sortStickyByTrAsc(ArrayList<StockDetail> stickies) {
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByTrAsc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByTrAsc(StockDetail lhs, StockDetail rhs) {
                if (lhs.tr > rhs.tr)
                    return 1;
                else if (lhs.tr < rhs.tr)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * limitUpDays / tradeDays 递减，计算失败时按0处理
     */
    private static void sortStickyByDayPercentDesc(ArrayList<StockDetail> stickies) {
        // Each comparison recomputes both ratios from limitUpDays and tradeDays, so a sort of n
        // items performs on the order of n log n divisions and caches nothing.
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByDayPercentDesc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByDayPercentDesc(StockDetail lhs, StockDetail rhs) {
                double lhsDayPercent;
                double rhsDayPercent;
                try {
                    // The third argument, 2, is passed as the scale, so ratios are compared only
                    // at the precision divideRoundHalfUp returns.
                    lhsDayPercent = DecimalMath.divideRoundHalfUp(lhs.limitUpDays, lhs.tradeDays, 2);
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    // A failed division counts as 0, so that item ties with items whose ratio
                    // really is 0, and the stable sort keeps all of them in input order.
                    lhsDayPercent = 0;
                }
                try {
                    // The right side is computed on its own, so a failure on one item doesn't
                    // affect the other item's value.
                    rhsDayPercent = DecimalMath.divideRoundHalfUp(rhs.limitUpDays, rhs.tradeDays, 2);
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    rhsDayPercent = 0;
                }
                // Larger ratios return -1 and lead the list.
                if (lhsDayPercent > rhsDayPercent)
                    return -1;
                else if (lhsDayPercent < rhsDayPercent)
                    return 1;
                else
                    return 0;
            }
        });
    }

    /**
     * limitUpDays / tradeDays 递增，计算失败时按0处理
     */
    private static void sortStickyByDayPercentAsc(ArrayList<StockDetail> stickies) {
        // Same ratio computation and fallback to 0 as the descending version, with the result
        // order reversed.
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByDayPercentAsc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByDayPercentAsc(StockDetail lhs, StockDetail rhs) {
                double lhsDayPercent;
                double rhsDayPercent;
                try {
                    lhsDayPercent = DecimalMath.divideRoundHalfUp(lhs.limitUpDays, lhs.tradeDays, 2);
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    lhsDayPercent = 0;
                }
                try {
                    rhsDayPercent = DecimalMath.divideRoundHalfUp(rhs.limitUpDays, rhs.tradeDays, 2);
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    // A failed right-side ratio also becomes 0, so in ascending order failed items
                    // sort before every positive ratio.
                    rhsDayPercent = 0;
                }
                // A larger lhs ratio returns 1 and sorts later, so the lowest ratio comes first.
                if (lhsDayPercent > rhsDayPercent)
                    return 1;
                else if (lhsDayPercent < rhsDayPercent)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * 连板数递减
     */
    private static void sortStickyByPlateDesc(ArrayList<StockDetail> stickies) {
        // Sorts by upConsecutive, highest count first. For example, 4, 1 and 2 end as 4, 2, 1.
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByPlateDesc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByPlateDesc(StockDetail lhs, StockDetail rhs) {
                if (lhs.upConsecutive > rhs.upConsecutive)
                    return -1;
                else if (lhs.upConsecutive < rhs.upConsecutive)
                    return 1;
                else
                    return 0;
            }
        });
    }

    /**
     * 连板数递增
     */
    private static void sortStickyByPlateAsc(ArrayList<StockDetail> stickies) {
        // Sorts by upConsecutive, lowest count first.
        Collections.sort(stickies, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByPlateAsc((StockDetail) lhs, (StockDetail) rhs);
            }

            public int compareByPlateAsc(StockDetail lhs, StockDetail rhs) {
                if (lhs.upConsecutive > rhs.upConsecutive)
                    return 1;
                else if (lhs.upConsecutive < rhs.upConsecutive)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * 点击哪个指标进行排序；
     * mode为1时递增，否则递减
     *
     * @param stickies 涨停板数据
     * @param key      指标
     * @param mode     排序方向
     */
    public static void sortStickyItemsByKey(ArrayList<StockDetail> stickies, String key, int mode) {
        // A null key throws NullPointerException at this switch. An unrecognised key matches no
        // case and leaves stickies unsorted.
        switch (key) {
            // This key sorts by the limitUpDays-to-tradeDays ratio, with failed divisions counted
            // as 0.
            case "market_sticky_day_percent":
                // As in sortStocksByKey, only a mode of 1 gives ascending order, and every other
                // value gives descending.
                if (mode == 1)
                    sortStickyByDayPercentAsc(stickies);
                else
                    sortStickyByDayPercentDesc(stickies);
                break;
            // This key sorts by the b1Rate field.
            case "market_sticky_percent":
                if (mode == 1)
                    sortStickyByPercentAsc(stickies);
                else
                    sortStickyByPercentDesc(stickies);
                break;
            // This key sorts by the amt field.
            case "market_sticky_amt":
                if (mode == 1)
                    sortStickyByAmtAsc(stickies);
                else
                    sortStickyByAmtDesc(stickies);
                break;
            case "market_sticky_time":  //时间
                if (mode == 1)
                    sortStickyByTimeAsc(stickies);
                else
                    sortStickyByTimeDesc(stickies);
                break;
            case "market_sticky_radio":  //涨跌幅
                if (mode == 1)
                    sortStickyByRadioAsc(stickies);
                else
                    sortStickyByRadioDesc(stickies);
                break;
            case "market_sticky_plate":  //连板
                if (mode == 1)
                    sortStickyByPlateAsc(stickies);
                else
                    sortStickyByPlateDesc(stickies);
                break;
            // This key sorts by the tr field; it is the last case, so any later key falls through
            // to no sort.
            case "market_sticky_tr":
                if (mode == 1)
                    sortStickyByTrAsc(stickies);
                else
                    sortStickyByTrDesc(stickies);
                break;
        }
    }
}
