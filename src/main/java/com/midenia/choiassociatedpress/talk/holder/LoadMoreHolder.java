/*
 * Renders the list footer from an integer state, where each case sets the background, spinner
 * visibility, text and text color. Cases 2 and 3 share the themed background and text colors but
 * set different text, while cases 0 and 1 remove the background. Any other value leaves the views
 * as they were.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.adapter.LoadMoreFooterHolder;

@ItemLayout(layoutRes = R.layout.item_load_more_footer)
public class LoadMoreHolder extends LoadMoreFooterHolder {

    private ProgressBar progressBar;
    private TextView loadMoreText;

    public LoadMoreHolder(View view) {
        super(view);
        progressBar = findView(R.id.progress);
        loadMoreText = findView(R.id.tv_load_more);
    }

    /**
     * state is unboxed by the switch, so a null value throws a NullPointerException.
     */
    @Override
    public void bind(Integer state, int position) {
        switch (state) {
            // hidden footer
            case 0:
                // A resource id of 0 removes any background left from an end-of-list state.
                itemView.setBackgroundResource(0);
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText(null);
                break;
            // loading
            case 1:
                itemView.setBackgroundResource(0);
                progressBar.setVisibility(View.VISIBLE);
                loadMoreText.setText("");
                loadMoreText.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.load_text));
                break;
            // end of the list
            case 2:
                itemView.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.c_272A36_F8F7F5));
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText("\u6bcf\u4e2a\u8bdd\u9898\u90fd\u662f\u6709\u5e95\u7ebf\u7684");
                loadMoreText.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.c_6A7C89_CECECE));
                break;
            // Uses the same background and text colors as case 2 with no spinner, but sets
            // different text.
            case 3:
                itemView.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.c_272A36_F8F7F5));
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText("");
                loadMoreText.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.c_6A7C89_CECECE));
                break;
            default:
                break;
        }
    }
}
