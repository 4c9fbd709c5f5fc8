/*
 * Binds each FeedArticle to a contend row (author, brief, like count) and gives the row a click
 * that opens ConsultContendActivity. It passes the item through a Bundle of string and boolean
 * extras.
 */
package com.midenia.choiassociatedpress.consult.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.consult.ConsultContendActivity;
import com.midenia.choiassociatedpress.consult.model.ColumnFeed.FeedArticle;

import java.util.List;

/**
 * The contend list's rows: author, brief and like count; a tap opens the item's page.
 */
public class ContendAdapter extends CompatArrayAdapter<FeedArticle> {

    public ContendAdapter(Context context, int resource, List<FeedArticle> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only a missing one is inflated. Each bind sets every field
        // and the click again, so nothing from the row's earlier item stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_contend, parent, false);
        final FeedArticle item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.author);
        ((TextView) view.findViewById(R.id.tv_content)).setText(item.brief);
        ((TextView) view.findViewById(R.id.tv_favour)).setText(String.valueOf(item.zanNum));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // as the V-say rows open an item: its detail page, comments shown
                Bundle bundle = new Bundle();
                // The id is turned into text by concatenation, because the detail screen reads it
                // as a string extra.
                bundle.putString("article_id", item.articleId + "");
                // The detail screen receives a fixed type "2" for every contend item.
                bundle.putString("params_type", "2");
                // False leaves the comments shown on the opened page.
                bundle.putBoolean("skip_comment", false);
                ActivityNavigator.startActivityWithBundle(context, ConsultContendActivity.class, bundle);
            }
        });
        return view;
    }
}
