/*
 * Binds one reference article into a row, filling in its image, title, column info, read count,
 * date and a read marker driven by RedDotStore. Tapping the cover records an analytics event,
 * drops the article from ExclusiveNoticeCache, routes to the article's schema URL and clears the
 * column's red dot. The marker is then shown at once, without waiting for a rebind.
 */
package com.midenia.choiassociatedpress.consult.reference;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.RedDotStore;
import com.midenia.choiassociatedpress.consult.helper.ExclusiveNoticeCache;
import com.midenia.choiassociatedpress.consult.model.ReferenceArticle;
import com.midenia.choiassociatedpress.more.widget.SmartImageView;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import platform.util.DateFormatter2;

public class ArticleViewHolder extends BaseViewHolder<ReferenceArticle> {

    /**
     * Taken from the item view; used for image loading, analytics and routing.
     */
    private final Context context;

    public ArticleViewHolder(View view) {
        super(view);

        context = view.getContext();
    }

    @Override
    public void bindData(final ReferenceArticle article, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        SmartImageView img_post = (SmartImageView) getView(R.id.exclusive_item_image);
        img_post.setRatio(2.68f);
        TextView title = (TextView) getView(R.id.exclusive_item_subTitle);
        TextView desc = (TextView) getView(R.id.exclusive_item_content);
        TextView readCount = (TextView) getView(R.id.exclusive_item_reading_number);
        TextView time = (TextView) getView(R.id.exclusive_item_time);
        RelativeLayout coverLayout = (RelativeLayout) getView(R.id.exclusive_item_cover_view);
        SmartImageView coverView = (SmartImageView) getView(R.id.cover_view);
        coverView.setRatio(2.68f);
        final ImageView readedView = (ImageView) getView(R.id.exclusive_item_readed);

        // The read marker is the inverse of the red dot: a column that still has a red dot hides
        // it.
        readedView.setVisibility(
                RedDotStore.getInstance().hasRedDot(article.column_id) ? View.GONE : View.VISIBLE);
        GlideHelper.requestManagerOf(context).load(article.image).centerCrop().placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white)).into(img_post);
        title.setText(article.title);
        desc.setText(article.column_info);
        // Collapses large counts; see setReadingCount.
        setReadingCount(readCount, article.reading_num);
        // ctime is in seconds. The 1000L makes the multiply run in long arithmetic, which gives
        // milliseconds without int overflow.
        DateFormatter2 df = new DateFormatter2(article.ctime * 1000L);
        df.setPattern("yyyy-MM-dd");
        time.setText(df.format(false));

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick debounces taps, so a double tap routes only once.
                if (!CommonUtils.isFastClick()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("position", article.title);
                    AnalyticsTracker.trackEventWithParams(context, "theme_internal_reference", params);
                    // The id is turned into text and then parsed as a long, so a non-numeric id
                    // throws NumberFormatException here, before routing.
                    ExclusiveNoticeCache.getInstance().removeExclusive(Long.parseLong(article.article_id + ""));
                    SchemeRouter.openUrl(article.schema,context);
                    RedDotStore.getInstance().clearRedDot(article.column_id);
                    readedView.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Counts of 0 or below show "0"; 10000 and up show whole ten-thousands plus "w+", using
     * integer division, so 25999 shows "2w+"; anything else shows the number as is, for example
     * 9999.
     */
    private void setReadingCount(TextView readCount, int readingCount) {
        if (readingCount <= 0) {
            readCount.setText("0");
        } else if (readingCount >= 10000) {
            readCount.setText(readingCount / 10000 + "w+");
        } else {
            readCount.setText(readingCount + "");
        }
    }

}
