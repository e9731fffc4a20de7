/*
 * Displays a screen built entirely from the about_us layout; it keeps no state and reads nothing
 * from the starting intent.
 */
package com.cyvolin.magnifier.image.zoom.magnifying;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/* Shows the app's name, version, copyright and rights. */
public class AboutUs extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
	}
}
