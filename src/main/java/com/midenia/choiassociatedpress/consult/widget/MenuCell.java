/*
 * Draws one tab of a menu as a title with a bottom line under it. The checked state sets both
 * colours: blue title and blue line when checked, grey title and a clear line when not. The title,
 * the starting checked state and whether a grey divider shows are read from XML attributes when
 * the view is inflated. A parent such as MenuCheck switches the state through setCheck.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppResources;
import com.midenia.choiassociatedpress.R;

public class MenuCell extends LinearLayout {



	public boolean isChecked() {
		return checked;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public void setTitleTextView(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}



	public TextView getBadgeTextView() {
		return badgeTextView;
	}

	public void setBadgeTextView(TextView badgeTextView) {
		this.badgeTextView = badgeTextView;
	}

	/**
	 * Does nothing if the state is unchanged, so setting the same state twice does not recolour
	 * the views.
	 */
	public void setCheck(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			if (this.checked == true) {
				int blue = getContext().getResources().getColor(
						R.color.consult_menu_item_blue);
				bottomLine.setBackgroundColor(blue);
				titleTextView.setTextColor(blue);
			} else {
				int gray = getContext().getResources().getColor(
						R.color.consult_menu_item_gray);
				titleTextView.setTextColor(gray);
				int color = getContext().getResources().getColor(
						R.color.transparent);
				bottomLine.setBackgroundColor(color);
			}
		}
	}

	/**
	 * Colours the title and bottom line again for the checked state, from the current skin.
	 */
	public void refreshTheme() {
		// Flips the stored flag first so that setCheck sees a change and paints the original state
		// again, e.g. checked true goes to false and then setCheck(true) applies blue.
		boolean wasChecked = checked;
		checked = !wasChecked;
		setCheck(wasChecked);
	}

	private String title;
	private boolean checked;
	private boolean showDivider;
	private TextView titleTextView;
	private TextView badgeTextView;
	private View bottomLine;
	private View dividerView;

	public MenuCell(Context context) {
		super(context);
	}

	public MenuCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attributes must be read before the colour and divider choices below, because those
		// use the title, checked and showDivider fields set here.
		this.readAttributes(attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.cell_consultmain_menu_item, this);
		this.titleTextView = (TextView) this
				.findViewById(R.id.cell_consultmain_menuitem_textview_title);
		this.badgeTextView = (TextView) this.findViewById(R.id.textview_badge);
		this.bottomLine = findViewById(R.id.cell_bottom_seperateline);
		this.dividerView = findViewById(R.id.cell_gray_dividing);
		if (showDivider == true) {
			this.dividerView.setVisibility(View.VISIBLE);
		} else {
			this.dividerView.setVisibility(View.GONE);
		}

		if (this.checked == true) {
			int blue = getContext().getResources().getColor(
					R.color.consult_menu_item_blue);
			this.bottomLine.setBackgroundColor(blue);
			this.titleTextView.setTextColor(blue);
		} else {
			int gray = getContext().getResources().getColor(
					R.color.consult_menu_item_gray);
			this.titleTextView.setTextColor(gray);
			// The line is cleared here from a colour resource, while setCheck resolves the same
			// colour first; both give a transparent line.
			this.bottomLine.setBackgroundResource(R.color.transparent);
		}
		this.titleTextView.setText(title);
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray a = this.getContext().obtainStyledAttributes(attrs,
				AppResources.Styleable.MenuCell); // 获取自定义属性
		// The indexes follow the order of AppResources.Styleable.MenuCell: 0 is the title, 1 the
		// starting checked state and 2 whether the divider shows; both flags default to false.
		this.title = a.getString(0);
		this.checked = a.getBoolean(1, false);
		this.showDivider = a.getBoolean(2, false);
		a.recycle();
	}
}
