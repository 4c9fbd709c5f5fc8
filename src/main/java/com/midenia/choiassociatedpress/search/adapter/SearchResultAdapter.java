/*
 * Turns SearchItem lists into search result rows, with the layoutType given at construction
 * choosing one of five custom row views for every row. getView creates the row view on first use,
 * otherwise casts the recycled view to that same type, then binds the item at the position. For
 * plateV1 and stock rows, when the hosting activity reports isFromSift, tapping a row returns the
 * item through setResult and finishes the activity. The stock path also records the plain title in
 * SearchHistoryStore.
 */
package com.midenia.choiassociatedpress.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.search.SearchAboutListActivity;
import com.midenia.choiassociatedpress.search.SearchAboutStockListActivity;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.util.SearchHistoryStore;
import com.midenia.choiassociatedpress.search.widget.SearchResultBlockView;
import com.midenia.choiassociatedpress.search.widget.SearchResultConsultView;
import com.midenia.choiassociatedpress.search.widget.SearchResultFeaturedView;
import com.midenia.choiassociatedpress.search.widget.SearchResultStockView;
import com.midenia.choiassociatedpress.search.widget.SearchResultTelegraphView;

import java.util.List;

public class SearchResultAdapter extends CompatArrayAdapter<SearchResult.SearchItem> {

    private Context context;
    /**
     * The same list handed to the base adapter; rows read their item from here by position.
     */
    private List<SearchResult.SearchItem> items;
    /**
     * Compared against telegram, depth, plateV1, stock and featured; any other value leaves
     * convertView as it came in.
     */
    private String layoutType;
    /**
     * Passed to the block and stock row views; stays false unless the five-argument constructor is
     * used.
     */
    private boolean fromSift;

    public SearchResultAdapter(Context context, int resource,
                               String layoutType, List<SearchResult.SearchItem> items) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        this.layoutType = layoutType;
    }

    public SearchResultAdapter(Context context, int resource,
                               String layoutType, List<SearchResult.SearchItem> items, boolean fromSift) {
        this(context, resource, layoutType, items);
        this.fromSift = fromSift;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The casts of recycled views hold because layoutType is set only in the constructor, so
        // one adapter never mixes row types.
        if("telegram".equals(layoutType)) {
            SearchResultTelegraphView resultTelegraphView;
            if (convertView == null) {
                resultTelegraphView = new SearchResultTelegraphView(context);
            }else{
                resultTelegraphView = (SearchResultTelegraphView) convertView;
            }
            resultTelegraphView.setData(items.get(position), position);
            convertView = resultTelegraphView;
        } else if ("depth".equals(layoutType)){
            SearchResultConsultView searchResultConsultView;
            if (convertView == null) {
                searchResultConsultView = new SearchResultConsultView(context);
            }else{
                searchResultConsultView = (SearchResultConsultView) convertView;
            }
            searchResultConsultView.bindData(items.get(position), position);
            convertView = searchResultConsultView;
        } else if ("plateV1".equals(layoutType)){
            // plateV1 is the only branch that keeps a ViewHolder in the view's tag; on reuse it
            // reaches the block view through that tag rather than through a cast.
            SearchResultBlockView searchResultBlockView;
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                searchResultBlockView = new SearchResultBlockView(context, fromSift);
                viewHolder.blockView = searchResultBlockView;
                searchResultBlockView.setTag(viewHolder);
                viewHolder.blockView.setData(items.get(position));
                convertView = searchResultBlockView;
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.blockView.setData(items.get(position));
            }

            // The context must be a SearchAboutListActivity here; the listener is rebuilt on each
            // bind so it reads the item at the row's current position.
            if (((SearchAboutListActivity) context).isFromSift) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the picked plate back with result code 2, the raw title as name
                        // and columnInfo as code, then closes the activity.
                        Intent data = new Intent();
                        data.putExtra("name", items.get(position).title);
                        data.putExtra("code", items.get(position).columnInfo);
                        ((SearchAboutListActivity) context).setResult(2, data);
                        ((SearchAboutListActivity) context).finish();
                    }
                });
            }
        }else if ("stock".equals(layoutType)){
            SearchResultStockView resultStockView;
            if (convertView == null) {
                resultStockView = new SearchResultStockView(context, fromSift);
            }else{
                resultStockView = (SearchResultStockView) convertView;
            }
            resultStockView.setData(items.get(position), position);
            convertView = resultStockView;

            // The context must be a SearchAboutStockListActivity for this cast.
            if (((SearchAboutStockListActivity) context).isFromSift) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //加入搜索历史
                        String back = Html.fromHtml(items.get(position).title).toString();
                        // History gets the title with its HTML markup removed, while the name
                        // extra below still carries the raw title.
                        SearchHistoryStore.addHistory(back);

                        // The stock is returned with result code 3 and its descr as code.
                        Intent data = new Intent();
                        data.putExtra("name", items.get(position).title);
                        data.putExtra("code", items.get(position).descr);
                        ((SearchAboutStockListActivity) context).setResult(3, data);
                        ((SearchAboutStockListActivity) context).finish();
                    }
                });
            }
        }else if ("featured".equals(layoutType)){
            SearchResultFeaturedView searchResultFeaturedView;
            if (convertView == null) {
                searchResultFeaturedView = new SearchResultFeaturedView(context);
            }else{
                searchResultFeaturedView = (SearchResultFeaturedView) convertView;
            }
            // The featured row is the only one that also gets the context when it is bound.
            searchResultFeaturedView.bindData(items.get(position), position, context);
            convertView = searchResultFeaturedView;
        }
        // For an unmatched layoutType this is the caller's convertView, which may be null.
        return convertView;
    }



    /**
     * Used only by the plateV1 branch, where it is attached as the block view's tag.
     */
    static class ViewHolder {
        SearchResultBlockView blockView;
    }

}
