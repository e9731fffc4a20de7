/*
 * Lists every file in the shared picture folder and stacks one image view per file in the gallery
 * layout. Each file is decoded at a quarter of its width and height to limit memory.
 */
package com.cyvolin.magnifier.image.zoom.magnifying;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvolin.magnifier.image.zoom.magnifying.utils.Utilities;

import java.io.File;

/* Shows the pictures saved in Utilities.defaultFolder, one below the other. */
public class ImageGallery extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		LinearLayout gallery = (LinearLayout) findViewById(R.id.gallery);

		File[] pictures = new File(Utilities.defaultFolder).listFiles();
		// listFiles returns null when the folder is missing or unreadable, which leaves the
		// gallery empty.
		if (pictures == null)
			return;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 decodes a 4000 x 3000 photo as 1000 x 750, a sixteenth of the pixels.
		options.inSampleSize = 4;
		for (File picture : pictures) {
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			image.setImageBitmap(BitmapFactory.decodeFile(picture.getPath(), options));
			gallery.addView(image);
		}
	}
}
