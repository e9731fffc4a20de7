/*
 * Collects stateless helpers shared by the screens: the external-storage picture folder path, a
 * short toast, a one-shot blink animation and a mutable bitmap decode.
 */
package com.cyvolin.magnifier.image.zoom.magnifying.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

public class Utilities {
	// the folder where pictures are saved, the same as onPictureTaken's
	public static final String	defaultFolder	= Environment.getExternalStorageDirectory().toString() + "/Magnifier";

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/* Fades out and back in once */
	public static Animation createBlinkAnimation() {
		Animation blink = new AlphaAnimation(1.0f, 0.0f);
		// Running 100 ms each way with one reverse repeat gives a single 200 ms blink that ends at
		// full opacity.
		blink.setDuration(100);
		blink.setRepeatMode(Animation.REVERSE);
		blink.setRepeatCount(1);
		return blink;
	}

	public static Bitmap decodeMutableBitmapFromResourceId(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inMutable lets callers draw on the returned bitmap or change its pixels.
		options.inMutable = true;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}
}
