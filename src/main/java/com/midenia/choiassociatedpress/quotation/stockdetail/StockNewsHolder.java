/*
 * Binds an ArticleInfo into a news row: the title through ImageSpannableTextView.setSpannableText
 * capped at two lines, the creation time formatted with its weekday by DateUtils2, and the author
 * as the source. Tapping the row opens the article through ActivityNavigator using its id.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.quotation.stockdetail.data.ArticleInfo;
import com.midenia.choiassociatedpress.talk.widget.spannableTextView.span.ImageSpannableTextView;

@ItemLayout(layoutRes = R.layout.widget_stock_news)
public class StockNewsHolder extends BaseViewHolder<ArticleInfo> {

    private final TextView timeView;
    private final ImageSpannableTextView titleView;
    private final TextView fromView;
    private final Context context;

    public StockNewsHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        this.titleView = (ImageSpannableTextView) itemView.findViewById(R.id.news_title);
        this.timeView = (TextView) itemView.findViewById(R.id.news_time);
        this.fromView = (TextView) itemView.findViewById(R.id.news_from);
    }

    @Override
    public void bind(final ArticleInfo item,int position) {
        // A null item binds nothing and sets no click listener.
        if (item != null) {
            titleView.setSpannableText(item.title);
            titleView.setMaxLines(2);
            this.timeView.setText(DateUtils2.formatTimeWithWeekday(item.createTime));
            // TextUtils.isEmpty covers both null and empty authors, which fall back to the fixed
            // label "示例资讯".
            this.fromView.setText( TextUtils.isEmpty(item.author) ? "示例资讯" : item.author);
            // Replaced on every bind, so the click follows the item this recycled row currently
            // holds.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Appending an empty string turns the id into the String the navigator takes.
                    ActivityNavigator.openConsultDeepnessSerialized(getContext(), item.articleId + "");
                }
            });
        }

    }
}
