/*
 * Stands in for android.hardware.Camera in the test runtime as a Robolectric shadow that
 * MagnifierTestCase registers in @Config. Tests call install before building the screen and set
 * what the camera supports through parameters(). They place the bytes for the next capture in jpeg
 * and read the camera the app opened from opened.
 */
package com.cyvolin.magnifier.image.zoom.magnifying;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The virtual device's camera: a front camera 0 and a back camera 1. It remembers the camera that
 * the app opened last, stops its preview to hand the test's JPEG to takePicture, and refuses a
 * colour effect that its parameters do not list as supported.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
	/**
	 * The camera id the app is expected to open as the back camera.
	 */
	static final int	BACK	= 1;
	/**
	 * Shared across tests; MagnifierTestCase clears it before each one.
	 */
	static Camera		opened;
	/**
	 * Empty until capture() stores a picture here.
	 */
	static byte[]		jpeg	= new byte[0];

	@RealObject
	Camera				camera;

	/* Declares the cameras and the camera feature, with autofocus and flash as given. */
	static void install(boolean back, boolean autofocus, boolean flash) {
		// Camera 0 is always the front one, so without back the device has only a front camera.
		addCamera(0, CameraInfo.CAMERA_FACING_FRONT);
		if (back)
			addCamera(BACK, CameraInfo.CAMERA_FACING_BACK);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, autofocus);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
	}

	private static void addCamera(int id, int facing) {
		CameraInfo info = new CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/* The back camera's parameters, the object that the app's camera reads and writes. */
	static Camera.Parameters parameters() {
		// Opens the back camera through the base shadow rather than the open below, so opened is
		// left untouched.
		return ShadowCamera.open(BACK).getParameters();
	}

	@Implementation
	protected static Camera open(int cameraId) {
		// Records the instance handed to the app so tests can query its shadow.
		opened = ShadowCamera.open(cameraId);
		return opened;
	}

	@Implementation
	protected void takePicture(ShutterCallback shutter, PictureCallback raw, PictureCallback jpegCallback) {
		// Stopping the preview first means the app has to restart it after a capture.
		stopPreview();
		jpegCallback.onPictureTaken(jpeg, camera);
	}

	@Implementation
	protected void setParameters(Camera.Parameters parameters) {
		List<String> effects = parameters.getSupportedColorEffects();
		String effect = parameters.getColorEffect();
		// A null effect list or a null effect passes. Only a listed set that lacks the current
		// effect fails, which is how an unsupported effect reaches the app as an exception.
		if (effects != null && effect != null && !effects.contains(effect))
			throw new RuntimeException("setParameters failed");
		super.setParameters(parameters);
	}
}
