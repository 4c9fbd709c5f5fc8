// Stand-in for Android-PullToRefresh's LoadingLayout (served by no registry): the header or
// footer shown while the list is pulled, with a label, a last-updated line and a spinner.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class LoadingLayout extends FrameLayout {
    private final LinearLayout inner;
    private final TextView labelView;
    private final TextView subLabelView;
    private final ProgressBar progressBar;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        // The labels are fixed Chinese strings here, unlike the library, which reads them from its
        // string resources and the styled attributes.
        pullLabel = mode == PullToRefreshBase.Mode.PULL_FROM_END ? "上拉加载更多" : "下拉刷新";
        releaseLabel = mode == PullToRefreshBase.Mode.PULL_FROM_END ? "松开加载更多" : "松开立即刷新";
        refreshingLabel = "正在加载...";
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        inner = new LinearLayout(context);
        inner.setOrientation(LinearLayout.HORIZONTAL);
        inner.setGravity(Gravity.CENTER);
        inner.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        inner.addView(progressBar, new LinearLayout.LayoutParams(pad * 2, pad * 2));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        labelView = new TextView(context);
        subLabelView = new TextView(context);
        subLabelView.setVisibility(View.GONE);
        texts.addView(labelView);
        texts.addView(subLabelView);
        inner.addView(texts);
        addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        reset();
    }

    /** Height of the content, i.e. how far the view must be pulled to release. */
    public int getContentSize() {
        if (inner.getHeight() > 0) {
            return inner.getHeight();
        }
        // Before layout the inner row is measured unconstrained, so the pull distance is known
        // early; the library just returns the current height, which is 0 then.
        inner.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return inner.getMeasuredHeight();
    }

    public void reset() {
        labelView.setText(pullLabel);
        progressBar.setVisibility(View.GONE);
    }

    public void hideAllViews() {
        // Hides the whole inner row at once, where the library hides each label, the image and the
        // progress bar separately.
        inner.setVisibility(View.INVISIBLE);
    }

    public void showInvisibleViews() {
        inner.setVisibility(View.VISIBLE);
    }

    public void refreshing() {
        labelView.setText(refreshingLabel);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void pullToRefresh() {
        labelView.setText(pullLabel);
    }

    public void releaseToRefresh() {
        labelView.setText(releaseLabel);
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        // Unlike the library, which only stores the new label, this also shows it at once unless
        // the spinner is up.
        if (progressBar.getVisibility() != View.VISIBLE) {
            labelView.setText(label);
        }
    }

    public void setLastUpdatedLabel(CharSequence label) {
        subLabelView.setText(label);
        subLabelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }
}
