/*
 * Animator evaluator for Float values that moves toward the end value, overshoots it briefly and
 * then settles.
 */
package platform.social.util;

import android.animation.TypeEvaluator;

public class EaseOutBackEvaluator implements TypeEvaluator {

    private final float s = 1.70158f;

    float progress = 0;


    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Float) startValue, (Float) endValue);
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }


    public Float interpolate(float t, Float downYcurrentoffset, Float upY) {

        float isShow = t * progress;

        // Time and duration are both scaled by progress, so t/d reduces to the fraction. progress
        // must be set to a nonzero value first, because it is the divisor.
        return easeOutBack(isShow, downYcurrentoffset, upY - downYcurrentoffset, progress);

    }


    /**
     * @param t time
     * @param b begin
     * @param c change
     * @param d duration
     */
    public Float easeOutBack(float t, float b, float c, float d) {

        // With s = 1.70158, fraction 0 gives b and fraction 1 gives b + c. At 0.5 the factor is
        // about 1.088, so the value overshoots by roughly 9% of c.
        return c * ((t = t / d - 1) * t * ((s + 1) * t + s) + ((float) 1)) + b;
    }


}
