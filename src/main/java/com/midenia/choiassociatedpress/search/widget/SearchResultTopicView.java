/*
 * Renders one topic row of search results, loading the topic's cover image with rounded corners
 * and showing its highlighted name. Tapping the row opens the topic's web detail screen with the
 * item's url.
 */
package com.midenia.choiassociatedpress.search.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.util.SearchHighlight;
import com.midenia.choiassociatedpress.topic.TopicDetailWebActivity;

public class SearchResultTopicView extends RelativeLayout {

    private ImageView imageView;
    private TextView nameView;

    public SearchResultTopicView(Context context) {
        super(context);
        initViews();
    }

    public SearchResultTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchResultTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_search_topic, this);
        imageView = (ImageView) findViewById(R.id.iv_search_topic_img);
        nameView = (TextView) findViewById(R.id.tv_search_topic_name);
    }

    /**
     * Does nothing when there is no context or the host activity is destroyed, because Glide
     * rejects loads for a destroyed activity. The row then keeps whatever it showed before.
     */
    public void setData(final SearchResult.TopicList.TopicItem item) {
        if (getContext() == null ||
                (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()))
            return;

        // The transformed image is what gets disk-cached, cropped to fill the view and rounded
        // with a 5-pixel radius. A theme-specific placeholder shows while loading.
        GlideHelper.requestManagerOf(getContext())
                .load(item.image)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white))
                .transform(new RoundedCorners(5))
                .into(imageView);
        nameView.setText(SearchHighlight.highlightRed(item.name));
        // The listener is replaced on each bind, so a reused row always opens the most recently
        // bound topic.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailWebActivity.showActivity(getContext(), item.url);
            }
        });
    }

}
