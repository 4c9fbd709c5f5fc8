/*
 * Vertical, horizontally centred placeholder made of an icon, a hint text and an optional login
 * button, inflated from widget_hint_layout and configured from HintLayout XML attributes. The
 * icon's resource id is kept so applySkin can reload it through SkinCompatResources after a skin
 * change. Text and button visibility can be changed later through the setters, and tapping the
 * button opens UserLoginActivity.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;

import skin.support.widget.SkinCompatSupportable;

public class HintLayout extends LinearLayout implements SkinCompatSupportable {

    private TextView hintText;
    private TextView loginButton;
    private ImageView iconView;
    /**
     * Icon resource id; 0 means no icon, and applySkin then clears the image.
     */
    private int drawableResId;

    public HintLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Attributes are read by index in the styleable's order: 0 icon, 1 hint text, 2 login
        // button visibility. Missing ones give no icon, null text and a hidden button.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HintLayout);
        drawableResId = array.getResourceId(0, 0);
        String hintText = array.getString(1);
        boolean loginButtonShow = array.getBoolean(2, false);
        // The values are already copied to locals, so the array can be recycled before inflating.
        array.recycle();
        LayoutInflater.from(context).inflate(R.layout.widget_hint_layout, this);
        iconView = (ImageView) findViewById(R.id.iv_pic);
        this.hintText = (TextView) findViewById(R.id.tv_hint_text);
        this.loginButton = (TextView) findViewById(R.id.tv_login);
        this.hintText.setText(hintText);
        this.loginButton.setVisibility(loginButtonShow ? VISIBLE : GONE);
        this.loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLoginActivity.showActivity(getContext());
            }
        });
        // This must run after iconView is found, since applySkin writes to it.
        applySkin();
    }

    @Override
    public void applySkin() {
        if (drawableResId != 0) {
            iconView.setImageDrawable(skin.support.content.res.SkinCompatResources.getDrawable(getContext(), drawableResId));
        } else {
            iconView.setImageDrawable(null);
        }
    }

    public void setDrawableResources(@DrawableRes int drawableResources) {
        drawableResId = drawableResources;
        // The new icon shows at once and is reloaded again on later skin changes.
        applySkin();
    }

    public void setText(String text) {
        hintText.setText(text);
    }

    public void setLoginButtonShow(boolean show) {
        loginButton.setVisibility(show ? VISIBLE : GONE);
    }
}
