/*
 * A bitmap drawable whose state array is stored exactly as given, so callers can tag it with the
 * EXPIRED or SCALED markers and later test for them with the static helpers. It counts as stateful
 * only while that array is non-empty.
 */
package de.talnolor.maps.api.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ConfigurableBitmapDrawable extends BitmapDrawable {

	public static final int EXPIRED = -1;
	public static final int SCALED = 2;

	/**
	 * Returns true only when d is non-null and stateful and its state array contains EXPIRED. A
	 * drawable with an empty state therefore reports false.
	 */
	public static boolean isDrawableExpired(Drawable d) {
		boolean isExpired = false;
		if (d != null && d.isStateful()) {
			int[] states = d.getState();
			for (int state : states) {
				if (state == EXPIRED) {
					isExpired = true;
					break;
				}
			}
		}
		return isExpired;
	}

	public static boolean isDrawableScaled(Drawable d) {
		boolean isScaled = false;
		if (d != null && d.isStateful()) {
			int[] states = d.getState();
			for (int state : states) {
				if (state == SCALED) {
					isScaled = true;
					break;
				}
			}
		}
		return isScaled;
	}

	private int[] state = new int[0];

	public ConfigurableBitmapDrawable(Resources res, Bitmap b) {
		super(res, b);
	}

	@Override
	public int[] getState() {
		return state;
	}

	@Override
	public boolean isStateful() {
		return (state.length > 0);
	}

	/**
	 * Always reports a change. The array is kept as passed, so an empty array makes the drawable
	 * stateless again.
	 */
	@Override
	public boolean setState(int[] state) {
		this.state = state;
		return true;
	}

}
