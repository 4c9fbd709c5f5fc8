/*
 * Builds the page in code. The image fills the frame, and the button, added second so it draws
 * above the image, sits at the bottom centre. Callers reach both views through the getters, and
 * GuideLayoutListener decides whether the button shows.
 */
package com.midenia.choiassociatedpress.main.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.R;

/**
 * One guide page: a full-size image with a jump button at its foot, hidden until the image is laid out.
 */
public class GuideItemView extends FrameLayout {

    private final ImageView imageView;
    private final Button btnJump;

    public GuideItemView(Context context) {
        super(context);
        imageView = new ImageView(context);
        // CENTER_CROP fills the whole page and crops whatever edges do not fit its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        btnJump = new Button(context);
        btnJump.setText(R.string.guide_jump);
        // GONE rather than INVISIBLE, so the button takes no space until a target is known.
        btnJump.setVisibility(View.GONE);
        addView(btnJump, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Button getBtnJump() {
        return btnJump;
    }
}
