package com.midenia.choiassociatedpress.quotation;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.MessageResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.consult.ConsultRequests;
import com.midenia.choiassociatedpress.consult.model.PlateListData.PlateItem;
import com.midenia.choiassociatedpress.quotation.bean.CapitalFlow;
import com.midenia.choiassociatedpress.quotation.bean.CapitalFlowResponse;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexResponse;
import com.midenia.choiassociatedpress.quotation.callback.QuotationCallback;
import com.midenia.choiassociatedpress.quotation.request.TypedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Real-time quotes and capital flows of a set of stocks, by stock id, through QuotationApi.
 */
public class QuotationManager {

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
                result.setChecked(true);
                listener.onQuoteRealError(codeOf(result), messageOf(result));
            }
        });
    }

    public static void requestCapitalFlows(List<String> stockIds, final CapitalFlowListener listener) {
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

    static String messageOf(BaseResult result) {
        if (result instanceof ResultPayload) {
            return ((ResultPayload) result).message;
        } else if (result instanceof MessageResult) {
            return ((MessageResult) result).message;
        }
        return "";
    }

    static int codeOf(BaseResult result) {
        if (result instanceof ResultPayload) {
            return ((ResultPayload) result).code;
        } else if (result instanceof MessageResult) {
            return ((MessageResult) result).code;
        }
        return -1;
    }
}
