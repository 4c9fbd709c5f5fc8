/*
 * Binds one purchased-article row: the column name, a formatted publish time and the title. A tap
 * on the row logs an analytics event and opens the article.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.talk.model.PurchasedArticle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 已购文章
 */
@ItemLayout(layoutRes = R.layout.item_purchased_article)
public class PurchasedArticleHolder extends BaseViewHolder<PurchasedArticle> {
    private TextView columnName, articleTime, articleTitle;


    public PurchasedArticleHolder(View itemView) {
        super(itemView);
        columnName = (TextView) findView(R.id.tv_column_name);
        articleTime = (TextView) findView(R.id.tv_article_time);
        articleTitle = (TextView) findView(R.id.tv_article_title);

        // Set once in the constructor, this listener reads getData() at tap time, so after
        // recycling it always uses the item bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("path", "已购文章");
                map.put("column", getData().featured_column_name);
                AnalyticsTracker.trackEventWithParams(getContext(), "vip_article_details", map);
                ActivityNavigator.openBrowserForArticleColumn(getContext(), getData().article_id, getData().featured_column_name);
            }
        });

    }

    @Override
    public void bind(PurchasedArticle article, int position) {
        columnName.setText(article.featured_column_name);
        articleTime.setText(formatTime(article.article_time));
        articleTitle.setText(article.article_title);
    }

    /**
     * article_time is in seconds and is multiplied by 1000 as a long before the Date is built.
     */
    private String formatTime(long timestamp) {
        Date date = new Date(timestamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String time = sdf.format(date);
        String today = sdf.format(new Date());
        // Comparing the two yyyy-MM-dd strings tests for the same calendar day. An older article
        // keeps that form, while one from today is reformatted as month-day, hour:minute and the
        // full weekday name, which Locale.CHINA renders in Chinese.
        if (time.equals(today)) {
            sdf.applyPattern("MM-dd  HH:mm  EEEE");
            time = sdf.format(date);
        }
        return time;
    }
}
