/*
 * Stand-in for io.codetail's CircularReveal library, which no registry here serves: it drives the
 * framework's reveal Animator.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.Interpolator;

/**
 * Always wraps a framework Animator, unlike the library, which uses its own animator before API
 * 21.
 */
public class SupportAnimator {
	private final Animator	animator;

	SupportAnimator(Animator animator) {
		this.animator = animator;
	}

	public interface AnimatorListener {
		void onAnimationStart();

		void onAnimationEnd();

		void onAnimationCancel();

		void onAnimationRepeat();
	}

	public void addListener(final AnimatorListener listener) {
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.onAnimationStart();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onAnimationEnd();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				listener.onAnimationCancel();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				listener.onAnimationRepeat();
			}
		});
	}

	public void setInterpolator(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	public void setDuration(int duration) {
		animator.setDuration(duration);
	}

	public void setDelay(int delay) {
		animator.setStartDelay(delay);
	}

	public void start() {
		animator.start();
	}
}
