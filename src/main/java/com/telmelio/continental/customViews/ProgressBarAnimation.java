/*
 * Moves a ProgressBar's progress in a straight line between two values as the animation's
 * interpolated time goes from 0 to 1.
 */
package com.telmelio.continental.customViews;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Animates a ProgressBar's progress from one value to another.
 */
public class ProgressBarAnimation extends Animation {
    private ProgressBar progressBar;
    private float from;
    private float to;

    public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // From 10 to 20 at interpolatedTime 0.25 gives 12.5, and the int cast truncates it to 12.
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}
