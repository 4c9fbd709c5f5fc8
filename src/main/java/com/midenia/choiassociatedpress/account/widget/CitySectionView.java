/*
 * A section title for the city list. Each constructor inflates a layout with one text view into
 * this vertical LinearLayout and sizes it as a list item, full width with wrapped height. Unlike
 * the cell, the title text is not kept in a field; setText writes it straight to the view.
 */
package com.midenia.choiassociatedpress.account.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import platform.util.NullChecks;

/**
 * 城市选择的分区title
 */
public class CitySectionView extends LinearLayout {

    private TextView titleView;

    public CitySectionView(Context context) {
        super(context);
        initView();
    }

    public CitySectionView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public CitySectionView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_city_section_view, this);
        titleView = (TextView) findViewById(R.id.tv);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setText(@NonNull String text) {
        // The text is passed to the null check before it reaches the view.
        NullChecks.requireNonNull(text);
        titleView.setText(text);
    }
}
