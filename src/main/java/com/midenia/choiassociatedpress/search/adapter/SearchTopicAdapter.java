/*
 * Binds topic search results to SearchResultTopicView rows. getView builds a row the first time,
 * otherwise casts the recycled view back to that type, then fills it from the topic at the
 * position. Every row has the same type, so the cast always matches.
 */
package com.midenia.choiassociatedpress.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.widget.SearchResultTopicView;

import java.util.List;

public class SearchTopicAdapter extends CompatArrayAdapter<SearchResult.TopicList.TopicItem> {

    private Context context;
    private List<SearchResult.TopicList.TopicItem> topics;

    public SearchTopicAdapter(Context context, List<SearchResult.TopicList.TopicItem> topics) {
        // The layout id goes to the base adapter, but getView here does not inflate it; its rows
        // are built in code.
        super(context, R.layout.widget_search_topic, topics);
        this.topics = topics;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultTopicView resultTopicView;
        if (convertView == null) {
            resultTopicView = new SearchResultTopicView(context);
        }else{
            resultTopicView = (SearchResultTopicView) convertView;
        }
        // Reads the item from the list passed in, which is the same list the base adapter holds.
        resultTopicView.setData(topics.get(position));
        convertView = resultTopicView;
        return convertView;
    }
}
