/*
 * Binds subject search results to SearchResultSubjectView rows. getView builds a row the first
 * time, otherwise casts the recycled view back to that type, then fills it from the subject at the
 * position. Every row has the same type, so the cast always matches.
 */
package com.midenia.choiassociatedpress.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.widget.SearchResultSubjectView;

import java.util.List;

public class SearchSubjectAdapter extends CompatArrayAdapter<SearchResult.SubjectList.SubjectItem> {

    private Context context;
    private List<SearchResult.SubjectList.SubjectItem> subjects;

    public SearchSubjectAdapter(Context context, List<SearchResult.SubjectList.SubjectItem> subjects) {
        // The layout id goes to the base adapter, but getView here does not inflate it; its rows
        // are built in code.
        super(context, R.layout.widget_search_subject, subjects);
        this.subjects = subjects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultSubjectView resultSubjectView;
        if (convertView == null) {
            resultSubjectView = new SearchResultSubjectView(context);
        }else{
            resultSubjectView = (SearchResultSubjectView) convertView;
        }
        // Reads the item from the list passed in, which is the same list the base adapter holds.
        resultSubjectView.setData(subjects.get(position));
        convertView = resultSubjectView;
        return convertView;
    }
}
