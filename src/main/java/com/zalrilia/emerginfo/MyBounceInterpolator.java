/*
 * Maps elapsed animation time to progress for an Android animation.
 */
package com.zalrilia.emerginfo;

import android.view.animation.Interpolator;

/**
 * A damped bounce: overshoots the end value and settles on it, swinging frequency times, each
 * swing smaller by the amplitude.
 */
public class MyBounceInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Progress is 1 − e^(−t/amplitude)·cos(frequency·t), so it is 0 at t=0. With amplitude 0.2
        // and frequency 20, t=1 gives about 1 − 0.0067·0.41 ≈ 0.997.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
