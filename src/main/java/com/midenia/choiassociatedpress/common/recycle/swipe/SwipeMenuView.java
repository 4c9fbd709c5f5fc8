/*
 * Turns a SwipeMenu into a row of centred TextView buttons and reports taps on them. bindMenu
 * clears the old buttons, stores the row layout, listener and side, and tags each button with its
 * index. onClick wraps that index, the side and the holder's adapter position in a
 * SwipeAdapterHelper for the listener.
 */
package com.midenia.choiassociatedpress.common.recycle.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The buttons of one side's swipe menu, made from a SwipeMenu's items.
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * Set by setViewHolder; without it, taps report RecyclerView.NO_POSITION.
     */
    private RecyclerView.ViewHolder viewHolder;
    private SwipeMenuLayout menuLayout;
    private OnMenuItemClickListener itemClickListener;
    private int direction;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewHolder(RecyclerView.ViewHolder holder) {
        viewHolder = holder;
    }

    public void setItemClickListener(OnMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Shows the menu's items as buttons; direction is 1 for the left menu, -1 for the right. */
    public void bindMenu(SwipeMenu menu, SwipeMenuLayout layout, OnMenuItemClickListener listener, int direction) {
        // Removing first lets a recycled row be bound again without keeping the previous item's
        // buttons.
        removeAllViews();
        menuLayout = layout;
        itemClickListener = listener;
        this.direction = direction;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getText());
            button.setTextColor(item.getTextColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
            if (item.getBackground() != null) {
                button.setBackground(item.getBackground());
            }
            // The index tag is how onClick knows which item was tapped.
            button.setTag(i);
            button.setOnClickListener(this);
            addView(button, new LayoutParams(item.getWidth(), item.getHeight()));
        }
        if (layout != null) {
            // The row places its menus by their measured width, so it must measure again after the
            // buttons change.
            layout.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Reading the position at tap time gives the row's current place even after items
            // above it have moved.
            int adapterPosition = viewHolder == null ? RecyclerView.NO_POSITION : viewHolder.getAdapterPosition();
            itemClickListener.onItemClick(new SwipeAdapterHelper(menuLayout, direction, (Integer) v.getTag(), adapterPosition));
        }
    }
}
