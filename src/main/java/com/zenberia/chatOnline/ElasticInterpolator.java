package com.zenberia.chatOnline;

import android.view.animation.Interpolator;

/**
 * Maps animation progress to a cosine damped by an exponential, so the output overshoots past 1
 * and oscillates before settling near 1.
 */
public final class ElasticInterpolator implements Interpolator {
    double decay = 1.0;
    double frequency = 10.0;

    /**
     * Replaces the field defaults 1.0 and 10.0, so a new instance uses decay 0.2 and frequency
     * 20.0 unless code in the same package reassigns the fields.
     */
    ElasticInterpolator() {
        this.decay = 0.2;
        this.frequency = 20.0;
    }

    @Override
    public final float getInterpolation(float input) {
        // Worked values: input 0 gives 0; input π/20 ≈ 0.157 gives 1 + e^-0.785 ≈ 1.456, the first
        // overshoot; input 1 gives 1 − e^-5·cos(20) ≈ 1 − 0.0067·0.408 ≈ 0.997.
        return (float) ((-1.0 * Math.pow(Math.E, -input / this.decay)
                * Math.cos(this.frequency * input)) + 1.0);
    }
}
