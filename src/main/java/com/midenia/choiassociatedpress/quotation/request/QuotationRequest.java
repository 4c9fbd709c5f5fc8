/*
 * Collects request parameters through chained setters and turns them into the JSON body for one
 * quotation method, chosen by the method string. Each setter stores its value and returns the same
 * object, so calls can be chained and then ended with buildJson. Single methods produce an object
 * with one key, foo, holding a two-item array of the method name and its argument object; the two
 * combined methods put three such arrays under m1, evts and bar instead. Only the fields a method
 * reads reach its output, so the other setters have no effect on that method.
 */
package com.midenia.choiassociatedpress.quotation.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

public class QuotationRequest {

    /**
     * Selects the buildJson branch; it must be set, because switching on a null string throws
     * NullPointerException, and an unmatched name yields an empty string.
     */
    private String  method;
    private long    mtime;
    private List<String> symbols;
    private String  fields;
    /**
     * Paging defaults: offset 0 and limit 10 are sent unless changed, and kv.mget drops limit when
     * it is zero or below.
     */
    private int     offset = 0;
    private int     limit = 10;
    private String  type;
    private List<String> keys;
    private String  query;
    /**
     * Date as text, sent as is by several methods; the combined history method also needs it to
     * hold only digits and dashes.
     */
    private String  date;
    /**
     * Numeric date for the plain kline.date method, which sends this instead of the text date.
     */
    private long    timestamp;
    /**
     * Single symbol for the per-symbol methods, separate from the symbols list used by quote,
     * fundflow.origin and news.symbols.
     */
    private String symbol;
    private boolean expire;


    public QuotationRequest self(){
        return this;
    }

    public QuotationRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public QuotationRequest setMtime(long mtime) {
        this.mtime = mtime;
        return this;
    }

    /**
     * Keys are sent only by kv.mget, copied into a JSON array.
     */
    public QuotationRequest setKeys(List<String> keys) {
        this.keys = keys;
        return this;
    }

    public QuotationRequest setFields(String fields) {
        this.fields = fields;
        return this;
    }

    public QuotationRequest setSymbols(List<String> symbols) {
        this.symbols = symbols;
        return this;
    }

    public QuotationRequest setType(String type) {
        this.type = type;
        return this;
    }

    public QuotationRequest setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public QuotationRequest setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public QuotationRequest setQuery(String query) {
        this.query = query;
        return this;
    }

    public QuotationRequest setDate(String date) {
        this.date = date;
        return this;
    }

    public QuotationRequest setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public QuotationRequest setSymbol(String symbol) {
        this.symbol = symbol;
        return this;
    }

    public QuotationRequest setExpire(boolean expire) {
        this.expire = expire;
        return this;
    }

