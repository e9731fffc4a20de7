/*
 * Runs a full-screen camera magnifier: it opens the first back-facing camera into a preview layer
 * and overlays a touch view that focuses and meters where the user taps and takes a picture when
 * the finger is held for two seconds. An arc menu cycles the preview through zoom levels, colour
 * effects, torch on and off, and 90° display rotations, and two seek bars drive hardware zoom and
 * exposure compensation. A taken JPEG is written to the cache directory, decoded, rotated by the
 * current `rotation`, optionally cropped for the 2x mode, and shown in an image layer with a
 * circular reveal; from there it can be shared, saved or dismissed. The camera is opened in
 * onCreate or onResume and released in onPause or when backing out, and the cached `param` object
 * is shared by the zoom bar, flash toggle and onCreate. Banner and interstitial ads are loaded at
 * start, and the interstitial is shown when leaving the activity or closing the image layer.
 */
package com.cyvolin.magnifier.image.zoom.magnifying;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableString;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonIcon;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyvolin.magnifier.image.zoom.magnifying.utils.Prefs;
import com.cyvolin.magnifier.image.zoom.magnifying.utils.Utilities;
import com.cyvolin.magnifier.image.zoom.magnifying.views.ArcMenu;
import com.cyvolin.magnifier.image.zoom.magnifying.views.Seekbar1;
import com.cyvolin.magnifier.image.zoom.magnifying.views.ZoomingView;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;
import io.codetail.widget.RevealLinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements PictureCallback so that takePicture can hand its JPEG bytes back to onPictureTaken,
 * and OnClickListener so one onClick switch serves every button wired in init.
 */
public class Magnifier extends ActionBarActivity implements PictureCallback, OnClickListener {
	static final int			DRAG			= 1;
	static final int			NONE			= 0;
	private static final String	TAG				= "Maginifier-Example";
	static final int			ZOOM			= 2;

	LinearLayout				adsLayout;

	boolean						isFlashOn		= false;
	boolean						isFreeze		= false;
	int							default_exp		= 0;
	/**
	 * Degrees by which the preview is turned and taken pictures are rotated; rotateCamera steps it
	 * 90, 180, 270, 0 and round again, and onResume resets it to 90.
	 */
	int							rotation		= 90;
	/**
	 * Index of the next colour effect that changeEffect applies, from 0 (aqua) to 4 (back to
	 * none).
	 */
	int							effectNo		= 0;
	boolean						expand			= false;

	// view containing view
	RelativeLayout				topLayer;
	RelativeLayout				imageLayer;
	RelativeLayout				mainLayer;
	LinearLayout				imageLayerBar;
	RevealFrameLayout			revealFrameLayout;

	// Interstitial
	InterstitialAd				interstitialAd;

	// variables Focus
	int							x2, y2;
	/**
	 * Set by longClickCapture before takePicture, so onPictureTaken can tell a hold-to-capture
	 * from a plain capture.
	 */
	boolean						focus_click		= false;
	/**
	 * Camera parameters cached when the camera is opened; the zoom bar and flash toggle change
	 * this same object and push it back with setParameters, so each push also re-applies the
	 * other's last setting.
	 */
	Camera.Parameters			param;
	
	// view for zoom
	ZoomingView	zoomView;

	// touch matrix state
	Matrix						matrix_touch		= new Matrix();
	Matrix						savedMatrix_touch	= new Matrix();
	int							mode			= NONE;
	PointF						start			= new PointF();
	PointF						mid				= new PointF();
	float						oldDist			= 1.0f;
	boolean						isRemove		= false;

	// Animation
	RotateAnimation				anim;

	// PhotoViewAttacher
	PhotoViewAttacher			mAttacher;

	// SharedPreferences
	Prefs						prefs;

	// CameraObjects & Camera Id
	private Camera				mCam;
	private CameraView			mCamPreview;
	/**
	 * Id of the opened camera; findFirstBackFacingCamera returns -1 when no back camera exists,
	 * and onCreate then stops before init.
	 */
	private int					mCameraId		= 0;
	private FrameLayout			mPreviewLayout;

	// FOCUSING VARIABLE
	FocusView					focusView;

	// Buttons and views
	ButtonIcon					capture, galleryIcon;
	ImageView					cameraImage, cameraPreviewImage, ivSmall2;
	// widgets with in app
	ButtonIcon					btnZoom, btnSave, btnShare, btnBrightness, menuButton;
	Seekbar1					cbar, zoomBar;
	ProgressBar					pbar;

	// variable for capture
	boolean						image_taken		= false;
	/**
	 * Flags read by onPictureTaken to pick how a taken picture is handled; capture_click is
	 * cleared in longClickCapture and after a gallery save.
	 */
	boolean						capture_click	= false;

	// variables for image layer

	boolean						isBackpressed	= false;
	Bitmap						rotatedBitmap;
	ImageView					imageViewlayer;

	Animation	animation;

	/**
	 * Counters behind the arc menu icons; getZoomButton and getEffectButton read and advance them
	 * so the icon shown follows the state changeZoom and changeEffect have just set.
	 */
	int							zoomButton		= 1, effectButton = 1;

	// Face detection
	Camera.Face[]				detectedFaces;

	static boolean				isImageLayer	= false;

