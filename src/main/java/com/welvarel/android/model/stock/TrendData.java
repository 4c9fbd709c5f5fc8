/*
 * Holds one trading day's minute series and quote for a symbol. parse, the ApiResponse override,
 * reads code, msg and data.resultData.data into date and points. load builds a fresh object from a
 * response with an "mline" minute section and a "quote" object keyed by symbol. It also derives
 * axis labels at fixed minutes and a five-level order book. IndexQuote.fromTrend reuses the date
 * and points produced here.
 */
package com.welvarel.android.model.stock;

import com.welvarel.android.model.ApiResponse;
import com.welvarel.android.model.stock.minute.OrderBook;
import com.welvarel.android.model.stock.minute.PricePoint;
import com.welvarel.android.model.stock.minute.TimeLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendData extends ApiResponse {
    public String date;
    public String time;
    public String template;
    public String status;
    public float open;
    public float high;
    public float low;
    public float last;
    /**
     * The price, volume and quote fields are set only by load, from the symbol's quote entry;
     * parse leaves them at zero.
     */
    public float volume;
    public float preClose;
    public float change;
    public float diff;
    public float turnover;      // 今日换手
    public float amount;    // 今日成交额
    public long   mtime;

    /**
     * Stays null unless load finds a quote entry for the symbol.
     */
    public OrderBook orderBook;
    /**
     * Both start empty and are replaced by new lists only when a non-empty minute list is present.
     */
    public List<PricePoint> points = new ArrayList<>();
    public List<TimeLabel> labels = new ArrayList<>();

    @Override
    public void parse(String json, Map<String, String> headers) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.optInt("code");
            message = jsonObject.optString("msg");

            JSONObject data = jsonObject.optJSONObject("data");
            if(data != null) {
                JSONObject resultData = data.optJSONObject("resultData");
                if(resultData != null) {
                    JSONObject mlineData = resultData.optJSONObject("data");
                    if(mlineData != null) {
                        date = mlineData.optString("date");
                        JSONArray files = mlineData.optJSONArray("list");
                        if (files != null && files.length() > 0) {
                            // The field is replaced rather than appended to, so calling parse
                            // twice does not double the points.
                            points = new ArrayList<>();
                            for (int k = 0; k < files.length(); k++) {
                                // Rows are positional [minute, price, volume].
                                PricePoint pp = new PricePoint();
                                pp.minute = files.optJSONArray(k).optInt(0);
                                pp.price = (float)files.optJSONArray(k).optDouble(1);
                                pp.volume = files.optJSONArray(k).optLong(2);
                                points.add(pp);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static TrendData load(String json, String symbol) {
        // Returns null when the text is not valid JSON or when "data" is present but not an
        // object; otherwise an object comes back even if neither section exists.
        TrendData result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.has("data") ? jsonObject.optJSONObject("data") : jsonObject;
            if (data != null) {
                result = new TrendData();
                JSONObject mline = data.optJSONObject("mline");
                if (mline != null) {
                    JSONObject mlineData = mline.optJSONObject("data");
                    if (mlineData != null) {
                        result.date = mlineData.optString("date");
                        JSONArray files = mlineData.optJSONArray("list");
                        if (files != null && files.length() > 0) {
                            // labels is rebuilt only together with points, so a missing or empty
                            // minute list leaves both empty.
                            result.points = new ArrayList<>();
                            result.labels = new ArrayList<>();
                            for (int k = 0; k < files.length(); k++) {
                                PricePoint pp = new PricePoint();
                                pp.minute = files.optJSONArray(k).optInt(0);
                                pp.price = (float) files.optJSONArray(k).optDouble(1);
                                pp.volume = files.optJSONArray(k).optLong(2);
                                result.points.add(pp);

                                // minute is an hhmm number, so 930 means 09:30; only 930, 931,
                                // 1030, 1130, 1400 and 1500 produce labels.
                                if(pp.minute == 930) {
                                    TimeLabel tl = new TimeLabel();
                                    tl.position = 0;
                                    tl.label = "09:30";
                                    result.labels.add(tl);
                                }
                                else if(pp.minute == 931 && result.labels.size() == 0) {
                                    TimeLabel tl = new TimeLabel();
                                    tl.position = 0;
                                    tl.label = "09:30";
                                    result.labels.add(tl);
                                }
                                else if(pp.minute == 1030) {
                                    TimeLabel tl = new TimeLabel();
                                    // Later labels use the list size after adding, which is the
                                    // point's index plus one: if 10:30 is the 61st row, its
                                    // position is 61.
                                    tl.position = result.points.size();
                                    tl.label = "10:30";
                                    result.labels.add(tl);
                                }
                                else if(pp.minute == 1130) {
                                    TimeLabel tl = new TimeLabel();
                                    tl.position = result.points.size();
                                    // The morning close and the afternoon open share one label.
                                    tl.label = "11:30/13:00";
                                    result.labels.add(tl);
                                }
                                else if(pp.minute == 1400) {
                                    TimeLabel tl = new TimeLabel();
                                    tl.position = result.points.size();
                                    tl.label = "14:00";
                                    result.labels.add(tl);
                                }
                                else if(pp.minute == 1500) {
                                    TimeLabel tl = new TimeLabel();
                                    tl.position = result.points.size();
                                    tl.label = "15:00";
                                    result.labels.add(tl);
                                }
                            }
                        }
                    }
                }
                // The quote is read whether or not mline existed; a missing quote data object or
                // symbol entry leaves the price fields at 0 and orderBook null.
                JSONObject quote = data.optJSONObject("quote");
                if (quote != null) {
                    JSONObject quoteData = quote.optJSONObject("data");
                    JSONObject item = quoteData != null ? quoteData.optJSONObject(symbol) : null;
                    if (item != null) {
                        result.open = (float)item.optDouble("open", 0.0);
                        result.preClose = (float)item.optDouble("preclose", 0.0);
                        result.time = item.optString("time", "");
                        result.last = (float)item.optDouble("last", 0.0);
                        result.volume = (float)item.optDouble("vol", 0.0);
                        result.status = item.optString("status", "L");
                        result.template = item.optString("tpl", "IDX_CN");
                        result.diff = (float)item.optDouble("diff", 0.0);
                        result.change = (float)item.optDouble("change", 0.0);
                        result.amount = (float)item.optDouble("amt", 0.0);
                        result.high = (float)item.optDouble("high", 0.0);
                        result.low = (float)item.optDouble("low", 0.0);
                        result.mtime = item.optLong("mtime", 0);
                        result.turnover = (float)item.optDouble("tr", 0.0);
                        result.orderBook = new OrderBook();
                        // The previous close serves as the order book's reference price.
                        result.orderBook.basePrice = result.preClose;
                        // Levels run from 5 down to 1, so each list ends with five entries, level
                        // 5 first: askPrices holds s5p, s4p, ... s1p and bidPrices b5p ... b1p,
                        // and absent keys add 0.
                        for(int m = 5; m >= 1; m--) {
                            String key = String.format(Locale.getDefault(), "s%dp", m);
                            result.orderBook.askPrices.add((float)item.optDouble(key, 0.0));
                            key = String.format(Locale.getDefault(), "s%dv", m);
                            result.orderBook.askVolumes.add((float)item.optDouble(key, 0.0));
                            key = String.format(Locale.getDefault(), "b%dp", m);
                            result.orderBook.bidPrices.add((float)item.optDouble(key, 0.0));
                            key = String.format(Locale.getDefault(), "b%dv", m);
                            result.orderBook.bidVolumes.add((float)item.optDouble(key, 0.0));
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
