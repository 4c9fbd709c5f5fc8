/*
 * Maps a fixed set of remote CSS and JavaScript URLs to files under the app's assets, so a web
 * view request can be answered locally. The constructor fills the map, hasAsset tests whether a
 * URL is mapped, and buildResponse opens the matching asset and wraps the stream in a
 * WebResourceResponse. Lookups use the exact URL string, so a URL with a query string or a
 * different scheme does not match. buildResponse returns null when the URL is unmapped, the asset
 * cannot be opened, or no MIME type can be inferred.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;

import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves known remote quotation resources from bundled asset files.
 */
public class OfflineResourceLoader {
    /**
     * Keys are full URLs and values are asset-relative paths; the map is filled once in the
     * constructor and only read afterwards.
     */
    private Map<String,String> assetPaths = new HashMap<>();
    public OfflineResourceLoader() {
        registerAssets();
    }

    private void registerAssets() {
        // Each asset path keeps the remote file name under quotation/css or quotation/js;
        // buildResponse infers the MIME type from the URL, not from this path.
        assetPaths.put("https://image.cailianpress.com/t-share/iav/h5base.css","quotation/css/h5base.css");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/quote_global_700.css","quotation/css/quote_global_700.css");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/quote_quotation_700.css","quotation/css/quote_quotation_700.css");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/quote_event_700.css","quotation/css/quote_event_700.css");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/quote_blocks_700.css","quotation/css/quote_blocks_700.css");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/quote_fundflow_700.css","quotation/css/quote_fundflow_700.css");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/quote_market_700.css","quotation/css/quote_market_700.css");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/jquery-3.3.1.slim.min.js","quotation/js/jquery-3.3.1.slim.min.js");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/echarts.min.4.2.0-rc.2.custom.js","quotation/js/echarts.min.4.2.0-rc.2.custom.js");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/axios.min.js","quotation/js/axios.min.js");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/quote_utils_700.js","quotation/js/quote_utils_700.js");

        assetPaths.put("https://image.cailianpress.com/t-share/iav/quote_quotation_700.js","quotation/js/quote_quotation_700.js");

        assetPaths.put("https://image.cailianpress.com/t-share/iav/handlebars-v4.0.11.js","quotation/js/handlebars-v4.0.11.js");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/quote_blocks_700.js","quotation/js/quote_blocks_700.js");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/quote_event_700.js","quotation/js/quote_event_700.js");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/quote_fundflow_700.js","quotation/js/quote_fundflow_700.js");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/quote_market_info_700.js","quotation/js/quote_market_info_700.js");
        assetPaths.put("https://image.cailianpress.com/t-share/iav/quote_stock_700.js","quotation/js/quote_stock_700.js");
    }

    /**
     * Exact key match, with no normalisation of case, query or fragment.
     */
    public boolean hasAsset(String url) {
        return assetPaths.containsKey(url);
    }

    public WebResourceResponse buildResponse(Context context, String url) {
        // null serves as the "not served locally" result for every failure path below.
        WebResourceResponse response=null;

        String assetPath = assetPaths.get(url);
        // Proceeds only when the lookup produced a non-blank asset path.
        if(!StringUtils2.isBlank(assetPath)) {
            InputStream in;
            // load from asset file
            try {
                in = context.getApplicationContext().getAssets().
                        open(assetPath);
            } catch (Exception e) {
                // A missing or unreadable asset is logged and reported as null instead of being
                // thrown.
                e.printStackTrace();
                return response;
            }

            // determine the MIME type
            String mimeType=null;
            // The "css" test runs first, so a URL containing both substrings is served as
            // text/css; a URL containing neither gives a null result.
            if(url.contains("css"))
                mimeType = "text/css";
            else if(url.contains("js"))
                mimeType = "text/javascript";

            // The opened stream is handed to the response unread, and its text is declared as
            // UTF-8.
            if(StringUtils2.isNotBlank(mimeType))
                response = new
                        WebResourceResponse(mimeType,"utf-8",in);
        }

        return response;
    }
}
