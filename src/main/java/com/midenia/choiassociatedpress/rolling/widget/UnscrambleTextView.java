/*
 * Shows a label with two states chosen by setupView. A value of zero gives a loading state with a
 * theme-dependent background and grey text; any other value gives a ready state whose background
 * and text colour are the same in both themes. All other constructors delegate to the two-argument
 * one, which inflates the layout into this view and looks up the root, title and image.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

public class UnscrambleTextView extends RelativeLayout {

    private LinearLayout rootView;
    private TextView titleView;
    private ImageView imageView;
    private Context context;

    public UnscrambleTextView(Context context) {
        this(context,null);
        this.context=context;

    }

    /**
     * The int argument is ignored; this builds the view exactly as the single-argument constructor
     * does.
     */
    public UnscrambleTextView(Context context, int defStyleAttr) {
        this(context,null);
        this.context=context;
    }


    /**
     * defStyleAttr is dropped, so styling comes only from attrs.
     */
    public UnscrambleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
        this.context=context;
    }

    public UnscrambleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // attachToRoot is true, so the inflated root becomes a child of this RelativeLayout, and
        // the lookups below search within it.
        LayoutInflater.from(context).inflate(R.layout.item_tele_unscramble_view, this, true);
        this.rootView = (LinearLayout) findViewById(R.id.tv_unscramble_rootView);
        this.titleView = (TextView) findViewById(R.id.tv_unscramble);
        this.imageView = (ImageView) findViewById(R.id.iv_unscramble_image);
    }

    public void  setupView(int playToStartArrow){
        // Zero selects the loading state; every other value, negative ones included, selects the
        // ready state.
        if (playToStartArrow==0){
            rootView.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.shape_tele_unscramble_loading_bg, R.drawable.shape_tele_unscramble_loading_bg_white));
            titleView.setText("解读中");

            // The image is hidden in both branches, so setupView never shows it.
            imageView.setVisibility(GONE);
            titleView.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_AEB6C4_AAB0BB, R.color.skin_AEB6C4_AAB0BB_white));


        }else{
            // Both theme options name the same drawable, so the ready background does not change
            // with the theme.
            rootView.setBackgroundResource(CommonUtils.selectByThemeInt(
                     R.drawable.shape_tele_unscramble_bg_white,R.drawable.shape_tele_unscramble_bg_white));

            titleView.setText("查看解读");

            imageView.setVisibility(GONE);
            titleView.setTextColor(CommonUtils.getThemeColor(context,  R.color.skin_473420_583A1D_white,R.color.skin_473420_583A1D_white));

        }

    }
}
