/*
 * Vertical banner that rotates through a list of styled strings using two stacked TextViews. Every
 * 3000 ms a self-reposting Runnable swaps which view leaves and which enters, assigns them the
 * current and next items and animates translationY over 300 ms. setList must come before
 * startScroll, and stopScroll removes the pending Runnable. The Handler is bound to the thread
 * that constructs the view.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import java.util.List;

public class ScrollTextView extends LinearLayout {
    private TextView topBannerText;
    private TextView bottomBannerText;
    /**
     * Flips on each tick. When true, the top view slides out upward and the bottom view slides in;
     * when false, the roles reverse.
     */
    private boolean showingFirst = false;
    private int currentIndex = 0;
    /**
     * Translation distance in pixels for both views. It is fixed here, not derived from the view
     * height.
     */
    private int scrollDistance = 100;
    private Handler handler;
    private boolean isScrolling = false;
    private List<SpannableString> textList;
    private Runnable scrollRunnable;
    private int topTranslateFrom;
    private int topTranslateTo;
    private int bottomTranslateFrom;
    private int bottomTranslateTo;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.widget_scroll_text_layout, this);
        topBannerText = (TextView) view.findViewById(R.id.tv_banner1);
        bottomBannerText = (TextView) view.findViewById(R.id.tv_banner2);
        this.handler = new Handler();
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                showingFirst = !showingFirst;
                // The last index holds the copy of the first item added by setList, so the index
                // resets to 0 there. Example: [A,B,C] becomes [A,B,C,A]; ticks show A→B, B→C and
                // C→A, then currentIndex is 3 and resets, giving A→B again with no visible jump.
                if (currentIndex == textList.size() - 1) {
                    currentIndex = 0;
                }
                // The outgoing view gets the item at currentIndex and the incoming view gets the
                // one after it, so each tick advances the index by exactly one.
                if (showingFirst) {
                    topBannerText.setText(textList.get(currentIndex++));
                    bottomBannerText.setText(textList.get(currentIndex));
                } else {
                    bottomBannerText.setText(textList.get(currentIndex++));
                    topBannerText.setText(textList.get(currentIndex));
                }

                topTranslateFrom = showingFirst ? 0 : scrollDistance;
                topTranslateTo = showingFirst ? -scrollDistance : 0;
                ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topBannerText, "translationY", topTranslateFrom, topTranslateTo);
                topAnimator.setDuration(300).start();

                bottomTranslateFrom = showingFirst ? scrollDistance : 0;
                bottomTranslateTo = showingFirst ? 0 : -scrollDistance;
                ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomBannerText, "translationY", bottomTranslateFrom, bottomTranslateTo);
                bottomAnimator.setDuration(300).start();

                // Re-posts itself, so scrolling continues until stopScroll removes the callback.
                handler.postDelayed(scrollRunnable, 3000);
            }
        };
    }

    public List<SpannableString> getList() {
        return textList;
    }

    public void setList(List<SpannableString> list) {
        this.textList = list;
        currentIndex = 0;
        // repeat the first item at the end so the loop wraps smoothly
        if (list.size() > 1) {
            // Adds to the caller's list in place, so the passed list and getList both contain the
            // extra copy of the first item.
            list.add(list.get(0));
        }
    }

    public void startScroll() {
        // Shows the first item at once and needs a non-empty list. isScrolling keeps repeated
        // calls from posting a second Runnable, which would double the tick rate.
        topBannerText.setText(textList.get(0));
        if (textList.size() > 1) {
            if (!isScrolling) {
                isScrolling = true;
                handler.postDelayed(scrollRunnable, 3000);
            }
        } else {
            isScrolling = false;
        }
    }

    public void stopScroll() {
        if (handler != null) {
            // Only the pending tick is removed; animations already started run to their end.
            handler.removeCallbacks(scrollRunnable);
        }
        isScrolling = false;
    }
}
