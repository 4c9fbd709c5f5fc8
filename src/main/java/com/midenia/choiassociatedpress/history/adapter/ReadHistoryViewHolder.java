/*
 * Binds one row of the local read-history list from a HistoryArticle: the title, a time formatted
 * from sortScore and an optional author line. Taps open articles whose type is between 20000 and
 * 30000 inclusive in the browser, and all others in the serialized deep-read screen. Unlike the
 * push-history row, there is no separate branch for type -1.
 */
package com.midenia.choiassociatedpress.history.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.TimeFormatUtils;
import com.midenia.choiassociatedpress.history.model.HistoryArticle;

/**
 * The type Read history view holder.
 */
@ItemLayout(layoutRes = R.layout.item_read_history)
public class ReadHistoryViewHolder extends BaseViewHolder<HistoryArticle> {

    private TextView titleView;
    private TextView timeView;
    private TextView authorView;

    /**
     * Instantiates a new Read history view holder.
     *
     * @param itemView the item view
     */
    public ReadHistoryViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) findView(R.id.tv_title);
        timeView = (TextView) findView(R.id.tv_time);
        authorView = (TextView) findView(R.id.tv_author);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryArticle item = getData();
                // getData() is read at tap time, so the route follows whichever article was bound
                // to this recycled holder last.
                if ( item.type >= 20000 && item.type <= 30000){
                    ActivityNavigator.openBrowserForArticle(getContext(), item.articleId);
                } else {
                    ActivityNavigator.openConsultDeepnessSerialized(getContext(), item.articleId + "");
                }
            }
        });
    }


    @Override
    public void bind(HistoryArticle data, int position) {
        titleView.setText(data.title);
        timeView.setText(TimeFormatUtils.formatTime(data.sortScore));
        // Visibility is set in both branches so a reused row never keeps the author line of its
        // previous item. A null or empty author hides the line.
        if (!TextUtils.isEmpty(data.author)) {
            authorView.setText("来自 " + data.author);
            authorView.setVisibility(View.VISIBLE);
        } else {
            authorView.setVisibility(View.GONE);
        }
    }
}
