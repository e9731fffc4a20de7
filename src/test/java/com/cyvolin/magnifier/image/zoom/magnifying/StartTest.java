/*
 * Checks what the main screen shows right after start, including the banner on a Wi-Fi-only
 * network, and how it reacts when the device lacks the camera feature or a back camera. The
 * no-camera test installs its own device instead of calling launch and uses assertNoCamera for two
 * device states in a row.
 */
package com.cyvolin.magnifier.image.zoom.magnifying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends MagnifierTestCase {

	@Test
	public void startsOnTheBackCameraWithFocusArcMenuAndBanner() {
		launch();

		// The action bar is hidden from the start.
		assertFalse(activity.getSupportActionBar().isShowing());
		ViewGroup camera = (ViewGroup) activity.findViewById(R.id.camera_layout);
		assertEquals(1, camera.getChildCount());
		assertTrue(camera.getChildAt(0) instanceof Magnifier.CameraView);
		// The last opened camera must be the back one, id 1, not the front camera 0.
		assertEquals(DeviceCamera.BACK, ShadowCamera.getLastOpenedCameraId());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.Focus_layout)).getChildCount());
		// the control and the zoom, effect, flash and rotate items
		assertEquals(5, ((ViewGroup) activity.findViewById(R.id.arc_menu_2)).getChildCount());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.seekBar1).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.seekBar1_contrast).getVisibility());

		// The banner container is visible and holds the AdView as its first child.
		ViewGroup ads = (ViewGroup) activity.findViewById(R.id.Ads1Layoyt);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertTrue(ads.getChildAt(0) instanceof AdView);
		RelativeLayout.LayoutParams topLayer = (RelativeLayout.LayoutParams) activity.findViewById(R.id.top_layer)
				.getLayoutParams();
		// top_layer is laid out below the banner container.
		assertEquals(R.id.Ads1Layoyt, topLayer.getRules()[RelativeLayout.BELOW]);
	}

	@Test
	public void startsOnAWifiOnlyDeviceWithTheBanner() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// No mobile network, only a connected Wi-Fi network.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		launch();
		// The banner still shows.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Ads1Layoyt).getVisibility());
	}

	@Test
	public void withoutCameraFeatureOrBackCameraShowsDialogAndToast() {
		// Only a front camera, with no autofocus or flash; the camera feature itself is still
		// declared.
		DeviceCamera.install(false, false, false);
		// The toast is the no_camera string resource.
		assertNoCamera(RuntimeEnvironment.getApplication().getString(R.string.no_camera));

		// Now the camera feature itself is missing, which must give a different toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA,
				false);
		assertNoCamera("No camera feature on this device");
	}

	private void assertNoCamera(String toast) {
		// Builds the screen directly, because launch would install a full camera.
		controller = Robolectric.buildActivity(Magnifier.class).setup();
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Magnifier", dialog.getTitleView().getText().toString());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// No camera may have been opened.
		assertEquals(null, DeviceCamera.opened);

		// The screen must survive pause and resume without a camera, and back must still finish
		// it.
		controller.pause().resume();
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
	}
}