    /**
     * Builds a new JSON tree on each call from the current fields, leaving the fields untouched.
     */
    public String buildJson(){
        String jsonString = "";
        JSONArray foo;
        JSONObject arg;
        switch (this.method){
            // Takes no parameters, so the body is {"foo":["block.cngnhot",{}]}.
            case "block.cngnhot":
                JSONObject result = new JSONObject();
                foo = new JSONArray();
                foo.add("block.cngnhot");
                arg = new JSONObject();
                foo.add(arg);

                result.put("foo", foo);
                jsonString = result.toJSONString();
                break;
            case "quote":
                result = new JSONObject();
                foo = new JSONArray();
                foo.add("quote");
                arg = new JSONObject();
                JSONArray array = new JSONArray();
                // The symbols list is copied into a JSON array, so it must be set first. For
                // example, symbols [A, B] with mtime 0 and no fields give
                // {"foo":["quote",{"symbols":["A","B"],"mtime":0}]}, key order aside.
                array.addAll(this.symbols);

                arg.put("symbols",array);
                arg.put("mtime", this.mtime);
                // fields is sent only when non-empty; null or an empty string leaves the key out.
                if(!TextUtils.isEmpty(this.fields)){
                    arg.put("fields",this.fields);
                }
                foo.add(arg);

                result.put("foo", foo);
                jsonString = result.toJSONString();
                break;
            case "kv.mget":
                result = new JSONObject();
                foo = new JSONArray();
                foo.add("kv.mget");
                arg = new JSONObject();
                array = new JSONArray();
                array.addAll(this.keys);
                arg.put("keys",array);
                arg.put("mtime", this.mtime);
                // With the default limit of 10 the key is sent; setting limit to 0 omits it, so
                // the call carries only keys and mtime.
                if(this.limit > 0 ){
                    arg.put("limit", this.limit);
                }
                foo.add(arg);

                result.put("foo", foo);
                jsonString = result.toJSONString();
                break;
            case "symbol.s":
                result = new JSONObject();
                foo = new JSONArray();
                foo.add("symbol.s");
                arg = new JSONObject();
                // The query goes out with a fixed ab value of "a"; the other fields are ignored.
                arg.put("q", this.query);
                arg.put("ab", "a");
                foo.add(arg);

                result.put("foo", foo);
                jsonString = result.toJSONString();
                break;
            case "fundflow.origin":
                result = new JSONObject();
                foo = new JSONArray();
                foo.add("fundflow.origin");
                arg = new JSONObject();
                array = new JSONArray();
                // Sends only the symbols, ignoring mtime, offset and limit.
                array.addAll(this.symbols);
                arg.put("symbols", array);
                foo.add(arg);

                result.put("foo", foo);
                jsonString = result.toJSONString();
                break;
            case "news.symbols":
                result = new JSONObject();
                foo = new JSONArray();
                foo.add("news.symbols");
                arg = new JSONObject();
                array = new JSONArray();
                // Unlike quote, this method sends type, offset and limit every time, including the
                // defaults 0 and 10.
                array.addAll(this.symbols);
                arg.put("symbols", array);
                arg.put("type", this.type);
                arg.put("offset",this.offset);
                arg.put("limit", this.limit);
                foo.add(arg);

                result.put("foo", foo);
                jsonString = result.toJSONString();
                break;
            case "utrading.detail":
                result = new JSONObject();
                foo = new JSONArray();
                foo.add("utrading.detail");
                arg = new JSONObject();
                // Sends the text date, while utrading.dates below sends only symbol and type.
                arg.put("symbol",this.symbol);
                arg.put("type",this.type);
                arg.put("date",this.date);
                foo.add(arg);

                result.put("foo",foo);
                jsonString = result.toJSONString();
                break;
            case "utrading.dates":
                result = new JSONObject();
                foo = new JSONArray();
                foo.add("utrading.dates");
                arg = new JSONObject();
                arg.put("symbol",this.symbol);
                arg.put("type",this.type);
                foo.add(arg);

                result.put("foo",foo);
                jsonString = result.toJSONString();
                break;
            case "kline.date":
                result = new JSONObject();
                foo = new JSONArray();
                foo.add("kline.date");
                arg = new JSONObject();
                arg.put("symbol",this.symbol);
                // The date key here carries the numeric timestamp, not the text date field.
                arg.put("date",this.timestamp);
                arg.put("type",this.type);
                foo.add(arg);

                result.put("foo",foo);
                jsonString = result.toJSONString();
                break;
            case "rtevents.history":
                result = new JSONObject();
                foo = new JSONArray();
                foo.add("rtevents.history");
                arg = new JSONObject();
                arg.put("symbol",this.symbol);
                arg.put("date",this.date);
                foo.add(arg);

                result.put("foo",foo);
                jsonString = result.toJSONString();
                break;
            case "rtevents.latest":
                result = new JSONObject();
                foo = new JSONArray();
                foo.add("rtevents.latest");
                arg = new JSONObject();
                arg.put("symbol",this.symbol);
                // expire is a primitive boolean, so it is always sent, false unless set.
                arg.put("expire",this.expire);
                foo.add(arg);

                result.put("foo",foo);
                jsonString = result.toJSONString();
                break;
            case "irm.symbol":
                result = new JSONObject();
                foo = new JSONArray();
                foo.add("irm.symbol");
                arg = new JSONObject();
                arg.put("symbol",this.symbol);
                // Paging values are always sent here, defaulting to offset 0 and limit 10.
                arg.put("offset",this.offset);
                arg.put("limit",this.limit);
                foo.add(arg);

                result.put("foo",foo);
                jsonString = result.toJSONString();
                break;
            //同一请求，合并返回
            case "mline.d1-sh000001-rtevents.latest":
                // Bundles three calls in one body: mline.d1 with the symbol under m1,
                // rtevents.latest with symbol and expire under evts, and a quote for that single
                // symbol under bar.
                result = new JSONObject();

                JSONArray m1 = new JSONArray();
                m1.add("mline.d1");

                JSONObject m1Args = new JSONObject();
                m1Args.put("symbol", this.symbol);
                m1.add(m1Args);

                JSONArray newsEvts = new JSONArray();
                newsEvts.add("rtevents.latest");

                JSONObject newsArgs = new JSONObject();
                newsArgs.put("symbol", this.symbol);
                newsArgs.put("expire", this.expire);
                newsEvts.add(newsArgs);

                JSONArray bar = new JSONArray();
                bar.add("quote");

                JSONObject barArgs = new JSONObject();
                // Arrays.asList wraps the one symbol into a one-item list, so bar asks for a quote
                // of just that symbol with the current mtime.
                barArgs.put("symbols", Arrays.asList(this.symbol));
                barArgs.put("mtime", this.mtime);
                bar.add(barArgs);

                result.put("m1", m1);
                result.put("evts", newsEvts);
                result.put("bar", bar);
                jsonString = result.toJSONString();
                break;
            case "mline.d1his-sh000001-rtevents.history":
                // Same three keys as the live bundle, but all driven by the text date: mline.d1his
                // and rtevents.history get it as text, and kline.date gets it as a number.
                result = new JSONObject();

                JSONArray m1his = new JSONArray();
                m1his.add("mline.d1his");

                JSONObject m1hisArgs = new JSONObject();
                m1hisArgs.put("symbol", this.symbol);
                m1hisArgs.put("date", this.date);
                m1his.add(m1hisArgs);

                JSONArray newsHis = new JSONArray();
                newsHis.add("rtevents.history");

                JSONObject newsHisArgs = new JSONObject();
                newsHisArgs.put("symbol", this.symbol);
                newsHisArgs.put("date", this.date);
                newsHis.add(newsHisArgs);

                JSONArray barHis = new JSONArray();
                barHis.add("kline.date");

                JSONObject barHisArgs = new JSONObject();
                barHisArgs.put("symbol", this.symbol);
                // Dashes are stripped and the rest parsed as an int, so "12-34" becomes 1234; a
                // null date throws NullPointerException, and any other non-digit or out-of-range
                // value throws NumberFormatException.
                barHisArgs.put("date", Integer.parseInt(this.date.replaceAll("-", "")));
                barHisArgs.put("type", this.type);
                barHis.add(barHisArgs);

                result.put("m1", m1his);
                result.put("evts", newsHis);
                result.put("bar", barHis);
                jsonString = result.toJSONString();
                break;
        }

        return jsonString;
    }

}
