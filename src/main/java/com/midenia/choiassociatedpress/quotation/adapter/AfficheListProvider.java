/*
 * Supplies the announcement rows for one stock code to a StockContentAdapter. refresh loads offset
 * 0 and replaces the items, while loadMore moves the shared pageIndex forward and appends. Both
 * keep only items whose URL, lowercased, ends in .pdf or .html, then notify the adapter; on
 * failure they ask the adapter to end the pull-to-refresh. Tapping a row opens a PDF in the file
 * viewer and any other URL in WebshellActivity.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdfdemo.LoadFileUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.consult.WebshellActivity;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.NewsList;
import com.midenia.choiassociatedpress.quotation.request.JsonResponseCallback;
import com.midenia.choiassociatedpress.quotation.widget.AfficheListItemView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

public class AfficheListProvider extends BaseContentProvider<NewsList.NewsItem> {
    /**
     * Offset sent to the server. loadMore advances it by 10, and a successful refresh resets it to 0.
     */
    private int pageIndex = 0;

    public AfficheListProvider(Context context, StockContentAdapter adapter, String code) {
        super(context, adapter, code);
    }

    /**
     * The adapter can hand back views of other types, such as its empty row, so a convertView is
     * reused only when it is an AfficheListItemView. The click listener is set again on every
     * bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AfficheListItemView view;
        if (convertView == null || !(convertView instanceof AfficheListItemView)) {
            view = new AfficheListItemView(context);
        } else {
            view = (AfficheListItemView) convertView;
        }
        view.set(items.get(position));
        view.clickListener = itemClickListener;
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 5. It must not be 0, which StockContentAdapter keeps for its
        // trailing empty row, and it must be below that adapter's view type count of 9.
        return 5;
    }

    @Override
    public PullToRefreshBase.Mode getPullMode() {
        // Only pulling from the end is allowed, which leads to loadMore rather than refresh.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    public void refresh() {
        // The single code is wrapped in a one-element list, and offset 0 asks for the first page.
        QuotationApi.getStockAffiche(Arrays.asList(code), 0, new JsonResponseCallback<NewsList>() {
            @Override
            public void onSuccess(@NonNull NewsList json) {

                List<NewsList.NewsItem> news = new ArrayList<>();
                for (NewsList.NewsItem foo : json.foo) {
                    String httpUrl = foo.url.toLowerCase();
                    // Filtering happens after the server pages, so fewer rows can show than were
                    // returned; "X.PDF" passes once lowercased, while ".doc" is dropped.
                    if (httpUrl.endsWith(".pdf") || httpUrl.endsWith(".html")) {
                        news.add(foo);
                    }
                }
                // The offset resets only when a refresh succeeds, so a failed refresh keeps the
                // old offset.
                pageIndex = 0;
                AfficheListProvider.this.setItems(news);
                AfficheListProvider.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                AfficheListProvider.this.adapter.refreshPullList();
            }
        });
    }

    @Override
    public void loadMore() {
        // add 10
        pageIndex += 10;
        // The offset is advanced before the request and stays advanced if it fails: 0 becomes 10,
        // and if that fails the next loadMore asks for 20.
        QuotationApi.getStockAffiche(Arrays.asList(code), pageIndex, new JsonResponseCallback<NewsList>() {
            @Override
            public void onSuccess(@NonNull NewsList json) {
                List<NewsList.NewsItem> news = new ArrayList<>();
                for (NewsList.NewsItem foo : json.foo) {
                    String httpUrl = foo.url.toLowerCase();
                    if (httpUrl.endsWith(".pdf") || httpUrl.endsWith(".html")) {
                        news.add(foo);
                    }
                }
                // Appends to the current rows instead of replacing them.
                AfficheListProvider.this.addItems(news);
                AfficheListProvider.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                AfficheListProvider.this.adapter.refreshPullList();
            }
        });
    }


    /**
     * Reads the item bound to the tapped view and does nothing when none is set.
     */
    Action1<AfficheListItemView> itemClickListener = new Action1<AfficheListItemView>() {

        @Override
        public void call(AfficheListItemView v) {
            NewsList.NewsItem item = v.get();
            if (item != null) {
                String httpUrl = item.url.toLowerCase();
                Log.d("AfficheProvider", "itemClickListener httpUrl=" + httpUrl);
                if (httpUrl.endsWith(".pdf")) {
                    try {
                        // The URL is percent-decoded twice as UTF-8, so "%2520" becomes "%20" and
                        // then a space before the PDF loader gets it.
                        LoadFileUtil.loadPDF(context, "公告", URLDecoder.decode(URLDecoder.decode(item.url, "UTF-8"), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every non-PDF URL, including .html ones, goes to WebshellActivity undecoded
                    // under the bundle key "url".
                    Bundle bundle = new Bundle();
                    bundle.putString("url", item.url);
                    ActivityNavigator.startActivityWithBundle(context,
                            WebshellActivity.class, bundle);
                }
            }
        }
    };
}
