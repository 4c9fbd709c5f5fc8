/*
 * A keyword chip that inflates item_keywords into itself and forwards text, text color, background
 * and image visibility to the inflated TextView and ImageView. It also stores an integer key id
 * and hands it back as a string. Its touch overrides only log each gesture phase and the result,
 * and leave dispatch and handling to RelativeLayout.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

public class KeywordsTextView extends RelativeLayout {

    private RelativeLayout rootLayout;
    private TextView flexboxText;
    private ImageView imageView;
    /**
     * Held as an int but returned by getKeyId as its decimal string. It stays 0 until setKeyId is
     * called.
     */
    private int keyId;

    public KeywordsTextView(Context context) {
        this(context, null);
    }

    /**
     * Forwards to the two-argument constructor, so the layout is inflated and the views are looked
     * up exactly once, whichever constructor is used.
     */
    public KeywordsTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public KeywordsTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this (true) makes the inflated tree a child of this layout, which the
        // findViewById calls in initViews depend on. Calling initViews before inflating would
        // leave every view field null.
        LayoutInflater.from(context).inflate(R.layout.item_keywords, this, true);
        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        flexboxText = (TextView) findViewById(R.id.tv_flexbox);
        imageView = (ImageView) findViewById(R.id.image);
    }


    public void setText(String text) {
        flexboxText.setText(text);
    }

    public void setImageVisibility(int visibility) {
        imageView.setVisibility(visibility);
    }

    /**
     * Returned as a plain View, so callers can attach listeners or change visibility without
     * touching the text.
     */
    public View getImageView() {
        return imageView;
    }

    public void setTextColor(int color) {
        flexboxText.setTextColor(color);
    }

    public void setTextBackgroud(Drawable drawable) {
        flexboxText.setBackground(drawable);
    }

    public void setKeyId(int id) {
        this.keyId = id;
    }

    /**
     * String concatenation yields the decimal form, so an id of 42 returns "42" and an unset id
     * returns "0".
     */
    public String getKeyId() {
        return keyId + "";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        Log.i("touchsort","dispatchTouchEvent: ");
        switch (action){
            case MotionEvent.ACTION_UP:
                Log.i("CaiLianPress", "KeywordsTextView dispatchTouchEvent :  ACTION_UP");
                break;
            case MotionEvent.ACTION_DOWN:
                Log.i("CaiLianPress", "KeywordsTextView dispatchTouchEvent :  ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("CaiLianPress", "KeywordsTextView dispatchTouchEvent :  ACTION_MOVE");
                break;
        }
        // Whether the event is handled comes entirely from RelativeLayout, which routes it to
        // children first. The logging before this line does not change which view receives the
        // event.
        boolean b = super.dispatchTouchEvent(ev);
        Log.i("CaiLianPress", "KeywordsTextView dispatchTouchEvent: b == " + b);
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Log.i("CaiLianPress", "KeywordsTextView onTouchEvent :  ACTION_UP");
                break;
            case MotionEvent.ACTION_DOWN:
                Log.i("CaiLianPress", "KeywordsTextView onTouchEvent :  ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("CaiLianPress", "KeywordsTextView onTouchEvent :  ACTION_MOVE");
                break;
        }
        // RelativeLayout's default handling decides whether the event is consumed. As with any
        // View, it consumes the event only when this view is clickable or long-clickable.
        boolean b = super.onTouchEvent(event);
        Log.i("CaiLianPress", "KeywordsTextView onTouchEvent: b == " + b);
        return b;//true不会继续往上传递，false会继续往上传递
    }

}
