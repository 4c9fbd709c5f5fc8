/*
 * Default load-more footer row for MultiTypeAdapter. It is bound with the adapter's load state
 * rather than item data, shows the progress bar only while loading, and sets a status text for the
 * other states.
 */
package com.midenia.choiassociatedpress.common.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

/**
 * 默认加载更多
 */
@ItemLayout(layoutRes = R.layout.item_load_more_footer)
public class LoadMoreFooterHolder extends BaseViewHolder<Integer> {

    private ProgressBar progressBar;
    private TextView loadMoreText;

    public LoadMoreFooterHolder(View itemView) {
        super(itemView);
        progressBar = findView(R.id.progress);
        loadMoreText = findView(R.id.tv_load_more);
    }

    @Override
    public void bind(Integer data, int position) {
        // The Integer is the adapter's loadState; values other than the four constants leave the
        // views as they were last bound.
        switch (data) {
            case MultiTypeAdapter.STATE_IDLE:
                progressBar.setVisibility(View.GONE);
                // Idle clears the text so the footer row shows nothing.
                loadMoreText.setText(null);
                break;
            case MultiTypeAdapter.STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                loadMoreText.setText("加载中...");
                break;
            case MultiTypeAdapter.STATE_NO_MORE:
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText("没有更多数据");
                break;
            case MultiTypeAdapter.STATE_FAILED:
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText("加载失败");
                break;
        }
    }
}
