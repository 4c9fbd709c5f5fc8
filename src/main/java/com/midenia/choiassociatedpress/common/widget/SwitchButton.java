/*
 * A two-state toggle in which two inflated text views stand for the on and off looks, with only
 * one of them visible at a time. Tapping the switch layout flips checked, updates which view shows
 * and then calls the listener. setSwitchStatues changes the state and the views without calling
 * the listener. The state starts unchecked.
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

public class SwitchButton extends RelativeLayout implements
		View.OnClickListener {
	private RelativeLayout switchLayout;
	private TextView onBgTextView, offBgTextView;
	private String onText = "on", offText = "off", text;
	private boolean checked = false;
	/**
	 * A no-op default lets onClick notify without a listener being set; setting null is also
	 * handled by the null check there.
	 */
	private OnCheckedChangeListener listener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(boolean isChecked) {
		}
	};

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.SwitchButton);
		// Reads the value at index 0 of the SwitchButton styleable attributes into text.
		text = typedArray.getString(0);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_switchbutton, this);
		switchLayout = (RelativeLayout) findViewById(R.id.switch_layout);
		
		onBgTextView = (TextView) findViewById(R.id.switch_on_bg_textview);
		offBgTextView = (TextView) findViewById(R.id.switch_off_bg_textview);
		switchLayout.setOnClickListener(this);
		// checked starts false here, so the off view is the one shown first.
		updateState();
	}
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		this.listener = listener;
	}

	private void updateState() {
		if (checked) {
			onBgTextView.setVisibility(View.VISIBLE);

			offBgTextView.setVisibility(View.GONE);
		} else {
			onBgTextView.setVisibility(View.GONE);

			offBgTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only switch_layout has this listener, so only that case runs.
		switch (v.getId()) {
			case R.id.switch_layout:
				// The state flips before the views update and before the listener runs, so the
				// callback always receives the new state.
				checked = !checked;
				updateState();
				if(listener!=null){
					listener.onCheckedChanged(checked);
				}
				break;
		}
	}
	public boolean getSwitchStatues(){
		return checked;
	}
	/**
	 * Updates the views only; no listener is called, so code setting the state itself does not get
	 * its own change echoed back.
	 */
	public void setSwitchStatues(boolean checked){
		this.checked = checked;
		updateState();
	}
	public interface OnCheckedChangeListener{
		public void onCheckedChanged(boolean isChecked);
	}
}
