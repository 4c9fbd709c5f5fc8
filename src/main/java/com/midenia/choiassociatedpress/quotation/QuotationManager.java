/*
 * Wraps the quote endpoints for the market screens. Each public method starts one asynchronous
 * request and turns its callback into calls on the caller's listener, so results arrive later, not
 * as return values. Quotes and capital flows reach their listeners as maps keyed by stock id, or
 * as an error code and message. The index quote and the change-monitor chart go to a RequestLoader
 * listener, with their failures routed through failed.
 */
package com.midenia.choiassociatedpress.quotation;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.ErrorResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.error.MessageResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.consult.ConsultRequests;
import com.midenia.choiassociatedpress.consult.model.PlateListData.PlateItem;
import com.midenia.choiassociatedpress.quotation.bean.CapitalFlow;
import com.midenia.choiassociatedpress.quotation.bean.CapitalFlowResponse;
import com.midenia.choiassociatedpress.quotation.bean.ChartData;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexResponse;
import com.midenia.choiassociatedpress.quotation.callback.QuotationCallback;
import com.midenia.choiassociatedpress.quotation.model.IndexQuote;
import com.midenia.choiassociatedpress.quotation.request.JsonResponseCallback;
import com.midenia.choiassociatedpress.quotation.request.TypedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Real-time quotes and capital flows of a set of stocks, by stock id, through QuotationApi; an
 * index's quote and its change monitor's data.
 */
public class QuotationManager {

    /**
     * Gets either the quote map or an error code and message for one requestQuotes call.
     */
    public interface QuoteRealResultListener {
        void onQuoteRealResult(HashMap<String, ShIndexQuote> map);

        void onQuoteRealError(int code, String msg);
    }

    public interface CapitalFlowListener {
        void onResult(HashMap<String, CapitalFlow> map);

        void onError(int code, String msg);
    }

    public static void requestQuotes(List<String> stockIds, final QuoteRealResultListener listener) {
        // QuotationApi lowercases the list it is given: it gets a copy
        QuotationApi.getQuotes(new ArrayList<String>(stockIds), new TypedCallback<ShIndexResponse>() {
            @Override
            public void onSuccess(@NonNull ShIndexResponse message) {
                listener.onQuoteRealResult(message.data);
            }

            @Override
            protected void onBaseResult(BaseResult result) {
                // The result is marked checked before the code and message are handed on; each
                // BaseResult handler in this class does this.
                result.setChecked(true);
                listener.onQuoteRealError(codeOf(result), messageOf(result));
            }
        });
    }

    public static void requestCapitalFlows(List<String> stockIds, final CapitalFlowListener listener) {
        // The id list is copied here for the same reason as in requestQuotes.
        QuotationApi.getFundFlow(new ArrayList<String>(stockIds), new TypedCallback<CapitalFlowResponse>() {
            @Override
            public void onSuccess(@NonNull CapitalFlowResponse message) {
                listener.onResult(message.data);
            }

            @Override
            protected void onBaseResult(BaseResult result) {
                result.setChecked(true);
                listener.onError(codeOf(result), messageOf(result));
            }
        });
    }

    /**
     * The hot sections: the concept plates, highest rise first.
     */
    public static void loadHotSections(final QuotationCallback callback) {
        // The plates reach the callback in the order ConsultRequests gives them. The date is
        // dropped, and an error passes on only its message.
        ConsultRequests.requestPlateList(new ConsultRequests.PlateListQuotationListener() {
            @Override
            public void onResult(List<PlateItem> plateItems, String dateTime) {
                callback.onUpdate(plateItems);
            }

            @Override
            public void onError(String msg, String errCode) {
                callback.onFail(msg);
            }
        });
    }

    /**
     * An index's quote, for the change monitor's bar.
     */
    public static void requestIndexQuote(String code, final RequestLoader.RequestListener<IndexQuote> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("fields", "");
        params.put("symbol", code);
        // The request is sent through SignedHttp to the quote data host's index-basic path.
        // Success goes straight to the listener, and any failure goes through failed.
        SignedHttp.getResult(UrlBuilder.buildUrl(AppConfig.quoteDataHost, "/quote/index/basic"), params, new ResultCallback2<IndexQuote>() {
            @Override
            public void onSuccess(IndexQuote quote) {
                listener.onRequestApiSuccess(quote);
            }

            @Override
            protected void onBaseResult(BaseResult result) {
                failed(result, listener);
            }
        });
    }

    /**
     * An index's minute line, its change events and its bar: of the given day ("yyyy-MM-dd"), or
     * the latest without one.
     */
    public static void requestAbnormalList(String code, String date, final RequestLoader.RequestListener<ChartData> listener) {
        JsonResponseCallback<ChartData> callback = new JsonResponseCallback<ChartData>() {
            @Override
            public void onSuccess(@NonNull ChartData data) {
                listener.onRequestApiSuccess(data);
            }

            @Override
            protected void onBaseResult(BaseResult result) {
                failed(result, listener);
            }
        };
        // A null date asks for the latest timeline; any non-null date asks for that day's history.
        if (date == null) {
            QuotationApi.getTimeline(code, callback);
        } else {
            QuotationApi.getTimelineHistory(code, date, callback);
        }
    }

    /** A refusal (errno, or an HTTP error status) or an answer that could not be had or read. */
    static <T> void failed(BaseResult result, RequestLoader.RequestListener<T> listener) {
        result.setChecked(true);
        // FailureResult and ErrorResult both carry an error, which is passed on as an exception
        // with a null first argument. Any other result counts as a refusal by the API.
        if (result instanceof FailureResult) {
            listener.onRequestException(null, ((FailureResult) result).error);
        } else if (result instanceof ErrorResult) {
            listener.onRequestException(null, ((ErrorResult) result).error);
        } else {
            // The second argument is the code of a MessageResult, otherwise 200, and the third is
            // always codeOf. Example: a MessageResult with code 404 reports (null, 404, 404), and
            // an unrecognised result reports (null, 200, -1).
            listener.onRequestApiFailed(null, result instanceof MessageResult ? codeOf(result) : 200, codeOf(result));
        }
    }

    /**
     * ResultPayload is tested first, so a result of both types takes the ResultPayload message;
     * any other type gives an empty message.
     */
    static String messageOf(BaseResult result) {
        if (result instanceof ResultPayload) {
            return ((ResultPayload) result).message;
        } else if (result instanceof MessageResult) {
            return ((MessageResult) result).message;
        }
        return "";
    }

    /**
     * Uses the same order as messageOf; -1 marks a result type that carries no code.
     */
    static int codeOf(BaseResult result) {
        if (result instanceof ResultPayload) {
            return ((ResultPayload) result).code;
        } else if (result instanceof MessageResult) {
            return ((MessageResult) result).code;
        }
        return -1;
    }
}
