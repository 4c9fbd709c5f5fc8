/*
 * Pairs an ImageView with a selected flag so image-picking code can track which image is chosen;
 * the flag starts false and is not tied to the view's own state.
 */
package com.midenia.choiassociatedpress.talk.model;

import android.widget.ImageView;

/**
 * 选择图片用的类, 表示该图片是否被选中
 */
public class SelectableImage {

    private ImageView imageView;
    private boolean selected;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
