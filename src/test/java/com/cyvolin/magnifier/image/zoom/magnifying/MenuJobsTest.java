/*
 * Checks the screens and outside intents reached from the main screen's gallery button, popup menu
 * and keys, and what pause and resume do to the camera. Started intents are read from the
 * activity's shadow rather than run, and target screens are built separately with Robolectric from
 * those intents. withoutMarketApp makes the runtime resolve intents against registered activities
 * only, so the fallbacks for a missing store or mail app can be reached.
 */
package com.cyvolin.magnifier.image.zoom.magnifying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvolin.magnifier.image.zoom.magnifying.utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MenuJobsTest extends MagnifierTestCase {

	@Test
	public void galleryShowsEachSavedPicture() throws IOException {
		launch();
		// The gallery button starts ImageGallery by its explicit class name.
		click(R.id.imageView1_gallery);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageGallery.class.getName(), gallery.getComponent().getClassName());

		File folder = new File(Utilities.defaultFolder);
		// Empties the shared folder first, because ImageGallery shows every file there and
		// leftovers would change the count.
		folder.mkdirs();
		for (File old : folder.listFiles())
			old.delete();
		// An empty folder gives no image views.
		assertEquals(0, shownPictures(gallery));
		for (String name : new String[] { "image_1.jpg", "image_2.jpg" }) {
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			// Each file holds the 400 x 200 test JPEG, so it decodes to a drawable.
			out.write(picture());
			out.close();
		}
		assertEquals(2, shownPictures(gallery));
	}

	private int shownPictures(Intent intent) {
		// Builds a fresh gallery each time, since ImageGallery reads the folder only in onCreate.
		ImageGallery gallery = Robolectric.buildActivity(ImageGallery.class, intent).setup().get();
		ViewGroup pictures = (ViewGroup) gallery.findViewById(R.id.gallery);
		for (int i = 0; i < pictures.getChildCount(); i++)
			assertNotNull(((ImageView) pictures.getChildAt(i)).getDrawable());
		return pictures.getChildCount();
	}

	@Test
	public void aboutOpensAboutUsWithNameVersionCopyrightAndRights() {
		launch();
		tapMenuItem("About");
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutUs.class.getName(), about.getComponent().getClassName());

		// Builds AboutUs from the started intent.
		Activity screen = Robolectric.buildActivity(AboutUs.class, about).setup().get();
		List<String> texts = new ArrayList<String>();
		// The first child of the content frame is the layout root, and its children are expected
		// to be TextViews.
		ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < content.getChildCount(); i++)
			texts.add(((TextView) content.getChildAt(i)).getText().toString());
		// Each of the four strings must appear among the texts, in any order.
		for (int id : new int[] { R.string.app_name, R.string.about_us_version, R.string.about_us_cr, R.string.about_us_arr })
			assertTrue(texts.contains(screen.getString(id)));
	}

	@Test
	public void rateUsOpensTheMarketOrElseTheWebPage() {
		launch();
		// The package name forms the store page id.
		String details = "details?id=" + activity.getPackageName();
		tapMenuItem("Rate us");
		// By default the runtime starts any intent, so the market scheme is used.
		assertEquals("market://" + details, shadowOf(activity).getNextStartedActivity().getDataString());

		withoutMarketApp();
		tapMenuItem("Rate us");
		// With only the https browser registered, the market intent cannot start and the app falls
		// back to the web page.
		assertEquals("https://play.google.com/store/apps/" + details, shadowOf(activity).getNextStartedActivity()
				.getDataString());
		// The toast text begins with a space and must match exactly.
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreAppsOpensTheMarketSearchOrElseTheWebPage() {
		launch();
		tapMenuItem("More apps");
		// The expected query quotes the publisher name and uses + for its space.
		assertEquals("market://search?q=pub:\"Example+Studio\"", shadowOf(activity).getNextStartedActivity().getDataString());

		withoutMarketApp();
		tapMenuItem("More apps");
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", shadowOf(activity)
				.getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackOpensAnEmailChooserOrElseToasts() {
		launch();
		tapMenuItem("Feedback");
		// The started intent is a chooser, and its EXTRA_INTENT holds the mail intent.
		Intent email = (Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto", email.getData().getScheme());
		assertEquals("Feedback for Magnifier", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body must carry the device model from Build.MODEL.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Model No: " + Build.MODEL));

		// The browser-only device has no mailto handler, so the app must report the missing email
		// client with a toast.
		withoutMarketApp();
		tapMenuItem("Feedback");
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	/* Opens the popup menu with menu_button and clicks the item with that title */
	private void tapMenuItem(String title) {
		// The popup is the latest PopupWindow the application shadow recorded, and its content is
		// expected to be a ListView.
		click(R.id.menu_button);
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getCount(); i++) {
			// Items are matched by the toString of the adapter item, so titles must match exactly.
			if (title.equals(items.getItemAtPosition(i).toString())) {
				// Passes no view, only the position and id i.
				items.performItemClick(null, i, i);
				idle(0);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/* A device where only a web browser takes views */
	private void withoutMarketApp() {
		// With activity checking on, starting an intent that no registered activity resolves
		// fails, as on a real device.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		// The filter accepts only ACTION_VIEW with the default category on https data, so market
		// and mailto intents stay unresolved.
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
	}

	@Test
	public void backReleasesTheCameraAndFinishesAndMenuKeyIsConsumed() {
		launch();
		// onKeyUp with the menu key must return true and leave the screen open.
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// Back must stop the preview and release the camera before finishing.
		assertFalse(shadowOf(DeviceCamera.opened).isPreviewing());
		assertTrue(shadowOf(DeviceCamera.opened).isReleased());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseReleasesTheCameraAndResumeOpensAFreshOne() {
		launch();
		// Keeps the first camera to check that pause releases it.
		Camera paused = DeviceCamera.opened;
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.camera_layout);
		View preview = container.getChildAt(0);
		SeekBar zoomBar = (SeekBar) activity.findViewById(R.id.seekBar1);
		SeekBar brightnessBar = (SeekBar) activity.findViewById(R.id.seekBar1_contrast);
		// Changes zoom, brightness and rotation so that the reset after resume can be seen.
		zoomBar.setProgress(55);
		brightnessBar.setProgress(50);
		tapArcItem(3);

		controller.pause();
		assertTrue(shadowOf(paused).isReleased());
		controller.resume();
		// Resume must open a new camera rather than reuse the released one.
		assertNotSame(paused, DeviceCamera.opened);
		assertFalse(shadowOf(DeviceCamera.opened).isReleased());
		// The old preview is replaced, not added to.
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof Magnifier.CameraView);
		assertNotSame(preview, container.getChildAt(0));
		// Both bars start again at 0.
		assertEquals(0, zoomBar.getProgress());
		assertEquals(0, brightnessBar.getProgress());
		// back at 90, the next turn gives 180
		tapArcItem(3);
		assertEquals(180, shadowOf(DeviceCamera.opened).getDisplayOrientation());
	}
}
