/*
 * Shows a plate's review as one styled line of text and hides the text view when the review is
 * empty. setItemData clears and rebuilds the text on every call: an icon, then the review in a
 * theme colour, then a grey suffix with the review date if setScrollable(true) was called before
 * it. The two inner spans only restyle the text, and their click handlers do nothing.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DrawableTextUtils;
import com.midenia.choiassociatedpress.vip.model.StockPlate;

import java.util.Date;

import platform.util.DateFormatter;

import skin.support.widget.SkinCompatRelativeLayout;

public class DecipherFooterItem extends SkinCompatRelativeLayout implements DecipherItem{
    /**
     * Kept for the inner spans, which read theme colours from it each time the text is drawn.
     */
    private Context context;
    private TextView appraiseText;
    /**
     * Set only through setScrollable and read at the next setItemData, so setScrollable must come
     * first to take effect.
     */
    private boolean showLatest;

    public DecipherFooterItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DecipherFooterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DecipherFooterItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.decipher_footer_item_view, this);
        appraiseText = (TextView) findViewById(R.id.tv_plate_appraise);
    }

    @Override
    public void setItemData(@NonNull StockPlate stockPlate) {
        // Cleared first because every later step appends; without this a reused view would stack
        // text from earlier plates.
        appraiseText.setText("");
        if (!TextUtils.isEmpty(stockPlate.plateReview)) {
            DrawableTextUtils.appendDrawableIcon(getContext(), appraiseText, R.drawable.plate_appraise, 43, 12);
            // The review is padded with two leading spaces and one trailing space, which separates
            // it from the icon appended just before.
            SpannableString appraiseString = new SpannableString("  " + stockPlate.plateReview + " ");

            appraiseString.setSpan(new AppraiseSpan(), 0, appraiseString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            appraiseText.append(appraiseString);

            if (showLatest) {
                // reviewTime is in seconds and Date wants milliseconds, so 1500000000 becomes
                // 1500000000000; the long literal keeps the product in long arithmetic.
                SpannableString latestString = new SpannableString("(" + DateFormatter.format(new Date(stockPlate.reviewTime * 1000L), "yyyy年MM月dd日") + " 最新点评）");
                latestString.setSpan(new LatestSpan(), 0, latestString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                appraiseText.append(latestString);
            }
            appraiseText.setVisibility(View.VISIBLE);
        }else{
            appraiseText.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the review with a theme-dependent colour and turns off the underline that a
     * ClickableSpan draws by default.
     */
    class AppraiseSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(CommonUtils.getThemeColor(context, R.color.skin_common_decipher_comment, R.color.skin_common_decipher_white));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Styled the same way as AppraiseSpan, but with one grey colour for both themes.
     */
    class LatestSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(CommonUtils.getThemeColor(context, R.color.cailianshe_new_light_grey, R.color.cailianshe_new_light_grey));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public LimitUpDecipherScrollView getItemScrollTitle() {
        // The footer has no horizontally scrolling title, so callers get null here and must check
        // for it.
        return null;
    }

    @Override
    public void setScrollable(@NonNull boolean isScrollable) {
        // In the footer this flag only decides whether the date suffix is shown.
        showLatest = isScrollable;
    }
}
