/*
 * Sorts a StockUpItem list in place with Collections.sort, choosing one of several raw Comparator
 * classes by field and by an int order flag. Each sortBy method treats order == 1 as one direction
 * and every other value as the opposite. Which direction 1 means differs: ascending for up time
 * and plate, descending for date, up frequency and weight. sortPlateFirst moves items whose
 * plateName equals a given plate to the front. Every comparator's compare casts both arguments to
 * StockUpItem and delegates to compareItems, so a list holding other types throws
 * ClassCastException.
 */
package com.midenia.choiassociatedpress.consult;

import android.text.TextUtils;

import com.midenia.choiassociatedpress.consult.model.StockUpItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import platform.util.DateFormatter;

public class StockSorter
{
    public static void sortByUpTime(ArrayList<StockUpItem> stockList, int order)
    {
        if (order == 1)
        {
            Collections.sort(stockList, new UpTimeAscComparator());
        } else
        {
            Collections.sort(stockList, new UpTimeDescComparator());
        }
    }

    public static void sortByDate(ArrayList<StockUpItem> stockList, int order)
    {
        if (order == 1)
        {
            Collections.sort(stockList, new DateDescComparator());
        } else
        {
            Collections.sort(stockList, new DateAscComparator());
        }
    }

    public static void sortByUpFreq(ArrayList<StockUpItem> stockList, int order)
    {
        if (order == 1)
        {
            Collections.sort(stockList, new UpFreqDescComparator());
        } else
        {
            Collections.sort(stockList, new UpFreqAscComparator());
        }
    }

    public static void sortByPlate(ArrayList<StockUpItem> stockList, int order)
    {
        if (order == 1)
        {
            Collections.sort(stockList, new PlateAscComparator());
        } else
        {
            Collections.sort(stockList, new PlateDescComparator());
        }
    }

    public static void sortByWeight(ArrayList<StockUpItem> stockList, int order)
    {
        if (order == 1)
        {
            Collections.sort(stockList, new WeightDescComparator());
        } else
        {
            Collections.sort(stockList, new WeightAscComparator());
        }
    }

    /**
     * Collections.sort is stable, so order inside the matching group and inside the rest is kept;
     * e.g. calling sortByUpFreq first and then this leaves each group in frequency order.
     */
    public static void sortPlateFirst(ArrayList<StockUpItem> stockList, String plate)
    {
        Collections.sort(stockList, new PlateFirstComparator(plate));
    }

    public static class PlateFirstComparator implements Comparator
    {
        private String plate;

        public PlateFirstComparator(String plate)
        {
            this.plate = plate;
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareItems((StockUpItem) a, (StockUpItem) b);
        }

        public int compareItems(StockUpItem a, StockUpItem b)
        {
            // Returns -1 when only a matches, 1 when only b matches, and 0 when both or neither
            // match. TextUtils.equals treats two nulls as equal, so a null plate pulls items with
            // a null plateName forward.
            int ret = 0;
            if (TextUtils.equals(plate, a.plateName) && TextUtils.equals(plate, b.plateName))
            {
                ret = 0;
            } else
            {
                if (TextUtils.equals(plate, a.plateName))
                {
                    ret = -1;
                } else
                {
                    if (TextUtils.equals(plate, b.plateName))
                    {
                        ret = 1;
                    }
                }
            }
            return ret;
        }
    }

    public static class UpTimeAscComparator implements Comparator
    {
        public UpTimeAscComparator()
        {
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareItems((StockUpItem) a, (StockUpItem) b);
        }

        public int compareItems(StockUpItem a, StockUpItem b)
        {
            // The long difference is cast to int; e.g. upTime 100 and 40 give 60, so a sorts after
            // b. A gap outside the int range wraps on the cast and can flip the sign.
            return (int) (a.upTime - b.upTime);
        }

    }

    public static class UpTimeDescComparator implements Comparator
    {
        public UpTimeDescComparator()
        {
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareItems((StockUpItem) a, (StockUpItem) b);
        }

        public int compareItems(StockUpItem a, StockUpItem b)
        {
            // Negating the same difference reverses the order; e.g. 100 and 40 give -60, so the
            // later time comes first.
            return (int) -(a.upTime - b.upTime);
        }

    }

    public static class DateAscComparator implements Comparator
    {
        public DateAscComparator()
        {
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareItems((StockUpItem) a, (StockUpItem) b);
        }

