/*
 * A list row for city selection. Each constructor inflates a layout holding a text view and a
 * splitter view into this vertical LinearLayout and gives it list-item layout params. Callers then
 * set the shown text, toggle the splitter and mark the row chosen. The last text set is kept in a
 * field, so getText returns it without reading the view back.
 */
package com.midenia.choiassociatedpress.account.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import platform.util.NullChecks;

/**
 * 城市选择的cell
 */
public class CityCellView extends LinearLayout {

    int titleColor = getResources().getColor(R.color.skin_common_title);
    int attentionColor = getResources().getColor(R.color.skin_user_modify_attention_item);
    int cellBgColor = getResources().getColor(R.color.skin_personal_city_cell_bg);
    int commonTopColor = getResources().getColor(R.color.skin_personal_common_top);


    private TextView textView;
    private View splitterView;

    public CityCellView(Context context) {
        super(context);
        initView();
    }

    public CityCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CityCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Starts empty so that getText returns a non-null value before setText is first called.
     */
    @NonNull
    private String text = "";

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_city_cell_view, this);
        textView = (TextView) findViewById(R.id.tv);
        splitterView = findViewById(R.id.v_splitter);
        setOrientation(LinearLayout.VERTICAL);
        // Uses AbsListView params, the kind an adapter view expects on its children; the row fills
        // the width and its height wraps the content.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    public String getText() {
        return text;
    }

    public void setText(@NonNull String text) {
        NullChecks.requireNonNull(text);
        this.text = text;
        textView.setText(text);
    }

    public void setSplitterVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden splitter takes no height.
        splitterView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setChoose(boolean choose) {
        // Only the text view is marked selected; the row itself keeps its own state.
        textView.setSelected(choose);
    }
}
