/*
 * Acts as a radio group for MenuCell children, keyed by view id: only the cell whose id equals
 * checkId is shown as checked. Each MenuCell gets its state and this view as its click listener
 * when it is added. A click, or setCheckId with a new id, recolours all cells and then informs the
 * listener. The starting id comes from an XML attribute, which is read in the constructor.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.midenia.choiassociatedpress.AppResources;

public class MenuCheck extends LinearLayout implements OnClickListener {

	private OnCheckChangeListener listener;
	private int checkId;

	public int getCheckId() {
		return checkId;
	}

	/**
	 * Ignored when the id is already selected; otherwise every MenuCell is recoloured before the
	 * listener is told, so the listener sees the final state.
	 */
	public void setCheckId(int id) {
		if (id != this.checkId) {
			this.checkId = id;
			int count = this.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = this.getChildAt(i);
				if (view instanceof MenuCell) {
					MenuCell menuCell = (MenuCell) view;
					if (menuCell.getId() == id) {
						menuCell.setCheck(true);
					} else {
						menuCell.setCheck(false);
					}
				}
			}
			if (this.listener != null) {
				this.listener.onCheckChanged(id);
			}
		}
	}

	/**
	 * Selects by child position instead of id and does not notify the listener. The index must be
	 * a valid child index; children that are not MenuCells still count toward the index.
	 */
	public void setCheckIndex(int index) {
		this.checkId = this.getChildAt(index).getId();
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = this.getChildAt(i);
			if (view instanceof MenuCell) {
				MenuCell menuCell = (MenuCell) view;
				if (index == i) {
					menuCell.setCheck(true);
				} else {
					menuCell.setCheck(false);
				}
			}
		}

	}



	public OnCheckChangeListener getMenuCheckInterface() {
		return listener;
	}

	public void setMenuCheckInterface(OnCheckChangeListener listener) {
		this.listener = listener;
	}


	public interface OnCheckChangeListener {
		void onCheckChanged(int menuId);
	}

	public MenuCheck(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.readAttributes(attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Inflated XML children arrive here after the constructor has run, so the checkId read
		// from the attributes is already known when each cell picks its state.
		super.addView(child, index, params);
		if (child instanceof MenuCell) {
			MenuCell menuCell = (MenuCell) child;
			if (menuCell.getId() == this.checkId) {
				menuCell.setCheck(true);
			} else {
				menuCell.setCheck(false);
			}
			menuCell.setOnClickListener(this);
		}
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray a = this.getContext().obtainStyledAttributes(attrs,
				AppResources.Styleable.MenuCheck); // 获取自定义属性
		// -1 when the attribute is missing.
		this.checkId = a.getResourceId(0, -1);
		a.recycle();
	}

	@Override
	public void onClick(View v) {
		// Unlike setCheckId, a click on the cell that is already selected still notifies the
		// listener.
		this.checkId = v.getId();
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = this.getChildAt(i);
			if (view instanceof MenuCell) {
				MenuCell menuCell = (MenuCell) view;
				if (menuCell.getId() == this.checkId) {
					menuCell.setCheck(true);
				} else {
					menuCell.setCheck(false);
				}
			}
		}
		if (this.listener != null) {
			this.listener.onCheckChanged(this.checkId);
		}
	}

}
