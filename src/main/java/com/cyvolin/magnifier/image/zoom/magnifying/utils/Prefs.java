/*
 * Wraps the default SharedPreferences of the given context in a package-visible field, fetched
 * once at construction.
 */
package com.cyvolin.magnifier.image.zoom.magnifying.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/* Holds the app's SharedPreferences. */
public class Prefs {
	SharedPreferences	preferences;

	public Prefs(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
}
