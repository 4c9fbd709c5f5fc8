/*
 * A topic chip that inflates a text view and an image view and exposes setters for text, colour,
 * background and image visibility. It holds a numeric key id that it returns as a string. Its
 * touch overrides only log each down, move and up action and pass the result of the default
 * handling through unchanged.
 */
package com.midenia.choiassociatedpress.rolling.widget;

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

public class TopicTextView extends RelativeLayout {
    private RelativeLayout rootLayout;
    private TextView textView;
    private ImageView imageView;
    private int keyId;

    /**
     * Must run after inflation, since it looks the child views up inside the inflated layout.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.layout_root);
        textView = (TextView) findViewById(R.id.tv_flexbox);
        imageView = (ImageView) findViewById(R.id.image);
    }


    public TopicTextView(Context context) {
        this(context, null);
    }

    /**
     * defStyleAttr is ignored; this delegates to the two-argument constructor.
     */
    public TopicTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public TopicTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_topic_words, this, true);
        bindViews();
    }



    public void setText(String topic) {
        textView.setText(topic);
    }

    public void setImageVisibility(int visibility) {
        imageView.setVisibility(visibility);
    }

    public View getImageView() {
        return (View) imageView;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextBackgroud(Drawable drawable) {
        textView.setBackground(drawable);
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    /**
     * The int key is returned as its decimal string, so 0 is returned when no key was set.
     */
    public String getKeyId() {
        return keyId + "";
    }

    /**
     * Logging only; the switch does not change dispatch, and the default result is returned as is.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        Log.i("touchsort", "dispatchTouchEvent: ");
        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                Log.i("CaiLianPress", "KeywordsTextView dispatchTouchEvent :  ACTION_DOWN");
                break;
            case (MotionEvent.ACTION_MOVE):
                Log.i("CaiLianPress", "KeywordsTextView dispatchTouchEvent :  ACTION_MOVE");
                break;
            case (MotionEvent.ACTION_UP):
                Log.i("CaiLianPress", "KeywordsTextView dispatchTouchEvent :  ACTION_UP");
                break;
        }
        boolean b = super.dispatchTouchEvent(ev);
        Log.i("CaiLianPress", "KeywordsTextView dispatchTouchEvent: b == " + b);
        return b;
    }

    /**
     * Like dispatchTouchEvent, this only logs; whether the event is consumed is decided by
     * RelativeLayout's default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case (MotionEvent.ACTION_DOWN):
                Log.i("CaiLianPress", "KeywordsTextView onTouchEvent :  ACTION_DOWN");
                break;
            case (MotionEvent.ACTION_MOVE):
                Log.i("CaiLianPress", "KeywordsTextView onTouchEvent :  ACTION_MOVE");
                break;
            case (MotionEvent.ACTION_UP):
                Log.i("CaiLianPress", "KeywordsTextView onTouchEvent :  ACTION_UP");
                break;
        }
        boolean b = super.onTouchEvent(event);
        Log.i("CaiLianPress", "KeywordsTextView onTouchEvent: b == " + b);
        return b;
    }
}
