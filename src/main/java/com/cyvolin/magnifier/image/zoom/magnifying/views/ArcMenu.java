/*
 * Keeps the control button as child 0 and every added item after it, all anchored to the bottom
 * right corner. toggle depends on that order and places items by translation only, so their layout
 * position never changes.
 */
package com.cyvolin.magnifier.image.zoom.magnifying.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * A control button in the bottom right corner. A tap on it fans the added items out on a quarter
 * arc above and left of it, a second tap folds them back. A tap on an item runs its listener and
 * folds the menu.
 */
public class ArcMenu extends FrameLayout {
	private static final float	RADIUS_DP	= 150f;
	/**
	 * True while the items are shown; every control or item tap flips it.
	 */
	boolean						expanded	= false;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		Button control = new Button(context);
		control.setText("Tools");
		control.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		addView(control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
	}

	public void addItem(View item, final OnClickListener listener) {
		// Items stay hidden until the first toggle.
		item.setVisibility(View.INVISIBLE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				toggle();
			}
		});
		addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
	}

	/* Shows the items on the arc, from straight up to straight left, or hides them */
	private void toggle() {
		expanded = !expanded;
		// Child 0 is the control, so count is the number of items.
		int count = getChildCount() - 1;
		// Converts 150 dp to pixels; at density 2 that is 300 px.
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		for (int i = 1; i <= count; i++) {
			View item = getChildAt(i);
			// Spreads the items evenly over a quarter turn. With 4 items, i = 1..4 gives 0, 30, 60
			// and 90 degrees, so the first sits straight up and the last straight left. A single
			// item gets 0, straight up, and that case also avoids dividing by zero.
			double angle = count > 1 ? Math.PI / 2 * (i - 1) / (count - 1) : 0;
			item.setTranslationX((float) (-radius * Math.sin(angle)));
			item.setTranslationY((float) (-radius * Math.cos(angle)));
			item.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
