/*
 * Compound view that inflates view_switchbutton into itself and shows one of two text views
 * depending on a boolean state. The constructor reads the first SwitchButton styleable attribute
 * into label, inflates the layout, looks up the children and calls updateSwitchView, so the
 * initial false state shows the off view. setSwitchStatues stores a new state and refreshes the
 * same two views, and getSwitchStatues returns the stored value.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

/**
 * @description: 切换按钮控件
 */

public class CustomClickSwitchButton extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout switchLayout;
    private TextView onBgTextView;
    private TextView offBgTextView;
    /**
     * Starts as a no-op listener rather than null; setOnCheckedChangeListener replaces it.
     */
    private OnCheckedChangeListener listener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean switchState) {

        }
    };
    private String label;
    private String onText = "on";
    private String offText = "off";
    private boolean switchStatus = false;

    public CustomClickSwitchButton(Context context) {
        this(context, null);
    }

    public CustomClickSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取Styleable中定义的属性信息
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.SwitchButton);
        // Index 0 is the first attribute listed in the SwitchButton styleable.
        label = a.getString(0);

        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(infService);

        // Inflating with this as root attaches the layout's views as children, which the
        // findViewById calls below depend on.
        li.inflate(R.layout.view_switchbutton, this);
        switchLayout = (RelativeLayout) findViewById(R.id.switch_layout);
        onBgTextView = (TextView) findViewById(R.id.switch_on_bg_textview);
        offBgTextView = (TextView) findViewById(R.id.switch_off_bg_textview);
        updateSwitchView();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Exactly one of the two views is visible: true shows the on view, false the off view, and
     * GONE takes the hidden one out of layout entirely.
     */
    private void updateSwitchView() {
        if (switchStatus) {
            onBgTextView.setVisibility(View.VISIBLE);
            offBgTextView.setVisibility(View.GONE);
        } else {
            onBgTextView.setVisibility(View.GONE);
            offBgTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    public boolean getSwitchStatues() {
        return this.switchStatus;
    }

    public void setSwitchStatues(boolean switchStatus) {
        // The field is stored before the refresh because updateSwitchView reads it.
        this.switchStatus = switchStatus;
        updateSwitchView();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean state);
    }

}
