/*
 * A compound row view. Each constructor inflates one item layout into this RelativeLayout and
 * caches its title text, icon and inner LinearLayout. Callers then set the text and icon through
 * the setters without looking up the children themselves.
 */
package com.midenia.choiassociatedpress.more.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

public class UserInfoItemView extends RelativeLayout {
    private TextView titleView;
    private ImageView iconView;
    private LinearLayout parentView;

    public UserInfoItemView(Context context) {
        super(context);
        initViews();
    }

    public UserInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflating with this view as the root attaches the layout's views as its children, so the
     * findViewById calls that follow search this view's own subtree. The casts assume those ids
     * exist in the layout with these types.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.common_fragment_more_item, this);
        titleView = (TextView) findViewById(R.id.cell_more_textview_title);
        iconView = (ImageView) findViewById(R.id.cell_more_imageview_icon);
        parentView = (LinearLayout) findViewById(R.id.cell_more_linearlayout_parent);
    }

    public void setItemName(String name) {
        titleView.setText(name);
    }

    /**
     * Accepts styled text, so spans set on parts of the name are kept when it is shown.
     */
    public void setItemName(SpannableString name) {
        titleView.setText(name);
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Returns the inner LinearLayout taken from the inflated layout, so callers can work on the
     * container around the title and icon.
     */
    public LinearLayout getParentView() {
        return parentView;
    }
}
