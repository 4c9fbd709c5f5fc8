/*
 * Wraps an image and a cover overlay inside a RelativeLayout that it inflates from
 * child_round_view. Callers set the picture or reach the ImageView directly, and can show or hide
 * the overlay.
 */
package com.midenia.choiassociatedpress.talk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midenia.choiassociatedpress.R;

import skin.support.widget.SkinCompatSupportable;

public class CardViewToRoundImageView extends RelativeLayout implements SkinCompatSupportable {

    private final String tag = "CardViewToImageView";
    private ImageView imageView;
    private View coverView;

    public CardViewToRoundImageView(@NonNull Context context) {
        this(context, null);
    }

    public CardViewToRoundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardViewToRoundImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The styled attributes are obtained and recycled right away without any value being read,
        // so attributes set in XML have no effect.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CardViewToRoundImageView);
        ta.recycle();
        initView(context);
    }


    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this layout, which
        // is why they can be found through rootView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.child_round_view, this);
        imageView = (ImageView) rootView.findViewById(R.id.imageView);
        coverView = rootView.findViewById(R.id.cover);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    /**
     * GONE also removes the cover from the layout pass, not just from the drawing.
     */
    public void hideCover() {
        coverView.setVisibility( View.GONE);
    }

    public void showCover() {
        coverView.setVisibility(View.VISIBLE);
    }

    @Override
    public void applySkin() {

    }
}
