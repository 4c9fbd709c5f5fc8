/*
 * Single search-history row inflated from a layout, showing a term and a delete button. Pressing
 * delete reports the term currently shown in the name text to the registered listener, so
 * setItemName must have been called for the callback to carry the right value.
 */
package com.midenia.choiassociatedpress.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

public class SearchHistoryItemView extends RelativeLayout {
    private ImageView deleteButton;
    private TextView nameText;
    private View divider;

    private OnDeleteClickListener deleteListener;

    /**
     * Callback receiving the text of the row whose delete button was pressed.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(String item);
    }

    public SearchHistoryItemView(Context context) {
        super(context);
        initViews();
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_history_item, this);
        deleteButton = (ImageView) findViewById(R.id.bt_delete);
        nameText = (TextView) findViewById(R.id.tv_name);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing.
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(nameText.getText().toString());
                }
            }
        });
        divider = findViewById(R.id.view_line);
    }

    public void setItemName(String historyItem) {
        nameText.setText(historyItem);
    }
    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setItemDeteleClick(OnDeleteClickListener listener) {
        deleteListener = listener;
    }
}