        public int compareItems(StockUpItem a, StockUpItem b)
        {
            // upTime is taken as seconds and multiplied by 1000 for Date. Formatted as yyyy-MM-dd,
            // the strings compare lexically in calendar order, so this step orders items by day.
            String formatedA = DateFormatter.format(new Date(a.upTime * 1000L), "yyyy-MM-dd");
            String formatedB = DateFormatter.format(new Date(b.upTime * 1000L), "yyyy-MM-dd");

            if (formatedA.compareTo(formatedB) > 0)
            {
                return 1;
            } else if (formatedA.compareTo(formatedB) < 0)
            {
                return -1;
            } else
            {
                // Within the same day, raw upTime decides the order ascending; e.g. same-day times
                // 09:30 and 10:00 put 09:30 first.
                return (int) (a.upTime - b.upTime);
            }
        }

    }

    public static class DateDescComparator implements Comparator
    {
        public DateDescComparator()
        {
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareItems((StockUpItem) a, (StockUpItem) b);
        }

        public int compareItems(StockUpItem a, StockUpItem b)
        {
            String formatedA = DateFormatter.format(new Date(a.upTime * 1000L), "yyyy-MM-dd");
            String formatedB = DateFormatter.format(new Date(b.upTime * 1000L), "yyyy-MM-dd");

            if (formatedA.compareTo(formatedB) > 0)
            {
                return -1;
            } else if (formatedA.compareTo(formatedB) < 0)
            {
                return 1;
            } else
            {
                // Same-day ties also use ascending upTime, so only the days run newest first and
                // times inside a day still run earliest first.
                return (int) (a.upTime - b.upTime);
            }
        }

    }

    public static class UpFreqAscComparator implements Comparator
    {
        public UpFreqAscComparator()
        {
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareItems((StockUpItem) a, (StockUpItem) b);
        }

        public int compareItems(StockUpItem a, StockUpItem b)
        {
            // Plain int subtraction; e.g. upFreq 5 and 3 give 2, so the item with 5 goes after the
            // item with 3.
            return a.upFreq - b.upFreq;
        }

    }

    public static class UpFreqDescComparator implements Comparator
    {
        public UpFreqDescComparator()
        {
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareItems((StockUpItem) a, (StockUpItem) b);
        }

        public int compareItems(StockUpItem a, StockUpItem b)
        {
            return -(a.upFreq - b.upFreq);
        }

    }

    public static class PlateAscComparator implements Comparator
    {
        public PlateAscComparator()
        {
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareItems((StockUpItem) a, (StockUpItem) b);
        }

        public int compareItems(StockUpItem a, StockUpItem b)
        {
            // plateName decides the order, and equal plate names fall back to stockName ascending.
            // A null plateName or stockName throws NullPointerException.
            if (a.plateName.compareTo(b.plateName) == 0)
            {
                return a.stockName.compareTo(b.stockName);
            } else
            {
                return a.plateName.compareTo(b.plateName);
            }
        }

    }

    public static class PlateDescComparator implements Comparator
    {
        public PlateDescComparator()
        {
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareItems((StockUpItem) a, (StockUpItem) b);
        }

        public int compareItems(StockUpItem a, StockUpItem b)
        {
            // The arguments are swapped for plateName to reverse the plate order, but the
            // stockName tie-break keeps a before b, so stocks within one plate stay ascending.
            if (b.plateName.compareTo(a.plateName) == 0)
            {
                return a.stockName.compareTo(b.stockName);
            } else
            {
                return b.plateName.compareTo(a.plateName);
            }
        }

    }

    public static class WeightAscComparator implements Comparator
    {
        public WeightAscComparator()
        {
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareItems((StockUpItem) a, (StockUpItem) b);
        }

        public int compareItems(StockUpItem a, StockUpItem b)
        {
            // Same subtraction scheme as for upFreq, applied to weight; e.g. 3 and 8 give -5, so
            // the lighter item comes first.
            return a.weight - b.weight;
        }

    }

    public static class WeightDescComparator implements Comparator
    {
        public WeightDescComparator()
        {
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareItems((StockUpItem) a, (StockUpItem) b);
        }

        public int compareItems(StockUpItem a, StockUpItem b)
        {
            return -(a.weight - b.weight);
        }

    }
}
