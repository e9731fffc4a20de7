/*
 * Stand-in for io.codetail's CircularReveal library, which no registry here serves: it hands the
 * reveal on to the framework's android.view.ViewAnimationUtils.
 */
package io.codetail.animation;

import android.view.View;

/**
 * Needs API 21, unlike the library's older-version fallback.
 */
public final class ViewAnimationUtils {

	public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
		return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius,
				endRadius));
	}
}
