package app.media;

import android.view.animation.Interpolator;

/**
 * Damped-cosine interpolator giving a bounce effect.
 */
public final class DampedCosineInterpolator implements Interpolator {

	public DampedCosineInterpolator() {}

	/**
	 * Bounce easing.
	 *
	 * @param x Position
	 */
  @Override
	public final float getInterpolation(float x) {
		double decayConstant = 0.01d;
    // Starts at 0 for x=0 and is about 0.993 by x=0.05.
    return (float)(1d + -1d * Math.pow(Math.E, -x / decayConstant) * Math.cos(5d * x));
	}
}
