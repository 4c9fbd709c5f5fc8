/*
 * Parses candlestick JSON: each row of the "kline" list becomes a KLineEntity in points, and the
 * "quote" row for the given symbol fills the latest-period fields on this object. load turns text
 * into an object and hands it to parse. parse reads kline first and then quote, so a failure in
 * the quote section keeps the rows already parsed.
 */
package com.welvarel.android.data.quote;

import com.welvarel.android.data.CacheEntry;
import com.welvarel.android.log.Logger2;
import com.welvarel.android.kline.model.KLineEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KLineData extends CacheEntry {
    /**
     * One entry per kline row, in list order; rows that are not arrays are skipped.
     */
    public ArrayList<KLineEntity> points;
    public static DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    public String date;
    public float open;
    public float high;
    public float low;
    public float close;
    public float amount;
    public float volume;
    public float changeRate;      // 今日涨跌幅度
    public float turnoverRate;      // 今日换手
    public float turnover;    // 今日成交额
    public float amplitude;  // 振幅
    public long   mtime;

    /**
     * 解析K线数据
     * @param json {@link String}
     *             响应的数据
     *
     * @return {@link KLineData}
     */
    public static KLineData load(String json, String symbol) {
        // Returns null only when the text is not valid JSON; a top-level "data" object is
        // unwrapped, otherwise the whole object is parsed.
        KLineData result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.has("data") ? jsonObject.optJSONObject("data") : jsonObject;
            result = parse(data ,symbol);
        } catch (JSONException e) {
            Logger2.debug(TAG, e.getLocalizedMessage());
        }

        return result;
    }

    public static KLineData parse(JSONObject data, String symbol) {
        // Always returns an object; a null data throws inside the try and is logged, leaving an
        // empty points list and zeroed fields.
        KLineData result = new KLineData();
        // points has no initializer, so this creates the list on every new object.
        if (result.points == null) {
            result.points = new ArrayList<>();
        }

        try {
            JSONObject line = data.optJSONObject("kline");
            if (line != null) {
                JSONArray items = line.optJSONArray("list");
                if (items != null && items.length() > 0) {
                    for (int k = 0; k < items.length(); k++) {
                        JSONArray obj = items.optJSONArray(k);
                        if (obj == null) continue;
                        KLineEntity data2 = new KLineEntity();
                        // Kline row order: date, open, close, high, low, change rate, turnover,
                        // volume, amount, amplitude, turnover rate, time.
                        data2.date = obj.optString(0);
                        data2.open = (float) obj.optDouble(1, -1); // 缺失时下面用收盘价补上
                        data2.close = (float) obj.optDouble(2);
                        data2.high =  (float) obj.optDouble(3);
                        data2.low = (float) obj.optDouble(4);
                        data2.changeRate = (float) obj.optDouble(5);
                        data2.turnover = (float) obj.optDouble(6);
                        data2.volume = (float) obj.optDouble(7);
                        data2.amount = (float) obj.optDouble(8);
                        data2.amplitude = (float) obj.optDouble(9);
                        data2.turnoverRate = (float) obj.optDouble(10);
                        data2.mtime = (float) obj.optDouble(11);
                        if(data2.open == -1) data2.open = data2.close;

                        result.points.add(data2);
                    }
                }
            }

            JSONObject quote = data.optJSONObject("quote");
            if (quote != null) {
                // mtime comes from the quote object itself, not the symbol row, and is 0 when
                // absent.
                result.mtime = quote.optLong("mtime", 0);
                JSONObject quoteData = quote.optJSONObject("data");
                if (quoteData != null) {
                    // The quote row has its own order: open, close, date, high, low, volume,
                    // amount, change rate, amplitude, turnover rate. If symbol is not a key, the
                    // read throws and only the kline points remain.
                    JSONArray item = quoteData.optJSONArray(symbol);
                    result.open = (float) item.optDouble(0);
                    result.close = (float) item.optDouble(1);
                    result.date = item.optString(2);
                    result.high =  (float) item.optDouble(3);
                    result.low = (float) item.optDouble(4);
                    result.volume = (float) item.optDouble(5);
                    result.amount = (float) item.optDouble(6);
                    result.changeRate = (float) item.optDouble(7);
                    result.amplitude = (float) item.optDouble(8);
                    result.turnoverRate = (float) item.optDouble(9);
                }
            }
        } catch (Exception e) {
            Logger2.debug(TAG, e.getLocalizedMessage());
        }
        return result;
    }
}
