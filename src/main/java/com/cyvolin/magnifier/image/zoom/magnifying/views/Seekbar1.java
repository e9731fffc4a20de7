/*
 * Adds no behaviour to SeekBar; it only gives layouts a class of their own to inflate through the
 * two-argument constructor.
 */
package com.cyvolin.magnifier.image.zoom.magnifying.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/* The seek bar of the zoom and brightness bars in main2. */
public class Seekbar1 extends SeekBar {

	public Seekbar1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
