/*
 * A checkable row for an investment-style option. It inflates a key text view and a check icon and
 * shows the value string of the NumWithValue passed in. It keeps that object so callers can read
 * back which option the row stands for. The checked flag is stored and mirrored by swapping the
 * icon's background between a chosen and an unchosen drawable.
 */
package com.midenia.choiassociatedpress.account.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.NumWithValue;

/**
 * 用户修改-投资风格
 *
 */
public class InvestStyleCheckedView extends LinearLayout {

    TextView keyView;
    ImageView checkedIcon;
    NumWithValue numWithKey;
    /**
     * Holds the value from the last setChecked call and is false until then; the icon keeps
     * whatever the layout gives it until setChecked runs.
     */
    boolean checked;
    public InvestStyleCheckedView(Context context) {
        super(context);
        initView();
    }

    public InvestStyleCheckedView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public InvestStyleCheckedView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_invest_style_checked_view, this);
        keyView = (TextView) findViewById(R.id.tv_key);
        checkedIcon = (ImageView) findViewById(R.id.iv_checked);
    }

    private static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }


    public void setNumWithKey(@NonNull NumWithValue numWithValue) {
        // The value field is shown as the label, and the whole object is kept for getNumWithKey.
        keyView.setText(numWithValue.value);
        numWithKey = numWithValue;
    }

    public NumWithValue getNumWithKey() {
        return numWithKey;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            checkedIcon.setBackgroundResource(R.drawable.button_choice_choice);
        } else {
            checkedIcon.setBackgroundResource(R.drawable.button_choice_no_choice);
        }
    }

    public boolean getChecked() {
        return checked;
    }
}
