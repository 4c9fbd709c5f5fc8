/*
 * Builds an index quote from JSON: the quote row for a symbol fills the name and price fields, the
 * "mline" section fills the main minute series, and the objects of the "4line" data array fill
 * line2 to line5 in order. load turns response text into an object and hands it to parse.
 * fromTrend takes the main series from an already parsed TrendData and reads only the "4line"
 * section. Every series point comes from a [minute, price, volume] row.
 */
package com.welvarel.android.data.quote;

import com.welvarel.android.data.CacheEntry;
import com.welvarel.android.log.Logger2;
import com.welvarel.android.model.stock.TrendData;
import com.welvarel.android.model.stock.minute.PricePoint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexQuote extends CacheEntry {
    public String symbolName;       // 指数名称
    public float price;             // 指数现价
    public float changeRate;        // 指数涨跌幅
    public float highPrice;         // 指数最高
    public float lowPrice;          // 指数最低
    /**
     * line2Points to line5Points come from "4line" data indexes 0 to 3; each stays empty when its
     * object is missing or has no rows.
     */
    public ArrayList<PricePoint> line2Points = new ArrayList<>();
    public ArrayList<PricePoint> line3Points = new ArrayList<>();
    public ArrayList<PricePoint> line4Points = new ArrayList<>();
    public ArrayList<PricePoint> line5Points = new ArrayList<>();
    /**
     * Main minute series from "mline"; fromTrend adds the PricePoint objects of TrendData.points
     * instead.
     */
    public ArrayList<PricePoint> mainPoints = new ArrayList<>();
    public String mainDate = "";
    /**
     * Each lineN date is assigned inside the per-point loop, so it stays empty when that list is
     * missing or empty, while mainDate is set whenever the mline data object exists.
     */
    public String line2Date = "";
    public String line3Date = "";
    public String line4Date = "";
    public String line5Date = "";

    /**
     * 解析指数行情数据
     * @param json {@link String}
     *             响应的数据
     *
     * @return {@link IndexQuote}
     */
    public static IndexQuote load(String json, String symbol) {
        // Returns null when the text is not valid JSON. A top-level "data" key is unwrapped,
        // otherwise the whole object is parsed, so wrapped and bare bodies both work; if "data"
        // holds a non-object, parse gets null and null is returned.
        IndexQuote result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.has("data") ? jsonObject.optJSONObject("data") : jsonObject;
            result = parse(data, symbol);
        } catch (JSONException e) {
            Logger2.debug(TAG, e.getLocalizedMessage());
        }

        return result;
    }

    public static IndexQuote parse(JSONObject data, String symbol) {
        IndexQuote result = null;
        // Returns null only for null data; after that an object always comes back, and if any step
        // throws, the exception is logged and the fields filled up to that point are kept.
        if(data == null) return null;

        try {
            result = new IndexQuote();
            JSONObject mline = data.optJSONObject("mline");
            if (mline != null) {
                JSONObject mlineData = mline.optJSONObject("data");
                if (mlineData != null) {
                    result.mainDate = mlineData.optString("date", "");
                    JSONArray files = mlineData.optJSONArray("list");
                    if (files != null && files.length() > 0) {
                        for (int k = 0; k < files.length(); k++) {
                            PricePoint pp = new PricePoint();
                            // Rows are positional [minute, price, volume]; a short row gives 0 for
                            // minute and volume and NaN for price.
                            pp.minute = files.optJSONArray(k).optInt(0);
                            pp.price = (float) files.optJSONArray(k).optDouble(1);
                            pp.volume = files.optJSONArray(k).optLong(2);
                            result.mainPoints.add(pp);
                        }
                    }
                }
            }

            JSONObject quote = data.optJSONObject("quote");
            if (quote != null) {
                JSONObject quoteData = quote.optJSONObject("data");
                if (quoteData != null) {
                    // symbol picks the row under quote.data; if it is not a key there, the next
                    // line throws and the catch returns the object without price fields or any
                    // 4line series.
                    JSONArray item = quoteData.optJSONArray(symbol);
                    // price,symbol_name,rate,high,low
                    result.price = (float) item.optDouble(0);
                    result.symbolName = item.optString(1);
                    result.changeRate = (float) item.optDouble(2);
                    result.highPrice = (float) item.optDouble(3);
                    result.lowPrice = (float) item.optDouble(4);
                }
            }

            JSONObject line4Json = data.optJSONObject("4line");
            if (line4Json != null) {
                JSONArray line4 = line4Json.optJSONArray("data");
                if (line4 != null && line4.length() > 0) {
                    // k is the series number and k - 2 the array index, e.g. k = 4 reads data[2]
                    // into line4Points.
                    for (int k = 2; k < 6; k++) {
                        JSONObject obj = line4.optJSONObject(k - 2);
                        // A missing day object is skipped without shifting the rest, so line3
                        // still comes from index 1 when index 0 is absent.
                        if (obj == null) continue;
                        JSONArray files = obj.optJSONArray("list");
                        if (files != null && files.length() > 0) {
                            for (int m = 0; m < files.length(); m++) {
                                PricePoint pp = new PricePoint();
                                pp.minute = files.optJSONArray(m).optInt(0);
                                pp.price = (float) files.optJSONArray(m).optDouble(1);
                                pp.volume = files.optJSONArray(m).optLong(2);
                                if (k == 2) {
                                    result.line2Points.add(pp);
                                    result.line2Date = obj.optString("date", "");
                                } else if (k == 3) {
                                    result.line3Points.add(pp);
                                    result.line3Date = obj.optString("date", "");
                                } else if (k == 4) {
                                    result.line4Points.add(pp);
                                    result.line4Date = obj.optString("date", "");
                                } else if (k == 5) {
                                    result.line5Points.add(pp);
                                    result.line5Date = obj.optString("date", "");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.debug(TAG, e.getLocalizedMessage());
        }
        return result;
    }

    public static IndexQuote fromTrend(TrendData data, JSONObject jsonObject) {
        // Name and price fields keep their defaults here; a null data or jsonObject throws inside
        // the try, is logged, and the partly filled object is returned.
        IndexQuote result = new IndexQuote();

        try {
            result.mainDate = data.date;
            // addAll adds the same PricePoint objects, so edits to them show in both the TrendData
            // and this quote.
            result.mainPoints.addAll(data.points);
            JSONObject line4Json = jsonObject.optJSONObject("4line");
            if (line4Json != null) {
                JSONArray line4 = line4Json.optJSONArray("data");
                if (line4 != null && line4.length() > 0) {
                    // Same mapping as parse: data[0] to data[3] feed line2 to line5.
                    for (int k = 2; k < 6; k++) {
                        JSONObject obj = line4.optJSONObject(k - 2);
                        if (obj == null) continue;
                        JSONArray files = obj.optJSONArray("list");
                        if (files != null && files.length() > 0) {
                            for (int m = 0; m < files.length(); m++) {
                                PricePoint pp = new PricePoint();
                                pp.minute = files.optJSONArray(m).optInt(0);
                                pp.price = (float) files.optJSONArray(m).optDouble(1);
                                pp.volume = files.optJSONArray(m).optLong(2);
                                if (k == 2) {
                                    result.line2Points.add(pp);
                                    result.line2Date = obj.optString("date", "");
                                } else if (k == 3) {
                                    result.line3Points.add(pp);
                                    result.line3Date = obj.optString("date", "");
                                } else if (k == 4) {
                                    result.line4Points.add(pp);
                                    result.line4Date = obj.optString("date", "");
                                } else if (k == 5) {
                                    result.line5Points.add(pp);
                                    result.line5Date = obj.optString("date", "");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.debug(TAG, e.getLocalizedMessage());
        }
        return result;
    }
}
