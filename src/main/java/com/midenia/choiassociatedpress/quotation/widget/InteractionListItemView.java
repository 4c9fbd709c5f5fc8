/*
 * Shows one question-and-answer entry: the answerer's name, the question, the answer and the
 * answer time. When the item is marked as having no data, the data block is hidden and a
 * placeholder view is shown instead. formatTime rewrites the answer time from a full timestamp
 * with seconds into one without seconds.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.quotation.bean.StockListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 互动问答--列表
 */
public class InteractionListItemView extends BaseListItemView<StockListBean.StockListItem> {

    TextView questionView;
    TextView answerView;
    TextView timeView;
    TextView answerNameView;
    TextView noDataView;
    LinearLayout dataLayout;

    public InteractionListItemView(Context context) {
        super(context);
    }

    public InteractionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractionListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_interaction;
    }

    @Override
    protected void onInflated() {
        answerNameView = (TextView) findViewById(R.id.tv_answer_name);
        answerView = (TextView) findViewById(R.id.tv_answer);
        questionView = (TextView) findViewById(R.id.tv_question);
        timeView = (TextView) findViewById(R.id.tv_time);
        dataLayout = (LinearLayout) findViewById(R.id.layout_data);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
    }

    @Override
    public void set(@NonNull StockListBean.StockListItem article) {
        super.set(article);
        // Both branches set the visibility of both views, so a recycled item that switches between
        // data and placeholder shows the right one.
        if (article.isNoData) {
            dataLayout.setVisibility(GONE);
            noDataView.setVisibility(VISIBLE);
        } else {
            dataLayout.setVisibility(VISIBLE);
            noDataView.setVisibility(GONE);
            answerNameView.setText(article.name);
            questionView.setText(article.q);
            answerView.setText(article.a);
            timeView.setText(formatTime(article.atime));
        }
    }

    public String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        SimpleDateFormat simdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // With lenient parsing, out-of-range fields roll over instead of failing; for example, a
        // minute value of 75 becomes one hour and 15 minutes.
        simdf.setLenient(true);
        Date date;
        try {
            date = simdf.parse(time);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            return df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
