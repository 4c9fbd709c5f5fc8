/*
 * A checkable option row for gender, built on SkinCompatLinearLayout. It inflates a key text view
 * and a check icon. When built from XML, it reads the key and the initial checked state from
 * styled attributes and applies them through the public setters. setChecked stores the flag and
 * sets the icon's background, with each drawable pair resolved through
 * CommonUtils.selectByThemeInt.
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

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 性别
 *
 */
public class SexCheckedView extends SkinCompatLinearLayout {

    TextView keyView;
    ImageView checkedIcon;
    /**
     * Mirrors the last setChecked call. The icon only changes when setChecked runs, so a view
     * built from code shows the layout's default icon until then.
     */
    boolean checked;
    public SexCheckedView(Context context) {
        super(context);
        initView();
    }

    public SexCheckedView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
        applyAttributes(attr);
    }

    public SexCheckedView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView();
        applyAttributes(attr);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_sex_checked_view, this);
        keyView = (TextView) findViewById(R.id.tv_key);
        checkedIcon = (ImageView) findViewById(R.id.iv_checked);
    }

    private void applyAttributes(AttributeSet attr) {
        // Reads the simple_checked_view styleable: index 0 is the key text, and index 1 is the
        // checked flag, which defaults to false.
        TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.simple_checked_view);
        @NonNull String key = emptyIfNull(typedArray.getString(0));
        boolean checked = typedArray.getBoolean(1, false);
        setKey(key);
        // Going through setChecked keeps the field and the icon in step, including for the value
        // from XML.
        setChecked(checked);
        typedArray.recycle();
    }

    private static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }

    public void setKey(@NonNull String key) {
        keyView.setText(key);
    }

    public String getKey() {
        return keyView.getText().toString();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            checkedIcon.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.button_choice_choice, R.drawable.button_choice_choice_white));
        } else {
            checkedIcon.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.button_choice_no_choice, R.drawable.button_choice_no_choice_white));
        }
    }

    public boolean getChecked() {
        return checked;
    }
}
