/*
 * Row for a news search result, showing a highlighted title and summary plus the publish date with
 * weekday. bindData clears the text fields and hides the picture before filling them from the
 * item, then installs a click handler that routes by item type: type 3 opens
 * ConsultDeepnessActivity for a result, other types are logged and opened through SchemeRouter,
 * both carrying the search rank.
 */
package com.midenia.choiassociatedpress.search.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.util.SearchHighlight;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SearchResultConsultView extends LinearLayout {
    /**
     * The constructor's context, kept for starting the type-3 activity for a result.
     */
    private Context context;
    private TextView timeView;
    private ImageView picView;
    private TextView titleView;
    private TextView contentView;
    private View lineView;
    public SearchResultConsultView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SearchResultConsultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SearchResultConsultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_search_consult, this);
        picView = (ImageView) findViewById(R.id.iv_search_con_pic);
        timeView = (TextView) findViewById(R.id.iv_search_con_time);
        titleView = (TextView) findViewById(R.id.iv_search_con_title);
        contentView = (TextView) findViewById(R.id.iv_search_con_content);
        lineView = findViewById(R.id.view_search_line);
    }
    /**
     * rank is passed on as a string in the click bundle; a null item leaves the row blank and
     * installs no new click handler.
     */
    public void bindData(final SearchResult.SearchItem item, final int rank) {
        titleView.setText("");
        timeView.setText("");
        contentView.setText("");
        // The picture is hidden on every bind and not shown again by this method.
        picView.setVisibility(GONE);

        if(item !=null){
            if (!TextUtils.isEmpty(item.title)) {
                titleView.setText(SearchHighlight.highlightRed(item.title));
            }
            // item.time is in seconds; multiplying by 1000L computes the milliseconds as a long,
            // and the pattern yields the date plus the full weekday name in the device locale.
            timeView.setText(new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault()).format(new Date(item.time * 1000L)));

            if (!TextUtils.isEmpty(item.descr)) {
                contentView.setText(SearchHighlight.highlightRed(item.descr));
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No schema means the tap does nothing.
                    if (!TextUtils.isEmpty(item.schema)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "search");
                        // from and rank go to both branches, so every opened result knows it came
                        // from search and at which position.
                        bundle.putString("rank", rank + "");
                        if (item.type == 3) {// 内参
                            bundle.putString("article_id", item.id + "");
                            bundle.putString("source", "internal_reference");
                            bundle.putString("schema",item.schema);
                            // Request code 1007 identifies this launch when the result comes back.
                            ActivityNavigator.startActivityForResultFromContext(context,ConsultDeepnessActivity.class,bundle, 1007);
                        }else{
                            Map<String, Object> params = new HashMap<>();
                            params.put("position", "资讯");
                            AnalyticsTracker.trackEventWithParams(getContext(), "search_results", params);
                            SchemeRouter.openUrl(item.schema, getContext(), bundle);
                        }
                    }
                }
            });
        }
    }
}
