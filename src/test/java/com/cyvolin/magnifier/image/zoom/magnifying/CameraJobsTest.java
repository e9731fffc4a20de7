/*
 * Drives the camera features of the main screen through its real views against the shadow camera,
 * then checks the parameters, icons and pictures that result. Each test calls launch first, then
 * acts through click, tapArcItem, touch or capture and reads the result back from
 * DeviceCamera.parameters(). Parameters set before launch describe the camera the app finds.
 * DeviceCamera.install called after launch changes only the declared device features. Every
 * capture is the 400 x 200 JPEG from picture(), red on the left and blue on the right, so the
 * colour at chosen points reveals cropping and rotation.
 */
package com.cyvolin.magnifier.image.zoom.magnifying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.cyvolin.magnifier.image.zoom.magnifying.utils.Utilities;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class CameraJobsTest extends MagnifierTestCase {

	@Test
	public void zoomBarSetsCameraZoom() {
		// Fills the back camera's parameters before launch so the app finds a zoomable camera with
		// 30 zoom steps.
		Camera.Parameters parameters = DeviceCamera.parameters();
		parameters.set("zoom-supported", "true");
		parameters.set("max-zoom", "30");
		launch();
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBar1);

		click(R.id.btn_zoom);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The test expects progress 55 to land on zoom step 16 of the 0 to 30 range.
		bar.setProgress(55);
		assertEquals(16, DeviceCamera.parameters().getZoom());
		// A second tap on the zoom button hides the bar again.
		click(R.id.btn_zoom);
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	@Test
	public void zoomBarChangesNothingWithoutZoom() {
		launch();
		((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(55);
		// Without zoom-supported set, moving the bar must leave the zoom at its default of 0.
		assertEquals(0, DeviceCamera.parameters().getZoom());
	}

	@Test
	public void brightnessBarSetsExposureCompensation() {
		// Gives the camera an exposure range of -12 to 12 before launch.
		Camera.Parameters parameters = DeviceCamera.parameters();
		parameters.set("max-exposure-compensation", "12");
		parameters.set("min-exposure-compensation", "-12");
		launch();
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBar1_contrast);

		click(R.id.button_brightness);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Progress 50 is expected to give a compensation of 6.
		bar.setProgress(50);
		assertEquals(6, DeviceCamera.parameters().getExposureCompensation());

		// After the minimum is narrowed to 0, the test expects progress 100 to leave the
		// compensation at 6.
		DeviceCamera.parameters().set("min-exposure-compensation", "0");
		bar.setProgress(100);
		assertEquals(6, DeviceCamera.parameters().getExposureCompensation());
		click(R.id.button_brightness);
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	@Test
	public void arcZoomItemAlternatesTwiceAndOnceAndCropsTheCapture() {
		launch();
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.camera_layout);
		// Child 0 of camera_layout is the preview, whose width the zoom item doubles.
		View preview = container.getChildAt(0);
		assertEquals(R.drawable.x1, arcIcon(0));

		tapArcItem(0);
		// At 2x the preview is twice as wide as its container, so the container shows only part of
		// it.
		assertEquals(2 * container.getWidth(), preview.getLayoutParams().width);
		assertEquals(R.drawable.x2, arcIcon(0));
		// the preview shows its top left quarter, red above blue, so the capture is all red
		Bitmap shown = capture();
		// This point lies in the lower half of the shown picture, and even there it must be red.
		assertRed(shown, shown.getWidth() / 2, shown.getHeight() * 3 / 4);

		// The second tap returns to 1x and the full container width.
		tapArcItem(0);
		assertEquals(container.getWidth(), preview.getLayoutParams().width);
		assertEquals(R.drawable.x1, arcIcon(0));
		// The third tap leaves 2x on, so the relaunch below shows that the zoom level does not
		// carry over to a new screen.
		tapArcItem(0);
		// a new screen in the same process starts at 1x again
		launch();
		assertEquals(R.drawable.x1, arcIcon(0));
	}

	@Test
	public void arcEffectItemCyclesColourEffects() {
		launch();
		// Item 1 starts on the normal-effect icon; each tap moves to the next effect in the order
		// below, together with its icon.
		assertEquals(R.drawable.button_effectsnormal, arcIcon(1));
		String[] effects = { "aqua", "negative", "sepia", "mono", "none" };
		int[] icons = { R.drawable.button_aqua, R.drawable.button_negative, R.drawable.button_sepia, R.drawable.button_b_w,
				R.drawable.button_effectsnormal };
		for (int i = 0; i < effects.length; i++) {
			tapArcItem(1);
			assertEquals(effects[i], DeviceCamera.parameters().getColorEffect());
			assertEquals(icons[i], arcIcon(1));
		}

		// a camera without aqua, negative and sepia refuses them and the taps go on to mono
		DeviceCamera.parameters().set("effect-values", "none,mono");
		// DeviceCamera.setParameters throws for each unsupported effect, so a tap must survive
		// that throw for the later taps to take effect.
		for (int i = 0; i < 4; i++)
			tapArcItem(1);
		assertEquals("mono", DeviceCamera.parameters().getColorEffect());
	}

	@Test
	public void arcFlashItemSwitchesTheTorch() {
		launch();
		// The flash item switches between torch and off, and its icon changes with it.
		assertEquals(R.drawable.button_flashoff, arcIcon(2));
		tapArcItem(2);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, DeviceCamera.parameters().getFlashMode());
		assertEquals(R.drawable.button_flashon, arcIcon(2));
		tapArcItem(2);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, DeviceCamera.parameters().getFlashMode());
		assertEquals(R.drawable.button_flashoff, arcIcon(2));
	}

	@Test
	public void arcFlashItemChangesNothingWithoutFlash() {
		launch();
		// Declares the flash feature missing after launch, so the tap must find no flash and
		// change nothing.
		DeviceCamera.install(true, true, false);
		String mode = DeviceCamera.parameters().getFlashMode();
		tapArcItem(2);
		assertEquals(mode, DeviceCamera.parameters().getFlashMode());
		assertEquals(R.drawable.button_flashoff, arcIcon(2));
	}

	@Test
	public void arcRotateItemTurnsDisplayAndCapture() {
		launch();
		tapArcItem(3);
		// Starting from 90 degrees, one turn gives 180.
		assertEquals(180, shadowOf(DeviceCamera.opened).getDisplayOrientation());
		// turned 180 degrees, the red left half stands on the right
		Bitmap shown = capture();
		assertBlue(shown, shown.getWidth() / 4, shown.getHeight() / 2);
		assertRed(shown, shown.getWidth() * 3 / 4, shown.getHeight() / 2);

		// Each further turn adds 90 degrees and wraps from 270 to 0.
		int[] next = { 270, 0, 90, 180 };
		for (int orientation : next) {
			tapArcItem(3);
			assertEquals(orientation, shadowOf(DeviceCamera.opened).getDisplayOrientation());
		}
	}

	@Test
	public void touchSetsFocusAndMeteringAreaAndShowsTheMarkerFor2Seconds() {
		launch();
		// x 270 on the 1080 px wide screen maps to -500 in the camera's -1000..1000 area space,
		// and the test expects the area's left edge there.
		touch(MotionEvent.ACTION_DOWN, 270, 500);
		touch(MotionEvent.ACTION_UP, 270, 500);

		Camera.Parameters parameters = DeviceCamera.parameters();
		assertEquals(1, parameters.getFocusAreas().size());
		assertEquals(-500, parameters.getFocusAreas().get(0).rect.left);
		// Metering uses the same rectangle as focus.
		assertEquals(parameters.getFocusAreas().get(0).rect, parameters.getMeteringAreas().get(0).rect);
		assertTrue(shadowOf(DeviceCamera.opened).hasRequestedAutoFocus());
		// Just after the touch, the marker has visible pixels near the touch point.
		assertTrue(Color.alpha(drawFocusView().getPixel(280, 510)) > 0);
		// After 2.1 s, past the 2 s display time, the same pixel is transparent again.
		idle(2100);
		assertEquals(0, Color.alpha(drawFocusView().getPixel(280, 510)));
	}

	@Test
	public void touchWithoutAutofocusSetsNoArea() {
		launch();
		// With autofocus missing, the touch must set no focus area and request no autofocus.
		DeviceCamera.install(true, false, true);
		touch(MotionEvent.ACTION_DOWN, 270, 500);
		touch(MotionEvent.ACTION_UP, 270, 500);
		assertEquals(null, DeviceCamera.parameters().getFocusAreas());
		assertFalse(shadowOf(DeviceCamera.opened).hasRequestedAutoFocus());
	}

	/**
	 * Renders the focus view into an ARGB bitmap so the test can read its marker pixels.
	 */
	private Bitmap drawFocusView() {
		View view = focusView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void longPressCapturesPlaysTheSoundAndOpensTheImageLayer() {
		launch();
		// The one-element array lets the anonymous listener hand back the player whose creation it
		// sees.
		final MediaPlayer[] sound = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				sound[0] = player;
			}
		});
		Bitmap shown = capture();

		// The app writes the camera's JPEG bytes to magnifier.jpg in the cache folder, and they
		// must match exactly.
		File file = new File(activity.getCacheDir(), "magnifier.jpg");
		assertTrue(Arrays.equals(DeviceCamera.jpeg, readAllBytes(file)));
		// played to its end and released
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound[0]).getState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.image_layer).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.image_layer_bar).getVisibility());
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The shown picture matches the 1080 x 1920 display, not the 400 x 200 capture.
		assertEquals(display.getWidth(), shown.getWidth());
		assertEquals(display.getHeight(), shown.getHeight());
		// turned 90 degrees, the red left half stands on top
		assertRed(shown, shown.getWidth() / 2, shown.getHeight() / 4);
		assertBlue(shown, shown.getWidth() / 2, shown.getHeight() * 3 / 4);
	}

	@Test
	public void backButtonAndBackKeyCloseTheImageLayer() {
		launch();
		capture();
		// button_back2 closes the image layer; assertClosed waits long enough for the layer to
		// hide.
		click(R.id.button_back2);
		assertClosed();
		// the capture stopped the preview, and the live view runs again
		assertTrue(shadowOf(DeviceCamera.opened).isPreviewing());

		capture();
		// The back key also closes the layer instead of finishing the screen.
		activity.onBackPressed();
		assertClosed();
		assertFalse(activity.isFinishing());
	}

	private void assertClosed() {
		// Lets 1.6 s of looper time pass so that work posted with a delay up to that long has run.
		idle(1600);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_layer).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layer).getVisibility());
	}

	@Test
	public void shareSendsAJpegFromTheExternalCache() {
		launch();
		capture();
		click(R.id.button_share2);

		// Sharing goes through a chooser that wraps the ACTION_SEND intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getType().startsWith("image/"));
		// The path of EXTRA_STREAM gives the file, which must sit directly in the external cache
		// folder.
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(activity.getExternalCacheDir(), file.getParentFile());
		// A width of 1080 shows that the shared JPEG is the display-sized picture, not the 400 px
		// capture.
		assertEquals(1080, BitmapFactory.decodeFile(file.getPath()).getWidth());
	}

	@Test
	public void saveWritesAJpegIntoTheDefaultFolderAndClosesTheLayer() {
		launch();
		capture();
		File folder = new File(Utilities.defaultFolder);
		// Counts the files already there so the check holds when earlier runs have saved pictures;
		// list() returns null for a missing folder, hence the exists check.
		int saved = folder.exists() ? folder.list().length : 0;
		click(R.id.button_save2);

		assertEquals(saved + 1, folder.list().length);
		assertEquals("Image saved in " + folder.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertClosed();
	}

	/**
	 * Turns the checked IOException into a test failure so callers need no throws clause.
	 */
	private static byte[] readAllBytes(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
