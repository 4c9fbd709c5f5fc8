/*
 * Row for a featured (VIP) search result. bindData builds the time line, prefixing it with the
 * item's label names in a label color and appending the featured title in hash marks when labels
 * exist, fills a red-highlighted summary, and forms the title from the column name in orange
 * followed by the red-highlighted title. A click with a schema is logged with the VIP position and
 * routed.
 */
package com.midenia.choiassociatedpress.search.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.util.SearchHighlight;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.util.DateFormatter;

public class SearchResultFeaturedView extends RelativeLayout {
    private TextView timeView;
    private TextView titleView;
    private TextView contentView;
    public SearchResultFeaturedView(Context context) {
        super(context);
        initViews(context);
    }

    public SearchResultFeaturedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SearchResultFeaturedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_search_featured, this);
        timeView = (TextView) findViewById(R.id.item_search_time);
        titleView = (TextView) findViewById(R.id.item_search_title);
        contentView = (TextView) findViewById(R.id.item_search_content);
    }

    public void bindData(final SearchResult.SearchItem item, final int rank,final Context context) {
        List<SearchResult.SearchLabel> labels = item.labels;
        // Each label name is followed by a space, e.g. labels "A" and "B" give "A B ".
        StringBuilder labelBuilder = new StringBuilder("");
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                labelBuilder.append(labels.get(i).getName() + " ");
            }
        }
        Boolean priceIf = false;//设置是否双色字体
        if (item.labels != null && !item.labels.isEmpty()) {
            priceIf = true;
        }

        // With labels the line reads like "A B | <time> #X#", where X is the featured title and
        // only "A B " carries the label color, since the span ends at the label text's length.
        if (priceIf) {
            SpannableStringBuilder builder = new SpannableStringBuilder(labelBuilder);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.skin_column_item_lable));
            builder.setSpan(redSpan, 0, labelBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("| " + DateFormatter.formatTime(item.time));
            builder.append(" " + String.format("#%s#",item.featuredTitle));
            timeView.setText(builder);
        } else {
            // Without labels only the formatted time is shown, with no featured title.
            timeView.setText(DateFormatter.formatTime(item.time));
        }
        contentView.setText(SearchHighlight.highlightRed(item.descr));

        // The column name is wrapped in em markers so highlightOrange colors it.
        Spanned orangeLabel = SearchHighlight.highlightOrange(String.format("<em>%s<em>", item.columnInfo));
        Spanned redLabel = SearchHighlight.highlightRed(item.title);
        // TextUtils.concat keeps the spans of both parts, giving one styled title with the orange
        // column name first.
        SpannableString s = new SpannableString(TextUtils.concat(orangeLabel,redLabel));
        titleView.setText(s);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // No schema means the tap does nothing; analytics uses the context argument rather
                // than the view's own.
                if (!TextUtils.isEmpty(item.schema)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("position", "VIP");
                    AnalyticsTracker.trackEventWithParams(context, "search_results", params);
                    SchemeRouter.openUrl(item.schema, getContext());
                }
            }
        });
    }
}
