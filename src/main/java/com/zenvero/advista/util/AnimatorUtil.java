/*
 * Each start method builds one ObjectAnimator on a view property and hands it to repeat, which
 * sets the duration, endless repetition and repeat mode, then starts it; the animator is not
 * returned.
 */
package com.zenvero.advista.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The endless animations of the ad views' hints; a missing view is skipped.
 */
public class AnimatorUtil {
    public static void startShake(View view) {
        startShakeAnimation(view);
    }

    /** Rocks the view like a shaken phone. */
    public static void startShakeAnimation(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, -15f, 15f);
        // In REVERSE mode the view swings from −15° to 15° in 300 ms and then back, so one full
        // rock takes 600 ms.
        repeat(animator, 300, ValueAnimator.REVERSE);
    }

    public static void startLoadingAnimation(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        // Linear timing keeps the spin at a constant speed, and RESTART jumps from 360° back to
        // 0°, which look the same, so the turn shows no visible pause.
        animator.setInterpolator(new LinearInterpolator());
        repeat(animator, 1000, ValueAnimator.RESTART);
    }

    /** Pulses the view to draw the eye to it. */
    public static void startButtonAnimation(View view) {
        if (view == null) {
            return;
        }
        // Both axes run in one animator, so they stay in step, growing to 110% over 600 ms and
        // shrinking back.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f));
        repeat(animator, 600, ValueAnimator.REVERSE);
    }

    private static void repeat(ObjectAnimator animator, long duration, int mode) {
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(mode);
        animator.start();
    }
}
