/*
 * Serves as the base of the test classes: it holds the controller and activity of the screen under
 * test and offers steps that act as a user does. Each step runs the main looper afterwards so
 * posted work finishes. launch must come first in a test because the other helpers read activity.
 * capture combines picture(), a fake shutter sound and a long press, and assertRed and assertBlue
 * read its result with room for JPEG loss.
 */
package com.cyvolin.magnifier.image.zoom.magnifying;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/*
 * Starts Magnifier on a 1080 x 1920 px device with a back camera and drives it as a user does.
 * Pictures are drawn for real (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceCamera.class, MagnifierTestCase.Reveal.class }, qualifiers = "w540dp-h960dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class MagnifierTestCase {
	// Rebuilt by every launch; tests use it to pause and resume the screen.
	ActivityController<Magnifier>	controller;
	Magnifier						activity;

	/* The device draws the circular reveal on its render thread; here an animator of the radius runs it. */
	@Implements(android.view.ViewAnimationUtils.class)
	public static class Reveal {
		@Implementation
		protected static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
			// A plain animator over the same radii runs on the looper clock, so idle time can
			// finish the reveal.
			return ValueAnimator.ofFloat(startRadius, endRadius);
		}
	}

	/* Robolectric calls no resetter of a test's own shadow, so each test forgets the last camera here. */
	@Before
	public void forgetTheOpenedCamera() {
		DeviceCamera.opened = null;
	}

	void launch() {
		// A back camera with autofocus and flash, the device every launch assumes.
		DeviceCamera.install(true, true, true);
		// setup takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(Magnifier.class).setup();
		activity = controller.get();
		// Runs the tasks posted during startup.
		idle(0);
	}

	static void idle(long millis) {
		// Advances the paused main looper clock by millis and runs everything due; 0 runs only
		// what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle(0);
	}

	/* Opens the arc menu and taps item 0 zoom, 1 effect, 2 flash or 3 rotate */
	void tapArcItem(int item) {
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.arc_menu_2);
		// Child 0 is the menu's control, so item n sits at index n + 1; the item tap itself folds
		// the menu again.
		menu.getChildAt(0).performClick();
		menu.getChildAt(item + 1).performClick();
	}

	int arcIcon(int item) {
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.arc_menu_2);
		// Each item is expected to be a group whose first child is its icon image.
		ImageView icon = (ImageView) ((ViewGroup) menu.getChildAt(item + 1)).getChildAt(0);
		// Reports the drawable resource the icon was built from, which is what the tests compare.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	View focusView() {
		return ((ViewGroup) activity.findViewById(R.id.Focus_layout)).getChildAt(0);
	}

	void touch(int action, float x, float y) {
		// Down time, event time and meta state are 0; the coordinates are in the focus view's
		// pixels.
		focusView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/*
	 * Holds the preview 2 s while the camera sees picture(), lets the reveal end and returns the
	 * picture that the image layer shows.
	 */
	Bitmap capture() {
		DeviceCamera.jpeg = picture();
		// Gives the shutter sound resource a 100 ms length so the player can play to its end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/"
				+ R.raw.camera), new ShadowMediaPlayer.MediaInfo(100, 0));

		// A press at mid-screen, held for 2 s of looper time before release.
		touch(MotionEvent.ACTION_DOWN, 540, 900);
		idle(2000);
		touch(MotionEvent.ACTION_UP, 540, 900);
		// The following 1.1 s lets the reveal animator run to its end.
		idle(1100);
		ImageView shown = (ImageView) activity.findViewById(R.id.imageView_full2);
		// The layer's image is a BitmapDrawable, and its bitmap is what the user sees.
		return ((BitmapDrawable) shown.getDrawable()).getBitmap();
	}

	/* A 400 x 200 JPEG, its left half red and its right half blue */
	static byte[] picture() {
		Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		// Fills the whole canvas blue, then the clip limits the red fill to x 0..200, the left
		// half.
		canvas.drawColor(Color.BLUE);
		canvas.clipRect(0, 0, 200, 200);
		canvas.drawColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// JPEG at quality 90 blurs the colour edge slightly, hence the loose thresholds in
		// assertRed and assertBlue.
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	static void assertRed(Bitmap bitmap, int x, int y) {
		int pixel = bitmap.getPixel(x, y);
		// Uses the pixel in hex as the failure message; red above 200 with blue below 60 allows
		// for JPEG and scaling shifts.
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
	}

	static void assertBlue(Bitmap bitmap, int x, int y) {
		int pixel = bitmap.getPixel(x, y);
		assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 60);
	}
}
