/*
 * Turns candle lists and intraday price lists into chart models, and formats prices and volumes as
 * display text. buildKLineData walks candles up to a display limit, marks each one rising or
 * falling, and widens the vertical range to cover positive moving averages. The two buildChartData
 * overloads build intraday models: one for a single session and one that joins five series through
 * fillChartPoints, which adds to the high, low and volume of the shared StockQuote. All three
 * builders bump the high when the range comes out flat so the chart keeps a nonzero height.
 */
package com.welvarel.android.util.chart;

import com.welvarel.android.model.stock.TrendData;
import com.welvarel.android.kline.model.KLineEntity;
import com.welvarel.android.kline.model.TimeTick;
import com.welvarel.android.kline.model.TrendDetail;
import com.welvarel.android.model.stock.minute.PricePoint;
import com.welvarel.android.model.stock.minute.TimeLabel;
import com.welvarel.android.model.stock.minute.StockQuote;
import com.welvarel.android.data.quote.IndexQuote;
import com.welvarel.android.graphic.kline.SimpleKLineView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class KLineUtils {

    /**
     * Spreads 84% of the width over 16 bars. For example, width 1000 gives 840 / 16 = 52.5, which
     * truncates to 52. Before the view is measured, getMeasuredWidth gives 0, so the result is 0.
     */
    public static int calcBarWidth(SimpleKLineView kLineView) {
        return (int) ((kLineView.getMeasuredWidth() * 0.84f) / 16f);
    }

    public static int calcBarWidth(float viewWidth) {
        return (int) ((viewWidth * 0.84f) / 16f);
    }

    /**
     * The entity objects from the input list are stored as they are, so the rising flags set here
     * also show through the caller's list.
     */
    public static TrendDetail buildKLineData(List<KLineEntity> kline, int showDayCount, float prevClose) {
        TrendDetail kLineData = new TrendDetail();
        kLineData.points = new ArrayList<>();
        kLineData.labels = new ArrayList<>();

        // count is the full input size even when showDayCount cuts the loop short, so it can
        // exceed points.size().
        kLineData.count = kline.size();
        TimeTick timeTick;
        KLineEntity prev = null;
        for (int i = 0; i < kline.size() && i < showDayCount; i++) {
            KLineEntity item = kline.get(i);

            // an unchanged close keeps the previous bar's direction
            if (prev == null) {
                // The first bar is compared with the prior close using >=, so an unchanged open
                // day counts as rising. For example, with prevClose 10 and closes 10, 10, 9, the
                // bars come out rising, rising (kept), falling.
                item.rising = item.close >= prevClose;
            } else {
                if (item.close == prev.close) {
                    item.rising = prev.rising;
                } else {
                    item.rising = item.close > prev.close;
                }
            }

            // The first shown bar seeds high and low, so later comparisons never start from an
            // uninitialised value.
            if (i == 0) {
                kLineData.high = item.high;
            } else if (item.high > kLineData.high) {
                kLineData.high = item.high;
            }

            if (i == 0) {
                kLineData.low = item.low;
            } else if (item.low < kLineData.low) {
                kLineData.low = item.low;
            }

            // Moving averages only widen the range when they are above 0. Non-positive values are
            // skipped, so they cannot pull the low down to zero.
            if (item.ma5 > 0 && item.ma5 > kLineData.high) {
                kLineData.high = item.ma5;
            }
            if (item.ma5 > 0 && item.ma5 < kLineData.low) {
                kLineData.low = item.ma5;
            }
            if (item.ma10 > 0 && item.ma10 > kLineData.high) {
                kLineData.high = item.ma10;
            }
            if (item.ma10 > 0 && item.ma10 < kLineData.low) {
                kLineData.low = item.ma10;
            }
            if (item.ma20 > 0 && item.ma20 > kLineData.high) {
                kLineData.high = item.ma20;
            }
            if (item.ma20 > 0 && item.ma20 < kLineData.low) {
                kLineData.low = item.ma20;
            }

            // Despite its name, average ends up holding the largest value seen. A value of 0
            // counts as unset, so the first bar always replaces it.
            if (kLineData.average == 0 || item.value > kLineData.average) {
                kLineData.average = item.value;
            }

            kLineData.points.add(item);

            timeTick = new TimeTick();
            timeTick.label = item.label;
            // index equals the bar's position in points, which ties each tick to its bar.
            timeTick.index = i;
            kLineData.labels.add(timeTick);

            prev = item;
        }
        if (kLineData.high == kLineData.low) {
            // A flat range is widened by 0.1% of the high. For example, high = low = 20 gives a
            // high of 20.02.
            kLineData.high += 0.001 * kLineData.high;
        }
        return kLineData;
    }

    public static StockQuote buildChartData(TrendData trend, int marketType) {
        StockQuote mDetail = new StockQuote();
        mDetail.points = new ArrayList<>();
        // pointCount receives the market type itself, not a count of points.
        mDetail.pointCount = marketType;
        mDetail.labels = trend.labels;
        mDetail.date = trend.template;
        mDetail.orderBook = trend.orderBook;
        mDetail.closed = false;
        // Each market type picks a fixed number of intraday slots. Any type other than 0, 1 or 2
        // leaves amount untouched here.
        if (marketType == 0) {
            mDetail.amount = 242;
        } else if (marketType == 1) {
            mDetail.amount = 390;
        } else if (marketType == 2) {
            mDetail.amount = 450;
        }
        // The model's open is the previous close, while the rising marks below compare against the
        // session open.
        mDetail.open = trend.preClose;
        PricePoint prev = null;
        for (PricePoint item : trend.points) {
            if (prev == null) {
                // Each point is marked against the session open, not against the prior point. For
                // example, with open 10 and prices 10, 10, 11, 9, the marks are true, true (kept
                // because it equals the open), true, false.
                item.marked = item.price >= trend.open;
            } else {
                if (item.price == trend.open) {
                    item.marked = prev.marked;
                } else {
                    item.marked = item.price > trend.open;
                }
            }
            // 0 also means unset for high, low and volume. A zero price therefore sets low to 0,
            // and the next price then replaces it.
            if (mDetail.high == 0 || item.price > mDetail.high) {
                mDetail.high = item.price;
            }
            if (mDetail.low == 0 || item.price < mDetail.low) {
                mDetail.low = item.price;
            }
            if (mDetail.volume == 0 || item.volume > mDetail.volume) {
                mDetail.volume = item.volume;
            }

            mDetail.points.add(item);
            prev = item;
        }
        // A flat session gets a fixed 0.01 added to the high so the price axis has height.
        if (mDetail.high == mDetail.low) {
            mDetail.high += 0.01;
        }
        return mDetail;
    }

    public static StockQuote buildChartData(IndexQuote chartData, int marketType) {
        StockQuote mDetail = new StockQuote();
        mDetail.points = new ArrayList<>();
        mDetail.pointCount = marketType;
        mDetail.labels = new ArrayList<>();
        // This overload builds a five-session view. The point capacity is five sessions of slots,
        // for example 390 * 5 = 1950 for type 1.
        mDetail.closed = true;
        float barCount = 0;
        if (marketType == 0) {
            barCount = 242;
        } else if (marketType == 1) {
            barCount = 390;
        } else if (marketType == 2) {
            barCount = 450;
        }
        mDetail.amount = barCount * 5;

        //add data
        fillChartPoints(mDetail, chartData.line2Points);
        fillChartPoints(mDetail, chartData.line3Points);
        fillChartPoints(mDetail, chartData.line4Points);
        fillChartPoints(mDetail, chartData.line5Points);
        fillChartPoints(mDetail, chartData.mainPoints);

        // Each label sits at the start of its series' block: 0, barCount, 2*barCount and so on.
        // For type 0 that gives 0, 242, 484, 726 and 968.
        TimeLabel timeLabelPrev = new TimeLabel();
        timeLabelPrev.label = chartData.line2Date;
        timeLabelPrev.position = 0;
        mDetail.labels.add(timeLabelPrev);

        TimeLabel timeLabel5 = new TimeLabel();
        timeLabel5.label = chartData.line3Date;
        timeLabel5.position = barCount;
        mDetail.labels.add(timeLabel5);

        TimeLabel timeLabel4 = new TimeLabel();
        timeLabel4.label = chartData.line4Date;
        timeLabel4.position = barCount * 2;
        mDetail.labels.add(timeLabel4);

        TimeLabel timeLabel3 = new TimeLabel();
        timeLabel3.label = chartData.line5Date;
        timeLabel3.position = barCount * 3;
        mDetail.labels.add(timeLabel3);

        TimeLabel timeLabel2 = new TimeLabel();
        timeLabel2.label = chartData.mainDate;
        timeLabel2.position = barCount * 4;
        mDetail.labels.add(timeLabel2);

        //set default open
        mDetail.open = mDetail.points.get(0).price;

        // fix flat line
        if (mDetail.high == mDetail.low) {
            mDetail.high += 0.01;
        }
        return mDetail;
    }

    /**
     * Appends one series and updates the shared high, low and volume, which carry over between
     * calls because they live on chartData.
     */
    private static void fillChartPoints(StockQuote chartData, ArrayList<PricePoint> points) {
        PricePoint prev = null;
        for (PricePoint item : points) {
            if (prev == null) {
                // Marks compare against 0 rather than a reference price. A point priced exactly 0
                // keeps the previous point's mark.
                item.marked = item.price >= 0;
            } else {
                if (item.price == 0) {
                    item.marked = prev.marked;
                } else {
                    item.marked = item.price > 0;
                }
            }
            if (chartData.high == 0 || item.price > chartData.high) {
                chartData.high = item.price;
            }
            if (chartData.low == 0 || item.price < chartData.low) {
                chartData.low = item.price;
            }
            if (chartData.volume == 0 || item.volume > chartData.volume) {
                chartData.volume = item.volume;
            }

            chartData.points.add(item);
            prev = item;
        }
    }

    /**
     * Only type 0 gets labels, placed along a 242-slot axis. Every other type returns an empty
     * list.
     */
    public static List<TimeLabel> getTimeAxisLabels(int marketType) {
        List<TimeLabel> labels = new ArrayList<>();
        if (marketType == 0) {
            TimeLabel timeLabel1 = new TimeLabel();
            timeLabel1.position = 0;
            timeLabel1.label = "09:30";
            labels.add(timeLabel1);

            TimeLabel timeLabel2 = new TimeLabel();
            timeLabel2.position = 61;
            timeLabel2.label = "10:30";
            labels.add(timeLabel2);

            TimeLabel timeLabel3 = new TimeLabel();
            timeLabel3.position = 121;
            // This single label covers the midday break, so the afternoon starts at the same
            // position as the morning close.
            timeLabel3.label = "11:30/13:00";
            labels.add(timeLabel3);

            TimeLabel timeLabel4 = new TimeLabel();
            timeLabel4.position = 182;
            timeLabel4.label = "14:00";
            labels.add(timeLabel4);

            TimeLabel timeLabel5 = new TimeLabel();
            timeLabel5.position = 242;
            timeLabel5.label = "15:00";
            labels.add(timeLabel5);
        }
        return labels;
    }

    /**
     * String.valueOf of a float yields one dot here, so the text normally passes through "0.00".
     * For example, 3.1 becomes "3.10" and 3.456 becomes "3.46". If an exception occurs, the raw
     * String.valueOf text is returned.
     */
    public static String formatPrice(float price) {
        String text = String.valueOf(price);
        DecimalFormat format = new DecimalFormat("0.00");
        try {
            String[] parts = text.split("\\.");
            if (parts.length > 2) {
                if (parts[1].length() < 2) {
                    text = format.format(price);
                }
            } else {
                text = format.format(price);
            }
        } catch (Exception ignored) {
        }
        return text;
    }

    public static String formatSignedPrice(float price) {
        String text = String.valueOf(price);
        DecimalFormat format = new DecimalFormat("0.00");
        try {
            String[] parts = text.split("\\.");
            if (parts.length > 2) {
                if (parts[1].length() < 2) {
                    text = format.format(price);
                }
            } else {
                text = format.format(price);
            }
        } catch (Exception ignored) {
        }
        // Only positive values get a "+". Negatives already carry "-", and zero has no sign. For
        // example, 1.5 becomes "+1.50".
        return price > 0 ? ("+" + text) : text;
    }

    public static String formatVolume(float volume) {
        String text = String.valueOf(volume);
        String[] units = {"", "万", "亿", "万亿"};
        try {
            // Divides by 10000 per step until the value drops under 10000, then appends the
            // matching unit. For example, 123456 becomes 12.3456 and prints "12.35万", while 3.5e8
            // goes through 35000 and 3.5 to print "3.50亿". The empty first unit is never printed,
            // because the loop only runs from 10000 up.
            if (volume >= 10000) {
                for (String unit : units) {
                    if (volume < 10000) {
                        return String.format("%.2f%s", volume, unit);
                    }
                    volume = (float) (volume / 10000.0);
                }
            }

            // Values below 10000 skip the units and use two decimals, for example 1234.5 gives
            // "1234.50".
            text = new DecimalFormat("0.00").format(volume);
        } catch (Exception ignored) {
        }
        return text;
    }

    public static String formatVolume(double volume) {
        String text = String.valueOf(volume);
        String[] units = {"", "万", "亿", "万亿"};
        try {
            // Same steps as the float overload, dividing the double in place, which keeps more
            // precision for large totals.
            if (volume >= 10000) {
                for (String unit : units) {
                    if (volume < 10000) {
                        return String.format("%.2f%s", volume, unit);
                    }
                    volume /= 10000;
                }
            }

            text = new DecimalFormat("0.00").format(volume);
        } catch (Exception ignored) {
        }
        return text;
    }
}
