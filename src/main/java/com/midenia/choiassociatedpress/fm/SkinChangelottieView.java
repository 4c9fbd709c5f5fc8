/*
 * Lottie animation view that takes part in the skin support library's refresh. When the skin
 * changes, applySkin forwards the event to a listener that subclasses or same-package code set
 * through setOnSkinChangeLinsenter.
 */
package com.midenia.choiassociatedpress.fm;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 支持皮肤属性加梢的带动画播放栏
 */
public class SkinChangelottieView extends LottieAnimationView implements skin.support.widget.SkinCompatSupportable {
    private SkinChangeListener skinChangeListener;


    public SkinChangelottieView(Context context) {
        super(context);
    }

    public SkinChangelottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinChangelottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is called without a null check, so it must be set before any skin is applied.
     */
    @Override
    public void applySkin() {
        skinChangeListener.onSkinChanged();
    }


    protected void setOnSkinChangeLinsenter(SkinChangeListener linsenter){
        skinChangeListener = linsenter;
    }


    protected interface SkinChangeListener{
        void onSkinChanged();
    }
}