	/**
	 * Checks for camera hardware and a back camera first; if either is missing it shows a dialog
	 * and a toast and never calls init, so every view field stays null, which onResume relies on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);

		/*
		 * Check system feature of CAMERA. If camera feature not found then
		 * display dialog and show toast.
		 */
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			show_dialog();
			Toast.makeText(this, "No camera feature on this device", Toast.LENGTH_LONG).show();
		} else {
			// finding camera id
			mCameraId = findFirstBackFacingCamera();
			if (mCameraId < 0) {
				show_dialog();
				Toast.makeText(this, getString(R.string.no_camera), Toast.LENGTH_LONG).show();
			} else {
				// Hiding the actionbar
				getSupportActionBar().hide();
				// init must run before anything below, because it looks up mPreviewLayout, the
				// seek bars and the ad layout that the later steps use.
				init();// init all the views and related objects
				RelativeLayout.LayoutParams layoutParamsDrawing = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				// Cleared so the CameraView added by startCameraInLayout is the layout's only
				// child.
				mPreviewLayout.removeAllViews();

				// opening back camera
				startCameraInLayout(mPreviewLayout, mCameraId);

				/*
				 * focus view is used to get the touch coordinates and to show
				 * focus rect. In this we take touch call and convert it to
				 * camera metering and focus areas
				 */
				focusView = new FocusView(this);
				// A zero-duration rotation from 180° to 0°, so it ends at once in its resting
				// position.
				animation = new RotateAnimation(180, 0, 0, 0);// Rotate
				animation.setDuration(0);
				prefs = new Prefs(this);
				// making and adding focus view.
				FrameLayout focusLayout = (FrameLayout) findViewById(R.id.Focus_layout);
				focusLayout.addView(focusView, layoutParamsDrawing);

				// making child of preview layout nontouchable
				disableChildsOnTouch(mPreviewLayout);

				// getting camera parameters
				param = mCam.getParameters();

				// Spins 350° every 700 ms around the point (15, 15), repeating without end once
				// started.
				anim = new RotateAnimation(0.0f, 350.0f, 15f, 15f);
				anim.setInterpolator(new LinearInterpolator());
				anim.setRepeatCount(Animation.INFINITE);
				anim.setDuration(700);

				// Builds the arc menu after init and after the camera is open, since its item
				// handlers change camera parameters and read the icon counters.
				initArcMenu();
				zoomBar.setMax(100);
				// Created only after startCameraInLayout, since ZoomingView is given the preview
				// layout and the CameraView just placed in it.
				zoomView = new ZoomingView(mPreviewLayout,mCamPreview, this);
				setupAdsLayout();
				cbar.setVisibility(View.INVISIBLE);
				zoomBar.setVisibility(View.INVISIBLE);
				cbar.setMax(100);
				cbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

						// Reads fresh parameters on each change instead of the shared `param`, and
						// only when the camera reports a nonzero minimum and maximum compensation.
						Camera.Parameters params2 = mCam.getParameters();
						int max_exp = params2.getMaxExposureCompensation();

						int min_exp = params2.getMinExposureCompensation();
						if (max_exp != 0 && min_exp != 0) {
							// The bar maps 0..100 onto 0..max_exp. Example: max_exp 12 and
							// progress 50 give per 0.12 and value round(6.0) = 6; progress 100
							// gives 12. Dividing by 100.0 keeps per fractional instead of
							// integer-truncated.
							int min_exp2 = 0;
							int total = min_exp2 + max_exp;
							// finding max progress in parts

							double per = total / 100.0;
							int value = (int) Math.round(progress * per);
							params2.setExposureCompensation(value);
							mCam.setParameters(params2);
							params2.flatten();
						}
					}
				});

				zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

						// Maps the bar's 0..100 onto the camera's 0..getMaxZoom zoom steps,
						// truncating. Example: max 30 and progress 40 give per 0.3 and value 12. A
						// camera reporting 0 as maximum is left untouched.
						final int max = param.getMaxZoom();
						if (max > 0) {
							int maxProgress = 100;
							float per = (float) max / maxProgress;
							final int value = (int) (progress * per);

							// The zoom is written into the shared `param` even when the camera
							// reports zoom unsupported, but it only reaches the camera when it is
							// supported.
							param.setZoom(value);

							if (param.isZoomSupported())
								mCam.setParameters(param);
						}
					}
				});

			}
		}
	}

	/**
	 * Layers are like framelayout for different operations. mPreviewLayout is
	 * for camera view, imageLayer is for showing the image preview.
	 */

	private void init() {
		// Binds every view and click listener the rest of the activity uses; all of them come from
		// the main2 layout set in onCreate, so this must run after setContentView.
		mPreviewLayout = (FrameLayout) findViewById(R.id.camera_layout);
		zoomBar = (Seekbar1) findViewById(R.id.seekBar1);
		cbar = (Seekbar1) findViewById(R.id.seekBar1_contrast);
		cameraImage = (ImageView) findViewById(R.id.camera_layout_image);
		cameraPreviewImage = (ImageView) findViewById(R.id.camera_layout_image2);
		galleryIcon = (ButtonIcon) findViewById(R.id.imageView1_gallery);
		pbar = (ProgressBar) findViewById(R.id.progressBar1);
		pbar.setVisibility(View.INVISIBLE);

		adsLayout = (LinearLayout) findViewById(R.id.Ads1Layoyt);
		adsLayout.setVisibility(View.INVISIBLE);
		// layers
		topLayer = (RelativeLayout) findViewById(R.id.top_layer);
		imageLayer = (RelativeLayout) findViewById(R.id.image_layer);
		mainLayer = (RelativeLayout) findViewById(R.id.main_layer);

		imageLayerBar = (LinearLayout) findViewById(R.id.image_layer_bar);

		// imageview object for animation
		imageViewlayer = (ImageView) findViewById(R.id.imageView_full2);

		btnZoom = (ButtonIcon) findViewById(R.id.btn_zoom);
		btnSave = (ButtonIcon) findViewById(R.id.button_save);
		btnShare = (ButtonIcon) findViewById(R.id.button_share);
		btnBrightness = (ButtonIcon) findViewById(R.id.button_brightness);
		menuButton = (ButtonIcon) findViewById(R.id.menu_button);

		btnZoom.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnBrightness.setOnClickListener(this);
		galleryIcon.setOnClickListener(this);
		menuButton.setOnClickListener(this);

		findViewById(R.id.button_back2).setOnClickListener(this);
		findViewById(R.id.button_share2).setOnClickListener(this);
		findViewById(R.id.button_save2).setOnClickListener(this);

		// photo attacher for zoom
		mAttacher = new PhotoViewAttacher(imageViewlayer);
		// PhotoViewAttacher makes the preview image pinch-zoomable; imageLayer resets its scale to
		// 1 each time a new picture is shown.
		mAttacher.setScaleType(ScaleType.FIT_XY);

	}

	// Create ads layout after loading every thing.
	private void setupAdsLayout() {
		// These params are applied to topLayer only when a network is up, placing the camera UI
		// below the ad strip.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		AdView ads = new AdView(this);
		ads.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ads.setAdSize(AdSize.SMART_BANNER);
		ads.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		AdRequest.Builder adReq = new AdRequest.Builder();
		AdRequest adRequest = adReq.build();
		ads.loadAd(adRequest);

		// The interstitial is loaded once here and later shown from onBackPressed or when
		// backImage finishes, but only if it has finished loading by then.
		interstitialAd = new InterstitialAd(Magnifier.this);

		// Insert the Ad Unit ID
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		AdRequest.Builder adReq2 = new AdRequest.Builder();
		interstitialAd.loadAd(adReq2.build());
		adsLayout.addView(ads);
		// The rule places the target below adsLayout, so adsLayout needs a view id in the layout
		// for it to take effect.
		params.addRule(RelativeLayout.BELOW, adsLayout.getId());
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without mobile data (or without Wi-Fi) has no network info of that type.
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		State mobile = mobileInfo == null ? State.UNKNOWN : mobileInfo.getState();

		// wifi
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State wifi = wifiInfo == null ? State.UNKNOWN : wifiInfo.getState();
		// Each type counts only when its info exists and reports connected or connecting; the
		// nested check below then demands that one of them is fully CONNECTED before the ad strip
		// is shown.
		boolean is3g = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		boolean isWifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		if ((is3g || isWifi))
			if ((wifi == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTED)) {
				adsLayout.setVisibility(View.VISIBLE);
				topLayer.setLayoutParams(params);
			}
	}


	/* Removes touch and click listeners from all children of myview */
	public void disableChildsOnTouch(ViewGroup myview) {
		// Walks the tree depth-first, recursing into nested groups and clearing touch and click
		// listeners on leaf views only. onCreate runs it on the preview layout so taps fall to the
		// separate focus layer.
		int cnt = myview.getChildCount();
		for (int i = 0; i < cnt; i++) {
			View v = myview.getChildAt(i);
			if (v instanceof ViewGroup)
				disableChildsOnTouch((ViewGroup) v);
			else {
				v.setOnTouchListener(null);
				v.setOnClickListener(null);
			}
		}
	}

	/* Error Dialog CAMERA FEATURES not found */
	@SuppressLint("NewApi")
	private void show_dialog() {
		// Shown when the device lacks camera hardware or a back camera; it only informs and leaves
		// the activity open.
		new MaterialDialog.Builder(this).title(SpannableString.valueOf(getString(R.string.app_name)))
				.titleColor(Color.parseColor("#33A0EE")).iconRes(R.drawable.ic_launcher)
				.content(getString(R.string.no_camera_dialog)).positiveText("Close").positiveColorRes(R.color.my_theme_color)
				.show();

	}

	/* this is for Life cycle of the Activity Controls the onResume */
	protected void onResume() {
		super.onResume();
		// Without a back camera onCreate shows the dialog and skips init(), so there is nothing to open.
		if (zoomBar == null)
			return;
		// After onPause has released the camera mCam is null, so the camera is reopened into a
		// freshly cleared layout and a new ZoomingView wraps the new CameraView. On first launch
		// onCreate already opened it, so this branch is skipped.
		if (mCam == null && mPreviewLayout != null) {
			mPreviewLayout.removeAllViews();
			mCameraId = findFirstBackFacingCamera();
			startCameraInLayout(mPreviewLayout, mCameraId);
			zoomView = new ZoomingView(mPreviewLayout,mCamPreview, this);
		}
		if (mPreviewLayout == null) {
			mPreviewLayout = (FrameLayout) findViewById(R.id.camera_layout);
			mCameraId = findFirstBackFacingCamera();
			startCameraInLayout(mPreviewLayout, mCameraId);
			zoomView = new ZoomingView(mPreviewLayout,mCamPreview, this);
		}

		// Both bars go back to 0 and rotation to 90, matching the 90° orientation that
		// CameraView.surfaceChanged sets when the preview restarts.
		zoomBar.setProgress(0);
		cbar.setProgress(0);
		rotation = 90;
	};

	// when activity jumps on background stops the use of camera // force
	// closing the camera
	protected void onPause() {
		super.onPause();
		// Releasing here frees the camera for other apps while in the background; mCam is set to
		// null so onResume knows to reopen it.
		if (mCam != null) {
			mCam.release();
			mCam = null;
		}
	};

	
	// when pressed back button of phone.... show interstitial ads
	public void onBackPressed() {
		
		// While the image layer is visible, back closes it instead of leaving; isBackpressed stops
		// a second back press from starting another close animation before the first one ends.
		if (imageLayer != null && imageLayer.isShown()) {
			if (!isBackpressed) {
				backImage();
			}
		} else {
			
			// The preview is stopped and the camera freed before the activity is left, so onPause
			// then finds mCam null and does nothing.
			if (mCam != null) {
				// kill it
				mCam.stopPreview();
				mCam.release();
				mCam = null;
			}
			// If the interstitial is ready it is shown and the activity is finished;
			// super.onBackPressed still runs afterwards.
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.show();
				finish();
			}

			super.onBackPressed();
		}
	}

	/* Finding back camera features */
	private int findFirstBackFacingCamera() {
		// Returns the index of the first camera that reports back-facing, or -1 when none do,
		// including when the device reports zero cameras.
		int foundId = -1;
		// Search for the back facing camera
		int numCams = Camera.getNumberOfCameras();
		for (int i = 0; i < numCams; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
				Log.d(TAG, "Found back facing camera");
				foundId = i;
				break;
			}
		}
		return foundId;
	}

	/* starting camera in the layout */
	private void startCameraInLayout(FrameLayout layout, int cameraId) {
		// Camera.open throws a RuntimeException if the camera is in use or unavailable; on success
		// `param` is refreshed and a CameraView bound to this camera is added to the given layout.
		mCam = Camera.open(cameraId);
		param = mCam.getParameters();
		if (mCam != null) {
			mCamPreview = new CameraView(this, mCam);
			layout.addView(mCamPreview);
		}
	}

	/*
	 * When clicked on picture this method is caled to get the byte array
	 * fromatted to save in the storage
	 */
	@SuppressWarnings("unused")
	public void onPictureTaken(byte[] data, final Camera camera) {
		// Taking the picture stopped the preview, so the live view is started again.
		camera.startPreview();

		// The JPEG bytes always go to the same cache file, magnifier.jpg; the old copy is deleted
		// first, so only the latest picture is kept there.
		File outputDir = getCacheDir(); // context being the Activity pointer
		String filename = outputDir.getPath() + File.separator + "magnifier.jpg";
		final File pictureFile = new File(filename);
		if (pictureFile.exists()) {
			pictureFile.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}

			// Once the cache file exists it is handed to imageLayer, which decodes, rotates and
			// shows it in the reveal layer.
			if (pictureFile.exists()) {
				imageLayer(pictureFile);
			} else {
				
				if (!image_taken) {
					// normal capture so removing click check mark
					if (capture_click) {
						File f2 = new File(Environment.getExternalStorageDirectory().toString() + "/Magnifier");
						if (!f2.exists()) {
							if (!f2.mkdirs()) {
								Log.d(TAG, "Can't create directory to save image");
								Toast.makeText(this, getString(R.string.no_sdcard), Toast.LENGTH_LONG).show();

							} else {
								f2.mkdirs();
								String name = "image_" + System.currentTimeMillis() + ".jpg";
								File pictureFile2 = new File(f2, name);
								FileOutputStream save = new FileOutputStream(pictureFile2);
								save.write(data);
								save.close();
								Bitmap rotate = BitmapFactory.decodeFile(pictureFile2.getPath());
								Matrix matrix = new Matrix();
								matrix.postRotate(rotation);
								rotate = Bitmap.createBitmap(rotate, 0, 0, rotate.getWidth(), rotate.getHeight(), matrix, true);
								ByteArrayOutputStream bytes = new ByteArrayOutputStream();
								rotate.compress(CompressFormat.JPEG, 50, bytes);

								pictureFile2.createNewFile();
								FileOutputStream fo = new FileOutputStream(pictureFile2);
								fo.write(bytes.toByteArray());
								fo.flush();
								fo.close();

								final Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotate, 100, 100, true);
								galleryIcon.setVisibility(View.VISIBLE);
								cameraPreviewImage.setVisibility(View.VISIBLE);
								cameraPreviewImage.setImageBitmap(Bitmap.createScaledBitmap(rotate, 500, 500, true));
								ScaleAnimation sa = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0,
										Animation.RELATIVE_TO_SELF, 0);
								sa.setDuration(1000);

								sa.setAnimationListener(new AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
										galleryIcon.setDrawableIcon(new BitmapDrawable(getResources(), scaledBitmap));
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										cameraPreviewImage.setVisibility(View.INVISIBLE);

									}
								});
								cameraPreviewImage.setAnimation(sa);
								capture_click = false;

							}
						} else {
							// if already exist then save inside it
							f2.mkdirs();
							String name = "image_" + System.currentTimeMillis() + ".jpg";
							File pictureFile2 = new File(f2, name);
							FileOutputStream save = new FileOutputStream(pictureFile2);
							save.write(data);
							save.close();
							Bitmap rotate = BitmapFactory.decodeFile(pictureFile2.getPath());
							Matrix matrix = new Matrix();
							matrix.postRotate(rotation);
							rotate = Bitmap.createBitmap(rotate, 0, 0, rotate.getWidth(), rotate.getHeight(), matrix, true);
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							rotate.compress(CompressFormat.JPEG, 50, bytes);
							pictureFile2.createNewFile();
							FileOutputStream fo = new FileOutputStream(pictureFile2);
							fo.write(bytes.toByteArray());
							fo.flush();
							fo.close();
							final Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotate, 100, 100, true);
							galleryIcon.setVisibility(View.VISIBLE);
							cameraPreviewImage.setVisibility(View.VISIBLE);
							cameraPreviewImage.setImageBitmap(Bitmap.createScaledBitmap(rotate, 500, 500, true));
							ScaleAnimation sa = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0);
							sa.setDuration(1000);
							sa.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									galleryIcon.setDrawableIcon(new BitmapDrawable(getResources(), scaledBitmap));
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									cameraPreviewImage.setVisibility(View.INVISIBLE);

								}
							});
							cameraPreviewImage.setAnimation(sa);
							capture_click = false;

						}
					}

					// if not capture and not focused then
					else if (!focus_click) {
						// Options for sample size
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 8;
						Bitmap bmp = BitmapFactory.decodeFile(filename, options);

						Matrix matrix = new Matrix();
						matrix.postRotate(rotation);

						Display display = getWindowManager().getDefaultDisplay();
						int width = display.getWidth();
						int height = display.getHeight();
						bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
						rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
						Drawable image = new BitmapDrawable(rotatedBitmap);

						cameraImage.setBackgroundDrawable(image);
						image_taken = true;

					}
				} else {

					cameraImage.setBackgroundDrawable(null);
					rotatedBitmap = null;
					image_taken = false;
					focus_click = false;
					if (rotatedBitmap != null) {
						rotatedBitmap.recycle();
						rotatedBitmap = null;
					}

				}
			}
		} catch (final Exception error) {
			// Any failure while writing or decoding ends here, logging it and showing the error
			// text in a toast; the preview was restarted above regardless.
			Log.d(TAG, "File not saved: " + error.getMessage());
			error.printStackTrace();
			Toast.makeText(this, "Can't save image: " + error.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/* handling clicks on the views */
	@Override
	public void onClick(View v) {
		// The brightness and zoom buttons toggle their seek bars between visible and invisible;
		// isShown is false when a parent is hidden, so a tap then makes the bar visible.
		switch (v.getId()) {
		case R.id.button_brightness:
			if (cbar.isShown()) {
				cbar.setVisibility(View.INVISIBLE);
			} else
				cbar.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_zoom:
			if (zoomBar.isShown()) {

				zoomBar.setVisibility(View.INVISIBLE);

			} else
				zoomBar.setVisibility(View.VISIBLE);
			break;
		case R.id.button_back2:
			backImage();
			break;
		// Opens the gallery activity.
		case R.id.imageView1_gallery:
			Intent i1 = new Intent(this, ImageGallery.class);
			startActivity(i1);
			break;
		case R.id.menu_button:
			showMenu();
			break;
		case R.id.button_share2:
			shareImage();
			break;
		case R.id.button_save2:
			saveImage();
			break;

		default:
			break;
		}
	}

	/* Focuses and meters the camera on the touched area */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void touchFocus(Rect tfocusRect) {

		// Face detection is stopped before the focus area is set; it throws if detection is not
		// running, which is caught and logged.
		try {
			mCam.stopFaceDetection();
		} catch (Exception e) {
			Log.d("TAG", "NPE Raised.. " + e.toString());
		}
		// parse touch area for focus area on camera (-1000..1000)
		Rect targetFocusRect = new Rect(tfocusRect.left * 2000 / focusView.getWidth() - 1000, tfocusRect.top * 2000
				/ focusView.getHeight() - 1000, tfocusRect.right * 2000 / focusView.getWidth() - 1000, tfocusRect.bottom
				* 2000 / focusView.getHeight() - 1000);

		// targetFocusRect maps view pixels onto the camera's -1000..1000 area space. Multiplying
		// by 2000 before dividing keeps integer precision. Example: with focusView 1080 px wide,
		// left 270 gives 270*2000/1080-1000 = -500. A touch near an edge is clipped to that space.
		targetFocusRect.intersect(-1000, -1000, 1000, 1000);
		List<Camera.Area> focusList = new ArrayList<Camera.Area>();
		// 500 is the area's weight, within the Camera API's 1..1000 range; the same single-area
		// list serves for both focus and metering.
		Camera.Area focusArea = new Camera.Area(targetFocusRect, 500);
		focusList.add(focusArea);

		// Focus and metering are only requested on devices with autofocus; otherwise the touch is
		// ignored and no focus square is drawn.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
			try {
				Camera.Parameters para = mCam.getParameters();
				// request focusAreas on device
				para.setFocusAreas(focusList);
				para.setMeteringAreas(focusList);
				if (para != null) {
					mCam.setParameters(para);
				}
				// The focus square is enabled only after autoFocus is started; setHaveTouch stores
				// the rectangle in view pixels, not the -1000..1000 camera space.
				mCam.autoFocus(myAutoFocusCallback);
				focusView.setHaveTouch(true, tfocusRect);
				focusView.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/* Scales the preview layout around the given pivot. */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void zoom(Float scaleX, Float scaleY, PointF pivot) {
		// Scales the whole preview layout about the given pivot; a scale of 2 around the centre
		// shows the middle half of the preview at double size.
		mPreviewLayout.setPivotX(pivot.x);
		mPreviewLayout.setPivotY(pivot.y);
		mPreviewLayout.setScaleX(scaleX);
		mPreviewLayout.setScaleY(scaleY);
	}

	/* Cancels autofocus once the focus has succeeded */
	Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Once focus succeeds the pending autofocus is cancelled so a new touch can start
			// another one; a failed attempt is left alone.
			if (success) {
				try {

					mCam.cancelAutoFocus();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/* When pressed Capture button sound effect is played */
	private void playSound() {
		// A new MediaPlayer is made for each capture and frees itself when the sound finishes, so
		// repeated captures do not pile up players.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.camera);
		mp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mp.start();
	}

	/* change effect of the camera view */
	private void changeEffect() {
		// Cycles aqua, negative, sepia, mono, none on successive calls. Example: effectNo 3 sets
		// mono and becomes 4, then the next call sets none and resets it to 0.
		Camera.Parameters params2 = mCam.getParameters();
		if (effectNo == 0) {
			params2.setColorEffect("aqua");
			effectNo++;
		} else if (effectNo == 1) {
			params2.setColorEffect("negative");
			effectNo++;
		} else if (effectNo == 2) {
			params2.setColorEffect("sepia");
			effectNo++;
		} else if (effectNo == 3) {
			params2.setColorEffect("mono");
			effectNo++;
		} else {
			params2.setColorEffect("none");

			effectNo = 0;
		}
		// A camera that lacks the effect refuses it, and the next tap goes on to the next effect.
		try {
			mCam.setParameters(params2);
		} catch (RuntimeException e) {
			Log.d(TAG, "Effect not supported: " + e.getMessage());
		}

	}

	private int	zoomLevel	= 2;

	private void changeZoom() {

		// Alternates between 2x and 1x: zoomLevel starts at 2, so the first tap applies 2, stores
		// 1 and sets is2x; the next applies 1, stores 2 and clears is2x. is2x later tells
		// imageLayer to crop the picture.
		if (zoomLevel == 1) {
			zoomView.setZoomLevel(zoomLevel);
			zoomLevel = 2;
			is2x = false;

		} else if (zoomLevel == 2) {
			zoomView.setZoomLevel(zoomLevel);
			zoomLevel = 1;
			is2x = true;

		} else if (zoomLevel == 4) {
			zoomView.setZoomLevel(zoomLevel);
			zoomLevel = 8;
		} else if (zoomLevel == 8) {
			zoomView.setZoomLevel(zoomLevel);
			zoomLevel = 1;
		} else if (zoomLevel == 16) {
			zoomBar.setProgress(100);
			zoomLevel = 1;

		} else {
			// default
			zoomLevel = 1;
			zoomView.setZoomLevel(1.0f);
			is2x = false;
		}

	}

	/* initializing the objects of the menu buttons. */
	private void initArcMenu() {
		// The starting icons come from the getters, which advance their counters as they are
		// called here; the order of this array fixes the positions that the switch below uses.
		final int[] ITEM_DRAWABLES = { getZoomButton(), getEffectButton(), getFlashButton(), R.drawable.button_rotate };

		ArcMenu menu = (ArcMenu) findViewById(R.id.arc_menu_2);
		final int itemCount = ITEM_DRAWABLES.length;
		for (int i = 0; i < itemCount; i++) {
			RelativeLayout layout = new RelativeLayout(this);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			layout.setBackgroundResource(R.drawable.cir_options);
			final ImageView item = new ImageView(this);

			item.setImageResource(ITEM_DRAWABLES[i]);
			item.setLayoutParams(layoutParams);
			layout.addView(item);

			// Copied into a final local so each item's listener knows which of the four actions it
			// runs.
			final int position = i;
			menu.addItem(layout, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (position) {
					case 0:
						changeZoom();
						// The state change comes first and the icon is read after, so the icon
						// shows the setting now in effect.
						item.setImageResource(getZoomButton());
						break;

					case 1:
						changeEffect();
						item.setImageResource(getEffectButton());
						break;

					case 2:
						flashOnOff();
						item.setImageResource(getFlashButton());
						break;

					case 3:
						rotateCamera();

						break;

					default:
						break;
					}
				}
			});
		}

	}
	
	private void showAbout() {
		// Shows an about dialog built from three string resources; its cancel and dismiss
		// listeners do nothing.
		new MaterialDialog.Builder(this).title(SpannableString.valueOf("About us")).titleColor(Color.parseColor("#33A0EE"))

		.content(getString(R.string.about_us_version) + "\n" + getString(R.string.about_us_cr) + "\n" + getString(R.string.about_us_arr))
				.positiveText("OK").positiveColorRes(R.color.my_theme_color)

				.cancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				}).dismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

					}
				}).show();
	}

	/* Getting the drawable for zoom button */
	private int getZoomButton() {
		int d = R.drawable.x1;

		// Alternates the x1 and x2 icons in step with changeZoom. Trace: starts at 1, so
		// initArcMenu gets x1 and the counter goes to 2; the first tap (zoom 2x) gets x2 and
		// resets it to 1; the next tap gets x1 again.
		switch (zoomButton) {

		case 1:
			// normal
			zoomButton++;
			d = R.drawable.x1;

			break;
		case 2:
			// 2x
			zoomButton = 1;
			d = R.drawable.x2;
			break;
		case 3:
			zoomButton++;
			d = R.drawable.x4;

			break;
		case 4:
			zoomButton = 0;
			d = R.drawable.x8;

			break;
		default:
			break;
		}

		return d;
	}

	/* Getting the drawable for effect button */
	private int getEffectButton() {
		int d = R.drawable.button_effectsnormal;

		// Keeps the icon in step with changeEffect. Trace: initArcMenu reads 1 (normal) and leaves
		// 2; the first tap (aqua) reads 2 and leaves 3, and so on until 5 (mono), which sets 0 so
		// the increment below leaves 1, matching the next tap's none.
		switch (effectButton) {

		case 1:
			// normal
			d = R.drawable.button_effectsnormal;

			break;
		case 2:
			// aqua
			d = R.drawable.button_aqua;
			break;
		case 3:
			// negative
			d = R.drawable.button_negative;

			break;
		case 4:
			// sepia
			d = R.drawable.button_sepia;

			break;
		case 5:
			// mono
			effectButton = 0;
			d = R.drawable.button_b_w;

			break;
		default:
			break;
		}
		// Runs after every case, so the counter moves forward one step per call; only the mono
		// case wraps it, through 0, back to 1.
		effectButton++;
		return d;
	}

	/* Getting the drawables for flash light button */
	private int getFlashButton() {
		// Reads isFlashOn after flashOnOff has changed it, so the icon follows the torch state.
		return isFlashOn ? R.drawable.button_flashon : R.drawable.button_flashoff;
	}

	/* When long click of capture is done */
	private void longClickCapture() {
		// Run by FocusView after a two-second hold; focus_click marks the picture as coming from a
		// hold and capture_click is cleared.
		focus_click = true;
		capture_click = false;
		try {
			// Only the JPEG callback is given, so onPictureTaken receives the compressed image;
			// the shutter sound is played right after the request.
			mCam.takePicture(null, null, this);
			playSound();

		} catch (NullPointerException e1) {
			e1.printStackTrace();
			Utilities.showToast(this, "oops " + e1.toString());
		}
	}

	/**
	 * The bitmap currently shown in the image layer; shareImage and saveImage compress this one,
	 * so imageLayer must have run before them.
	 */
	Bitmap	imageLayerBmp;
	/**
	 * Set while changeZoom has 2x selected; imageLayer then crops the picture to match the
	 * magnified preview.
	 */
	boolean	is2x	= false;

	/* When after long click this method is called to show the preview. */
	private void imageLayer(File path) {
		Matrix matrix = new Matrix();
		if (path.exists()) {
			// Undoes any pinch zoom left from the previous picture before the new one is shown.
			mAttacher.setScale(1.0f);

			imageLayer.setVisibility(View.VISIBLE);
			Bitmap bmp = BitmapFactory.decodeFile(path.getAbsolutePath());

			Display display = getWindowManager().getDefaultDisplay();

			int width = display.getWidth();
			int height = display.getHeight();
			// Stretches the decoded picture to the screen size without keeping its aspect ratio.
			bmp = Bitmap.createScaledBitmap(bmp, width, height, true);

			// For 90° and 270° width and height are swapped before rotating, so the rotated result
			// fills the screen upright. Example: on a 1080×1920 display the bitmap becomes
			// 1920×1080 and rotating 90° turns it back into 1080×1920. For 0° and 180° it stays
			// 1080×1920.
			if (rotation == 90) {
				matrix.postRotate(90);
				bmp = Bitmap.createScaledBitmap(bmp, height, width, true);
			} else if (rotation == 180) {
				matrix.postRotate(180);
				bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
			} else if (rotation == 270) {
				matrix.postRotate(270);
				bmp = Bitmap.createScaledBitmap(bmp, height, width, true);
			} else if (rotation == 0) {
				matrix.postRotate(0);
				bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
			}

			/*
			 * when 2X the use doesnt always natural symmetry of 2 as w/2 & h/2
			 * as it displays it on middle rather than from 0,0. * so the crop
			 * parameter of 0,0 and w/2,h/2 is used...
			 */
			if (is2x) {
				// The 2x picture is the top-left quarter of the rotated image scaled back up to
				// full screen. Example: on 1080×1920 the crop is (0, 0, 540, 960), then stretched
				// to 1080×1920.
				Log.i("image1...", "w " + bmp.getWidth() + " h " + bmp.getHeight());
				Bitmap tempbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

				Bitmap tempBitmap = Bitmap.createBitmap(tempbmp, 0, 0, width / 2, height / 2);
				Log.i("image2...", "w " + tempbmp.getWidth() + " h " + tempbmp.getHeight());
				Log.i("image3...", "w " + tempBitmap.getWidth() + " h " + tempBitmap.getHeight());

				imageLayerBmp = Bitmap.createBitmap(Bitmap.createScaledBitmap(tempBitmap, width, height, true));

			} else
				imageLayerBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

			imageViewlayer.setImageBitmap(imageLayerBmp);

			Log.i("image...", "w " + imageLayerBmp.getWidth() + " h " + imageLayerBmp.getHeight());
			// The reveal runs on the image layer's parent, from its centre with the radius growing
			// from 0 to hypo of its size, which is longer than any centre-to-corner distance, so
			// the layer is fully uncovered by the end.
			View viewGroup = (RevealLinearLayout) imageLayer.getParent();
			final int cx = (viewGroup.getLeft() + viewGroup.getRight()) / 2;
			final int cy = (viewGroup.getTop() + viewGroup.getBottom()) / 2;
			final float finalRadius = hypo(viewGroup.getWidth(), viewGroup.getHeight());

			SupportAnimator animator = ViewAnimationUtils.createCircularReveal(viewGroup, cx, cy, 0, finalRadius);

			animator.addListener(new SupportAnimator.AnimatorListener() {
				@Override
				public void onAnimationStart() {

				}

				@Override
				public void onAnimationEnd() {

					// The action bar slides up only after the reveal ends, so it appears over the
					// fully shown picture.
					Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
					imageLayerBar.startAnimation(slide_up);
					imageLayerBar.setVisibility(View.VISIBLE);

					if (!imageLayerBar.isShown()) {
						imageLayerBar.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAnimationCancel() {
				}

				@Override
				public void onAnimationRepeat() {
				}

			});
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.setDuration(1000);
			animator.start();
		}
	}

	/* Hides the image layer above preview and after clicking back buton */
	private void backImage() {
		// isBackpressed stays true until the closing animation ends, so onBackPressed does not
		// start a second close meanwhile.
		isBackpressed = true;

		if (!imageLayerBar.isShown()) {
			imageLayerBar.setVisibility(View.VISIBLE);
		}

		Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		imageLayerBar.startAnimation(slide_up);

		View viewGroup = (RevealLinearLayout) imageLayer.getParent();
		final int cx = (viewGroup.getLeft() + viewGroup.getRight()) / 2;
		final int cy = (viewGroup.getTop() + viewGroup.getBottom()) / 2;
		final float finalRadius = hypo(viewGroup.getWidth(), viewGroup.getHeight());

		// The reveal runs in reverse, from full radius to 0, and starts after a 500 ms delay,
		// giving the bar's slide-down time to play first.
		SupportAnimator animator = ViewAnimationUtils.createCircularReveal(viewGroup, cx, cy, finalRadius, 0);
		animator.addListener(new SupportAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart() {

				imageLayerBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd() {
				// The camera layer is shown again and the image layer hidden only when the circle
				// has fully closed; the guard then resets so back can close the next picture.
				mainLayer.setVisibility(View.VISIBLE);
				imageLayer.setVisibility(View.INVISIBLE);
				isBackpressed = false;
				if (interstitialAd != null && interstitialAd.isLoaded())
					interstitialAd.show();

				if (imageLayer.isShown())
					imageLayer.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel() {
			}

			@Override
			public void onAnimationRepeat() {
			}

		});
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(1000);
		animator.setDelay(500);
		animator.start();

	}

	/* Sharing the image */
	private void shareImage() {
		// Compresses the shown picture at JPEG quality 70 into a new timestamped file in the app's
		// external cache directory and opens a share chooser for it.
		imageLayer.setVisibility(View.VISIBLE);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		imageLayerBmp.compress(CompressFormat.JPEG, 70, bytes);
		// getExternalCacheDir can return null when shared storage is unavailable; when the
		// directory cannot be made, a toast replaces the share.
		File f2 = new File(getExternalCacheDir().getPath());
		f2.mkdirs();
		if (!f2.exists() && !f2.mkdirs()) {
			Toast.makeText(this, "Can't make path to save pic.\n SdCard not found", Toast.LENGTH_LONG).show();
		} else {
			String name = "image_" + System.currentTimeMillis() + ".jpg";
			File pictureFile2 = new File(f2, name);
			try {
				FileOutputStream save = new FileOutputStream(pictureFile2);
				try {
					save.write(bytes.toByteArray());
				} finally {
					save.close();
				}
				// The blink animation is started and the UI thread sleeps 200 ms before the
				// chooser opens; an IOException while writing ends the method without sharing.
				imageViewlayer.startAnimation(Utilities.createBlinkAnimation());
				Thread.sleep(200);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
		    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	        Uri screenshotUri = Uri.fromFile(pictureFile2);
	        sharingIntent.setType("image/jpeg");
	        sharingIntent.putExtra(Intent.EXTRA_STREAM,screenshotUri );
	        startActivity(Intent.createChooser(sharingIntent, "Share Screenshot."));
		}

	}

	/* Saves the image in sd card */
	private void saveImage() {
		// getting the byte if it's large amount
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		// Same JPEG quality 70 as sharing, but written to Utilities.defaultFolder with a
		// timestamped name so earlier saves are not overwritten.
		imageLayerBmp.compress(CompressFormat.JPEG, 70, bytes);
		// Creating a new file
		File f2 = new File(Utilities.defaultFolder);
		f2.mkdirs();
		if (!f2.exists() && !f2.mkdirs()) {
			Toast.makeText(this, "Can't make path to save pic.\n SdCard not found", Toast.LENGTH_LONG).show();
		} else {
			String name = "image_" + System.currentTimeMillis() + ".jpg";
			File pictureFile2 = new File(f2, name);
			try {
				FileOutputStream save = new FileOutputStream(pictureFile2);
				try {
					save.write(bytes.toByteArray());
				} finally {
					save.close();
				}
				Toast.makeText(this, "Image saved in " + f2.getAbsolutePath(), Toast.LENGTH_SHORT).show();
				// After a successful write the image layer is closed, returning to the camera; on
				// an IOException it stays open.
				backImage();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/* calculates the hypotenuse of a and b */
	static float hypo(int a, int b) {
		// Length of the diagonal of an a×b rectangle. Example: 1080 and 1920 give sqrt(1166400 +
		// 3686400) ≈ 2202.9. Used as the circular reveal radius.
		return (float) Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
	}

	/**
	 * Transparent overlay above the preview that turns taps into focus requests, holds into
	 * captures, and draws a focus marker at the tapped spot for a short time.
	 */
	private class FocusView extends View {
		Canvas canvas2;
		Bitmap canvasBitmap;
		Matrix matrix = new Matrix();
		/**
		 * Posted on each touch-down with a 2000 ms delay and removed on up or cancel, so only a
		 * finger held for two seconds triggers a capture.
		 */
		Runnable longPress = new Runnable() {
			public void run() {
				longClickCapture();
			}
		};
		// Remove square
		@SuppressLint("WrongCall")
		Runnable focusRect = new Runnable() {
			// Clears haveTouch and drops its own pending posts, so the next draw erases the focus
			// marker.
			public void run() {
				haveTouch = false;
				onDraw(new Canvas());
				handler.removeCallbacks(this);
			}
		};
		Paint drawingPaint = new Paint(), paint = new Paint();
		Handler handler;
		boolean haveTouch;
		Rect touchArea;
		Bitmap rectBitmap;
		Paint clearPaint;

		public FocusView(Context context) {
			super(context);

			// Paint object
			drawingPaint.setColor(Color.BLUE);
			drawingPaint.setStyle(Paint.Style.STROKE);
			drawingPaint.setStrokeWidth(3f);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(3);
			// Created on the thread that builds the view, so both runnables run on the UI thread.
			handler = new Handler();
			haveTouch = false;

			rectBitmap = Utilities.decodeMutableBitmapFromResourceId(getApplicationContext(), R.drawable.b_autofocus);

			postInvalidate();
			clearPaint = new Paint();
			clearPaint.setColor(Color.TRANSPARENT);
			// CLEAR mode paints transparent pixels over whatever is beneath, erasing instead of
			// drawing.
			clearPaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
			clearPaint.setAntiAlias(true);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

			// Forces 45 dp top and 150 dp bottom margins so the touch area avoids the top and
			// bottom bars. Example: at density 3.0 these are 135 px and 450 px.
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
			float scale = getResources().getDisplayMetrics().density;
			layoutParams.topMargin = (int) (45.0f * scale);
			layoutParams.bottomMargin = (int) (150.0f * scale);

			setLayoutParams(layoutParams);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

			// The off-screen bitmap and canvas2 are rebuilt at the new size; onDraw paints the
			// marker into canvas2 and then copies the bitmap to the screen.
			canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			canvas2 = new Canvas(canvasBitmap);
		}

		public void setHaveFace(boolean h) {
		}

		public void setHaveTouch(boolean t, Rect tArea) {
			// Called from touchFocus; the next draw shows the marker at tArea's top-left corner.
			haveTouch = t;
			touchArea = tArea;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Get the touch area
			float x = event.getX();
			float y = event.getY();
			// The touch is turned into a rectangle sized by the contact ellipse. Example: x 500, y
			// 800, major 40, minor 30 give (480, 785, 520, 815).
			float touchMajor = event.getTouchMajor();
			float touchMinor = event.getTouchMinor();
			x2 = (int) event.getX();
			y2 = (int) event.getY();
			// Create touch area
			Rect touchRect = new Rect((int) (x - touchMajor / 2), (int) (y - touchMinor / 2), (int) (x + touchMajor / 2),
					(int) (y + touchMinor / 2));

			// Only down, up and cancel are acted on; moves are ignored, so a finger that drifts
			// still captures after two seconds.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// Focus is requested on touch-down, not on release, so focusing starts as soon as
				// the finger lands.
				touchFocus(touchRect);

				// long press captures the picture
				handler.postDelayed(longPress, 2000);

				invalidate();
				break;
			// Up falls through into cancel, so both remove the pending long-press capture.
			case MotionEvent.ACTION_UP:
				handler.removeCallbacks(longPress);
			case MotionEvent.ACTION_CANCEL:

				handler.removeCallbacks(longPress);
				break;
			default:
				break;
			}
			// Returning true keeps this view receiving the rest of the gesture, which the up and
			// cancel cases need.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// With haveTouch set the marker is drawn into the off-screen bitmap, removal is
			// scheduled, and the view invalidates itself to draw again; otherwise the bitmap is
			// cleared to transparent and drawn empty.
			rectBitmap = Utilities.decodeMutableBitmapFromResourceId(getApplicationContext(), R.drawable.b_autofocus);
			if (haveTouch)
			{

				// Draw the focus bitmap at the touch area
				canvas2.drawBitmap(rectBitmap, touchArea.left, touchArea.top, drawingPaint);

				// remove square after 2000 mill sec
				handler.postDelayed(focusRect, 2000);
				canvas.drawBitmap(canvasBitmap, matrix, null);

				invalidate();
			} else {
				// Reset the canvas (Erase the last modification of canvas2)
				canvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				canvas.drawBitmap(canvasBitmap, matrix, null);
			}
			super.onDraw(canvas);
		}

	}

	/**
	 * Toggles the flash in torch mode, which keeps it lit continuously; devices without a flash
	 * change neither the camera nor isFlashOn.
	 */
	private void flashOnOff() {

		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			if (isFlashOn) {
				// it was on so making it off
				isFlashOn = false;
				param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCam.setParameters(param);
			} else {
				isFlashOn = true;
				param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCam.setParameters(param);
			}
		}

	}

	/* Called when rotate is clicked */
	private void rotateCamera() {
		// Cycles through 90, 180, 270, 0: after 270 the sum would be 360, which is greater than
		// 270, so it wraps to 0.
		rotation = rotation + 90;
		if (rotation > 270)
			rotation = 0;
		// Only the preview display turns here; the same rotation value is applied to taken
		// pictures later in imageLayer.
		mCam.setDisplayOrientation(rotation);

	}

	/* This method is called for opening rate us option */
	private void rateUs() {

		// Opens this app's store page through the market scheme; when no app handles that scheme,
		// ActivityNotFoundException sends it to the web page instead.
		String ap = this.getPackageName();
		Uri uri = Uri.parse("market://details?id=" + ap);
		Intent play_store = new Intent(Intent.ACTION_VIEW, uri);
		try {

			startActivity(play_store);
		} catch (ActivityNotFoundException e) {
			uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
			play_store = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(play_store);
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}

	}

	private void feedback() {

		// Collects app and device build details into the body of a feedback mail; the version
		// shown is a fixed string in the code.
		String head = "App Name: " + this.getResources().getString(R.string.app_name);
		String head2 = "\n Manufacture: " + Build.MANUFACTURER;
		String head3 = "\n Model No: " + Build.MODEL;
		String head4 = "\n Device: " + Build.DEVICE;
		String head5 = "\n Brand: " + Build.BRAND;
		String head6 = "\n display " + Build.DISPLAY;
		String head7 = "\n Hardware: " + Build.HARDWARE;
		String head8 = "\n Android codename: " + Build.VERSION.CODENAME;
		String head9 = "\n Android (manufacture code): " + Build.VERSION.INCREMENTAL;
		String head10 = "\n SDK: " + Build.VERSION.SDK_INT;

		String version = "1.1";

		// SENDTO with a mailto URI restricts the chooser to mail apps; when none is installed the
		// toast below is shown.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		// it's not ACTION_SEND
		emailIntent.setData(Uri.fromParts("mailto", "feedback@mail.example", null));
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// the mail subject
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + this.getResources().getString(R.string.app_name));
		emailIntent.putExtra(
				Intent.EXTRA_TEXT,

				("\t <b> your feedback help us </b> \n\n\n\n\n\n" + head + "\n Version: " + version + head2 + head3 + head4 + head5
						+ head6 + head7 + head8 + head9 + head10));
		try {
			startActivity(Intent.createChooser(emailIntent, "Send mail via."));
		} catch (ActivityNotFoundException ex) {

			Utilities.showToast(getApplicationContext(), "There are no email clients installed.");
		}

	}

	/**
	 * SurfaceView that carries the live preview of the camera it is given; the camera is bound to
	 * the surface in the holder callbacks, not in the constructor.
	 */
	@SuppressLint("NewApi")
	public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

		private SurfaceHolder	mHolder;
		private Camera	mCamera;

		public CameraView(Context context, Camera camera) {

			super(context);
			mCamera = camera;
			mHolder = getHolder();
			mHolder.addCallback(this);
			// The push-buffers type is the one the camera preview needs on older Android versions;
			// newer versions ignore it.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			setFocusable(true);
			setFocusableInTouchMode(true);

		}

		/**
		 * Takes the full size offered by the parent with no aspect-ratio adjustment, so the
		 * preview may be stretched to fill the layout.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// fill the size given by the parent
			final int width = MeasureSpec.getSize(widthMeasureSpec);
			final int height = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(width, height);

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// The preview is stopped before parameters are changed and the surface bound, then
				// restarted; any failure is only logged, leaving the screen without a preview.
				mCamera.stopPreview();
				Camera.Parameters p = mCamera.getParameters();
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				mCamera.setParameters(p);
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (final Exception error) {
				Log.d(TAG, "Error adding camera in layout: " + error.getMessage());
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

			// Each size or format change restarts the preview in autofocus mode and at a fixed 90°
			// orientation; stopping is tried separately so a failure there does not stop the
			// restart.
			if (mHolder.getSurface() != null) {
				try {
					mCamera.stopPreview();
				} catch (final Exception e) {
					Log.d(TAG, "cant stop camera: " + e.getMessage());
				}
				try {
					Camera.Parameters p = mCamera.getParameters();
					p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					mCamera.setParameters(p);
					mCamera.setDisplayOrientation(90);
					mCamera.setPreviewDisplay(mHolder);
					mCamera.startPreview();

				} catch (final Exception error) {
					Log.d(TAG, "Error starting : " + error.getMessage());
				}
			}

		}

		@SuppressLint("NewApi")
		public void setCameraDisplayOrientationAndSize() {
			// Works out the display orientation from the camera's mounting angle and the screen's
			// rotation (0..3, times 90), then sizes the surface to the preview.
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(mCameraId, info);
			WindowManager windowManager = getWindowManager();
			int rotation = windowManager.getDefaultDisplay().getRotation();
			int degrees = rotation * 90;
			int result;
			int a, b;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// Front cameras add the angles and then mirror. Example: orientation 270 with the
				// screen at 90° gives (270 + 90) % 360 = 0, then (360 − 0) % 360 = 0.
				result = (info.orientation + degrees) % 360;
				a = result;
				result = (360 - result) % 360; // compensate the mirror
				b = result;
				Log.i("sam", "Result" + result + " Degree " + degrees + "A:B:rotation " + a + ":" + b + ":" + rotation);
			} else { // back-facing
				// Back cameras subtract; adding 360 keeps the value non-negative. Example:
				// orientation 90 with the screen at 0° gives 90.
				result = (info.orientation - degrees + 360) % 360;
			}
			mCamera.setDisplayOrientation(result);
			Camera.Size previewSize = mCam.getParameters().getPreviewSize();
			// At 90° or 270° the preview's width and height are swapped, so the surface matches
			// the turned image.
			if (result == 90 || result == 270) {
				mHolder.setFixedSize(previewSize.height, previewSize.width);
			} else {
				mHolder.setFixedSize(previewSize.width, previewSize.height);
			}
		}

	}

	private void moreApps() {
		String app = "Example+Studio";
		// Searches the store for the publisher's apps through the market scheme, falling back to
		// the web page when no app handles it.
		Uri uri = Uri.parse("market://search?q=pub:\"" + app + "\"");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			uri = Uri.parse("https://play.google.com/store/apps/developer?id=" + app);
			goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(goToMarket);
		}

	}
	
	private Bitmap loadBitmapFromView(View v) {
		Log.i(TAG, " zoomingView  bitmap "+ v.getWidth() + " - "+ v.getHeight());
		// Renders a view into a new ARGB_8888 bitmap of its current size, laying it out from its
		// layout params before drawing.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
		v.draw(c);
		return b;
	}
	
	private String getImage(View view) throws IOException {
		// w and h are only logged; the rendered view is saved as JPEG quality 80 to one fixed file
		// on external storage, replacing any earlier copy, and its path is returned.
		int w = view.getWidth() / 2, h = view.getHeight() / 2;
		Log.i(TAG, " zoomingView getImageCalled "+ w + " - "+ h);
		File f = new File(Environment.getExternalStorageDirectory(), "magni.jpg");
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		Bitmap bitmap = loadBitmapFromView(view);
		
		bitmap
                .compress(CompressFormat.JPEG, 80, byteArrayOutputStream);
        view.setDrawingCacheEnabled(false);
        if (f.exists()) {
			f.delete();
	    }
		f.createNewFile();
		FileOutputStream fo;
		fo = new FileOutputStream(f);
		try {
			fo.write(byteArrayOutputStream.toByteArray());
			fo.flush();
		} finally {
			fo.close();
		}
		return f.getAbsolutePath();
	}
	

	private void captureScreen() {
        // Grabs the whole window through the root view's drawing cache and writes it as a lossless
        // PNG named with the current time; write failures are only printed.
        View v = getWindow().getDecorView().getRootView();       
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        try{
	        FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory().toString(), "SCREEN"+System.currentTimeMillis()+".png"));
	        try {
	        	bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
	        	fos.flush();
	        } finally {
	        	fos.close();
	        }
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

    }

	@SuppressLint("NewApi")
	private void showMenu() {
		// Builds the overflow popup from the menu resource, anchored to the menu button.
		PopupMenu menu = new PopupMenu(this, menuButton);

		MenuInflater inflater = menu.getMenuInflater();

		inflater.inflate(R.menu.menu, menu.getMenu());

		// forcing the popup menu icons to show has to be done via reflection,
		// so any exception has to be caught.
		try {
			// PopupMenu hides item icons by default, so its private helper is reached through
			// reflection to force them on; any failure there is caught and logged.
			Field fMenuHelper = PopupMenu.class.getDeclaredField("mPopup");

			fMenuHelper.setAccessible(true);

			Object menuHelper = fMenuHelper.get(menu);

			Class[] argTypes = new Class[] { boolean.class };

			menuHelper.getClass().getDeclaredMethod("setForceShowIcon", argTypes).invoke(menuHelper, true);

		} catch (Exception e) {
			Log.w(TAG, "error forcing menu icons to show", e);

			/* showing the popup menu in spite of exception */
			menu.show();
			return;
		}

		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {

				// Each item opens the about screen, the store page, the developer's apps or the
				// feedback mail; returning true marks the click as handled.
				switch (item.getItemId()) {
				case R.id.item_about:
					Intent i = new Intent(Magnifier.this, AboutUs.class);
					startActivity(i);
					break;

				case R.id.item_rate_us:
					rateUs();
					break;
				case R.id.item_more_apps:
					moreApps();
					break;
				case R.id.item_feedback:
					feedback();
					break;

				default:
					break;
				}
				return true;
			}
		});
		menu.show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean t = false;

		// The hardware menu key is consumed here and returns true, so it does nothing; every other
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.d(TAG, "menu clicked");
			t = true;
		} else {
			t = super.onKeyUp(keyCode, event);
		}

		return t;
	}

}
