/*
 * Compound row of a label and a check-mark image inflated into this LinearLayout. The two XML
 * constructors read a key string and a checked flag from the simple_checked_view styleable, while
 * the context-only constructor reads no attributes. setChecked keeps the checked field and the
 * image's visibility in step: the mark shows when true and is removed (GONE) when false. getKey
 * reads the text back from the label.
 */
package com.midenia.choiassociatedpress.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppStyleables;
import com.midenia.choiassociatedpress.R;

public class SimpleCheckedView extends LinearLayout {
    TextView keyView;
    ImageView checkedView;

    boolean checked;

    public SimpleCheckedView(Context context) {
        super(context);
        initViews();
    }

    public SimpleCheckedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        readAttributes(attrs);
    }

    public SimpleCheckedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        readAttributes(attrs);
    }

    private void initViews(){
        // Inflating with this as the root attaches the layout's views directly to this layout, so
        // findViewById can find them right after.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_simple_checked_view, this);
        keyView = (TextView) findViewById(R.id.tv_key);
        checkedView = (ImageView) findViewById(R.id.iv_checked);
    }

    private void readAttributes(AttributeSet attrs){
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppStyleables.AttrStyleables.simple_checked_view);
        // Values are read by position: index 0 is the key and index 1 the checked flag, so the
        // styleable array's order must match. A missing key becomes "" and a missing flag false,
        // and the array is recycled once both are applied.
        int index = 0;
        String key = nullToEmpty(a.getString(index++));
        boolean checked = a.getBoolean(index++, false);

        setKey(key);
        setChecked(checked);
        a.recycle();
    }

    private static String nullToEmpty(String s){
        return s == null?"":s;
    }

    public void setKey(@NonNull String key){
        keyView.setText(key);
    }

    public String getKey(){
        return keyView.getText().toString();
    }

    public void setChecked(boolean checked){
        this.checked = checked;
        checkedView.setVisibility(checked?VISIBLE:GONE);
    }

    public boolean getChecked(){
        return this.checked;
    }
}
