/*
 * Inflates its layout into itself, looks up seven child views once and keeps them in final fields.
 * Getters hand the views out so screens can restyle them, and setters wire text and clicks. As a
 * NavigationBar it supplies the title, the right text action with its listener and the right
 * image, so code holding only that interface can drive the bar. This class sets no listener on the
 * right image; callers reach it through getRightImageView.
 */
package com.midenia.choiassociatedpress.common.widget.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

/**
 * The title bar of the web screens: back arrow, title, a right text or image action, the
 * privilege entry of the points mall and a bottom line.
 */
public class SimpleNavigationView extends FrameLayout implements NavigationBar {

    private final RelativeLayout parentLayout;
    private final ImageView leftImage;
    private final TextView titleText;
    private final TextView rightText;
    private final ImageView rightImage;
    private final TextView privilegeView;
    private final View lineView;

    public SimpleNavigationView(Context context) {
        this(context, null);
    }

    public SimpleNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this FrameLayout, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_simple_navigation_view, this, true);
        parentLayout = (RelativeLayout) findViewById(R.id.nav_parent_layout);
        leftImage = (ImageView) findViewById(R.id.nav_left_image);
        titleText = (TextView) findViewById(R.id.nav_title_text);
        rightText = (TextView) findViewById(R.id.nav_right_text);
        rightImage = (ImageView) findViewById(R.id.nav_right_image);
        privilegeView = (TextView) findViewById(R.id.nav_privilege);
        lineView = findViewById(R.id.nav_line);
    }

    public RelativeLayout getParentLayoutView() {
        return parentLayout;
    }

    public ImageView getLeftImageView() {
        return leftImage;
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    public View getLineView() {
        return lineView;
    }

    public TextView getPrililegeView() {
        return privilegeView;
    }

    @Override
    public ImageView getRightImageView() {
        return rightImage;
    }

    public void setLeftDrawable(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setPrivilegeOnClickListener(View.OnClickListener listener) {
        privilegeView.setOnClickListener(listener);
    }

    @Override
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /** Shows the text action; an empty text hides it. */
    @Override
    public void setRightText(String text) {
        rightText.setText(text);
        // isEmpty is true for both null and "", and either one hides the action with GONE, so
        // neighbouring views take its space.
        rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    public void setRightOnClickListener(View.OnClickListener listener) {
        // The listener goes to the text action only, not to the right image.
        rightText.setOnClickListener(listener);
    }
}
