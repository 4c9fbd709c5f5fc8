/*
 * Compound view of a progress bar and a label, inflated from a layout into itself. Callers choose
 * whether the spinner shows alongside the text: the showMessage pair shows it, and the
 * showTextOnly and showStaticText pairs both hide it. Each pair takes either a string resource id
 * or a literal string.
 */
package com.midenia.choiassociatedpress.common.recycle.swipe.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

public class LoadingView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView loadingText;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the children exist however the view is created, in code or
     * from XML.
     */
    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the inflater adds the layout to this view and returns this view
        // as root, so the lookups below search the new children.
        View view = inflater.inflate(R.layout.item_loadmore, this, true);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        loadingText = (TextView) view.findViewById(R.id.loadmore);
    }

    /**
     * Text and spinner together; any earlier hiding of the progress bar is undone.
     */
    public void showMessage(int resId) {
        loadingText.setText(resId);
        progressBar.setVisibility(VISIBLE);
    }

    public void showMessage(String text) {
        loadingText.setText(text);
        progressBar.setVisibility(VISIBLE);
    }

    public void showTextOnly(int resId) {
        loadingText.setText(resId);
        progressBar.setVisibility(GONE);
    }

    public void showTextOnly(String text) {
        loadingText.setText(text);
        progressBar.setVisibility(GONE);
    }

    /**
     * Same effect as showTextOnly: sets the text and hides the spinner.
     */
    public void showStaticText(int resId) {
        loadingText.setText(resId);
        progressBar.setVisibility(GONE);
    }

    public void showStaticText(String text) {
        loadingText.setText(text);
        progressBar.setVisibility(GONE);
    }
}
