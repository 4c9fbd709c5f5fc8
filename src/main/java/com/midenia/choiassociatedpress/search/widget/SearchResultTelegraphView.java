/*
 * Renders one telegraph row of search results: a date heading and a content line that starts with
 * the time of day in orange, followed by the red-highlighted text. Tapping the row logs an
 * analytics event and opens the item's scheme link with the source and rank attached.
 */
package com.midenia.choiassociatedpress.search.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.util.SearchHighlight;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SearchResultTelegraphView extends LinearLayout {
    private TextView timeView;
    private TextView contentView;

    public SearchResultTelegraphView(Context context) {
        super(context);
        initViews();
    }

    public SearchResultTelegraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchResultTelegraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_search_telegraph, this);
        timeView = (TextView) findViewById(R.id.tv_search_tel_time);
        contentView = (TextView) findViewById(R.id.tv_search_tel_content);
    }

    public void setData(final SearchResult.SearchItem item, final int rank) {
        // Both texts are cleared first so a reused row never keeps the previous item's content. A
        // null item leaves the row blank.
        contentView.setText("");
        timeView.setText("");
        if (item != null) {
            if (!TextUtils.isEmpty(item.descr)) {
                // item.time is in seconds. The 1000L factor makes the product a long, so a value
                // like 1700000000 does not overflow int when converted to milliseconds. Wrapping
                // the time in <em> is what lets highlightOrange color it.
                String timeStr = "<em>" + new SimpleDateFormat("HH:mm ", Locale.CHINA).format(new Date(item.time * 1000L)) + "</em>";
                Spanned one = SearchHighlight.highlightOrange(timeStr);
                Spanned two = SearchHighlight.highlightRed(item.descr);
                // Concatenating keeps the spans of both parts, giving e.g. an orange "09:30 "
                // followed by the highlighted text.
                SpannableString spannable = new SpannableString(TextUtils.concat(one, two));
                contentView.setText(spannable);
            }
            // The date heading uses the device locale for the weekday name, while the time above
            // uses Locale.CHINA.
            timeView.setText(new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault()).format(new Date(item.time * 1000L)));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "search");
                    bundle.putString("rank", "" + rank);
                    Map<String, Object> map = new HashMap<>();
                    map.put("position", "电报");
                    AnalyticsTracker.trackEventWithParams(getContext(), "search_results", map);
                    SchemeRouter.openUrl(item.schema, getContext(), bundle);
                }
            });
        }
    }
}
