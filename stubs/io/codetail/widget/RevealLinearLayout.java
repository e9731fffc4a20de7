/*
 * Stand-in for io.codetail's CircularReveal library, which no registry here serves: the framework
 * reveals any view, so this is a plain LinearLayout.
 */
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Draws no reveal clip, unlike the library's layout.
 */
public class RevealLinearLayout extends LinearLayout {

	public RevealLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
