/*
 * Stand-in for io.codetail's CircularReveal library, which no registry here serves: the framework
 * reveals any view, so this is a plain FrameLayout.
 */
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws no reveal clip, unlike the library's layout.
 */
public class RevealFrameLayout extends FrameLayout {

	public RevealFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
