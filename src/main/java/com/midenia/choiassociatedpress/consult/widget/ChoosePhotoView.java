/*
 * An ImageView subclass with the three standard constructors and no added behaviour.
 * ChoosePhotoItemView casts its photo slot to this type, so its layout must declare it.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ChoosePhotoView extends ImageView {

    public ChoosePhotoView(Context context) {
        super(context);
    }

    public ChoosePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChoosePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
