/*
 * Static helpers that animate views in three ways. Classic view animations are started with
 * startAnimation (blink, translate, fade), property animators are built from ObjectAnimator and
 * AnimatorSet (pop-in, pulse), and ValueAnimator update listeners move views by hand (vertical
 * slide, text swap). The helpers share no state beyond the duration constants, and each call
 * builds and starts its own animators. The two sliding helpers report start and end through
 * AnimationCallback, and the activity helpers swap in push transitions from resources.
 */
package com.midenia.choiassociatedpress.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

public class AnimationHelper {
    /**
     * Callers may pass null for it, and the sliding helpers check for null before each call.
     */
    public interface AnimationCallback {
        public void onStart();

        public void onEnd();
    }

    /**
     * Drives slideViewVertically directly, and plus 50 it gives each text-swap animator 400 ms.
     */
    public static final int SLIDE_DURATION_MS = 350;
    public static final int FADE_DURATION_MS = 350;

    /**
     * overridePendingTransition only replaces the animation of the activity switch just requested,
     * so call this right after startActivity or finish.
     */
    public static void transitionPushLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void transitionPushDown(Activity activity) {
        activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_normal);
    }

    /**
     * Fades from opaque to transparent and back, forever (Animation.INFINITE repeats, in
     * REVERSE mode). It runs until stopAnimation clears it. A null view is ignored.
     */
    public static void startBlink(View v, int duration) {
        if (v != null) {
            Animation anim = new AlphaAnimation(1, 0);
            anim.setDuration(duration);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            v.startAnimation(anim);
        }
    }

    /**
     * clearAnimation stops only animations started with startAnimation, such as a blink, translate
     * or fade; property animators from popInText and the pulse helpers keep running.
     */
    public static void stopAnimation(View v) {
        if (v != null) {
            v.clearAnimation();
        }
    }

    /**
     * The deltas are absolute pixel offsets from the view's position, with a fixed 400 ms
     * duration; no fill is set, so the view jumps back when the animation ends and its layout
     * never moves.
     */
    public static void translateView(View v, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        Animation translate = new TranslateAnimation(
                fromXDelta,
                toXDelta,
                fromYDelta,
                toYDelta);
        translate.setDuration(400);
        v.startAnimation(translate);
    }

    public static void translateViewWithDuration(View v, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long duration) {
        Animation translate = new TranslateAnimation(
                fromXDelta,
                toXDelta,
                fromYDelta,
                toYDelta);
        translate.setDuration(duration);
        v.startAnimation(translate);
    }

    public static void fadeView(View v, float startAlpha, float endAlpha, int fadeDurationMs) {
        AlphaAnimation fadeAnimation = new AlphaAnimation(startAlpha, endAlpha);
        fadeAnimation.setDuration(fadeDurationMs);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        // Keeps the final alpha drawn after the animation ends, so a fade from 1 to 0 leaves the
        // view invisible while it still takes up space in layout.
        fadeAnimation.setFillAfter(true);
        v.startAnimation(fadeAnimation);
    }

    /**
     * Over 1000 ms translationY goes from 0 to -40 and stays there, while the scale grows from
     * zero to full size.
     */
    public static void popInText(TextView text) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(text, "translationY", new float[]{0.0f, -40.0f});
        ObjectAnimator scaleXin = ObjectAnimator.ofFloat(text, "scaleX", new float[]{0.0f, 1.0f});
        ObjectAnimator scaleYin = ObjectAnimator.ofFloat(text, "scaleY", new float[]{0.0f, 1.0f});
        ObjectAnimator scaleXout = ObjectAnimator.ofFloat(text, "scaleX", new float[]{1.0f, 0.0f});
        ObjectAnimator scaleYout = ObjectAnimator.ofFloat(text, "scaleY", new float[]{1.0f, 0.0f});
        set.setDuration(1000);
        // play with runs the three animators together, and the set's 1000 ms overrides the
        // duration of each.
        set.play(moveUp).with(scaleXin).with(scaleYin);
        set.start();
        // These two run outside the set: started now with a 999 ms delay and a 1 ms duration, they
        // take the scale from 1 back to 0 in the last millisecond of the pop-in.
        scaleXout.setDuration(1);
        scaleYout.setDuration(1);
        scaleXout.setStartDelay(999);
        scaleYout.setStartDelay(999);
        scaleXout.start();
        scaleYout.start();
    }

    /**
     * Both axes go 1 to 0.5 and back to 1 together over 800 ms, so the image is at half size at
     * 400 ms.
     */
    public static void pulseImage(ImageView image) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(image, "scaleX", new float[]{1.0f, 0.5f, 1.0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(image, "scaleY", new float[]{1.0f, 0.5f, 1.0f});
        set.setDuration(800);
        set.play(scaleX).with(scaleY);
        set.start();
    }

    /**
     * Same keyframes, axes and 800 ms timing as pulseImage.
     */
    public static void pulseImageAlt(ImageView image) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(image, "scaleX", new float[]{1.0f, 0.5f, 1.0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(image, "scaleY", new float[]{1.0f, 0.5f, 1.0f});
        set.setDuration(800);
        set.play(scaleX).with(scaleY);
        set.start();
    }

    public static void slideViewVertically(final boolean slideUp, final View rootBg, final View slideView, final AnimationCallback callback) {
        int height = DensityUtils.getViewHeight(slideView);
        // slideUp animates Y from -height to 0 and otherwise from 0 to -height; for a 300 px view
        // sliding up, Y runs from -300 to 0.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(slideUp ? -height : 0, slideUp ? 0 : -height);
        valueAnimator.setDuration(SLIDE_DURATION_MS);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = (float) animation.getAnimatedValue();
                // setY places the view's top edge within its parent on each frame, regardless of
                // its layout position.
                slideView.setY(y);
                // Alpha is the pixel offset divided by the animator's duration in ms, 350: at y =
                // -175 it is 1 - 175 / 350 = 0.5, and at y = 0 it is 1.
                rootBg.setAlpha(1.0f - Math.abs(y) / animation.getDuration());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null)
                    callback.onEnd();
            }
        });
        valueAnimator.start();
    }

    /**
     * Slides current up and out while next, already showing the new text, slides up into the same
     * place, both over 400 ms; at the end current takes the new text and returns to rest.
     */
    public static void replaceTextWithSlide(Context context, final TextView current, final TextView next, final String text, final AnimationCallback callback) {
        int height = DensityUtils.dip2px(context, 18);
        // next is made visible, pushed one offset below its resting spot and given the text before
        // the animators start, so it enters from below already filled.
        next.setVisibility(View.VISIBLE);
        next.setTranslationY(height);
        next.setText(text);
        ValueAnimator valueAnimator_out = ValueAnimator.ofInt(0, -height).setDuration(SLIDE_DURATION_MS + 50);
        valueAnimator_out.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int) animation.getAnimatedValue();
                current.setTranslationY(y);
            }
        });
        valueAnimator_out.addListener(new ValueAnimator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Setting the text and resetting the translation here, after current has moved
                // out, leaves the new text at current's own position; next also ends at
                // translation 0.
                current.setText(text);
                current.setTranslationY(0);
                if (callback != null)
                    callback.onEnd();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        ValueAnimator valueAnimator_in = ValueAnimator.ofInt(height, 0).setDuration(SLIDE_DURATION_MS + 50);
        valueAnimator_in.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int) animation.getAnimatedValue();
                next.setTranslationY(y);
            }
        });
        valueAnimator_out.cancel();
        valueAnimator_in.cancel();
        // Both start back to back so they run in step; only the outgoing animator carries the
        // listener, so the callback fires once per swap.
        valueAnimator_out.start();
        valueAnimator_in.start();
    }
}
