/*
 * A key/value row for personal info, built on SkinCompatLinearLayout. It inflates key and value
 * text views and a right-hand icon, and when built from XML it fills the two texts from styled
 * attributes. Setting a value later also sets the icon, with the drawable chosen through
 * CommonUtils.selectByThemeInt. updateKeyColor recolours the key when it is called.
 */
package com.midenia.choiassociatedpress.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

import platform.util.NullChecks;

import skin.support.widget.SkinCompatLinearLayout;

public class PersonalInfoView extends SkinCompatLinearLayout {

    TextView keyView;
    TextView valueView;
    ImageView rightIcon;

    public PersonalInfoView(Context context) {
        super(context);
        initView();
    }

    public PersonalInfoView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
        applyAttributes(attr);
    }

    public PersonalInfoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView();
        applyAttributes(attr);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_personal_info_view, this);
        keyView = (TextView) findViewById(R.id.tv_key);
        valueView = (TextView) findViewById(R.id.tv_value);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
    }

    private void applyAttributes(AttributeSet attr) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.personal_info_view);
        // Index 0 is the key text and index 1 the value text of the personal_info_view styleable;
        // an absent attribute becomes an empty string.
        @NonNull String keyText = emptyIfNull(typedArray.getString(0));
        @NonNull String valueText = emptyIfNull(typedArray.getString(1));

        keyView.setText(keyText);
        valueView.setText(valueText);
        typedArray.recycle();
    }

    private static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }

    @NonNull
    public String getValue() {
        return valueView.getText().toString();
    }

    public void setValue(@NonNull String value) {

        NullChecks.requireNonNull(value);
        valueView.setText(value);
        // The icon is set here rather than in initView, so a row whose value was never set keeps
        // the icon from the layout.
        rightIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.search_next_red, R.drawable.search_next_red_white));

    }

    public void updateKeyColor() {
        // Both colour resources are passed to CommonUtils.getThemeColor and the colour it returns
        // is used. This class never calls the method itself.
        keyView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_setting_font_grey, R.color.skin_setting_font_grey_white));
    }

    public ImageView getRightImag() {
        return rightIcon;
    }
}
