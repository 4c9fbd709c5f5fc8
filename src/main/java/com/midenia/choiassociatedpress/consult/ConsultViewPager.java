/*
 * A ViewPager that only stores a TouchInterceptor given through setCallBack and hands it back
 * through getCallBack; the interface lets a holder answer true or false for a MotionEvent.
 */
package com.midenia.choiassociatedpress.consult;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ConsultViewPager extends ViewPager {
	private TouchInterceptor callBack; 
	
	public ConsultViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConsultViewPager(Context context) {
		super(context);
	}
	
	public void setCallBack(TouchInterceptor callBack) { 
		this.callBack = callBack; 
	} 
	 
	public TouchInterceptor getCallBack() { 
		return callBack; 
	} 
	 
	public static interface TouchInterceptor { 
		public boolean onInterceptTouch(MotionEvent ev); 
	} 

}
