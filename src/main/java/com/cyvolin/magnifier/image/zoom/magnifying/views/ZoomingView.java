/*
 * Enlarges a child view inside its container by rewriting the child's layout width and height, and
 * saves a snapshot of the child as a JPEG file. On its first call, setZoomLevel records the
 * child's measured size, and every later zoom scales from that base. getImage renders the child
 * through its drawing cache, halves it, writes it to external storage and returns the file path.
 */
package com.cyvolin.magnifier.image.zoom.magnifying.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZoomingView {
    Activity activity;
    View layout, child;
    PointF start = new PointF();
    PointF midPoint = new PointF();
    float oldDist = 1f;
    ViewGroup.MarginLayoutParams oldParams;
    private static final float ZOOM_MAX = 8f;
    private static final String TAG = "ZoomingView.Class";

    public ZoomingView(FrameLayout frameLayout, View surfaceView, Activity activity) {
        this.activity = activity;
        this.layout = frameLayout;
        this.child = surfaceView;

    }


    /**
     * Width is the base width times newDist / oldDist, and height keeps the container's aspect
     * ratio. For example, with a 1080x1920 container, a base width of 1080 and a scale of 2, the
     * width is 2160 and the height is 1920*2160/1080 = 3840. A result outside the allowed range
     * leaves the child unchanged.
     */
    public void setZoomLevel(float newDist) {

        if (oldParams == null) {
            // A new params object is built so that later edits to the live params don't shift the
            // base, and measured sizes replace any MATCH_PARENT or WRAP_CONTENT values.
            oldParams = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) child.getLayoutParams());
            oldParams.width = child.getWidth();
            oldParams.height = child.getHeight();
        }
        float scale;
        ViewGroup.MarginLayoutParams childParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        scale = newDist / oldDist;

        int width = layout.getWidth();
        int height = layout.getHeight();



        float tempWidth=oldParams.width * scale;
        float tempHeight=height * (tempWidth) / width;

        // Keep the zoomed width between the container width and ZOOM_MAX times it
        if (tempWidth < width || tempWidth > width * ZOOM_MAX) {
            return;
        }


        childParams.width = (int) (tempWidth);
        childParams.height = (int) (tempHeight);


        child.setLayoutParams(childParams);

    }


    /**
     * The output is half the child's size on each side, so 1080x1920 becomes 540x960, saved as
     * JPEG at quality 80; an existing magni.jpg is replaced.
     */
    public String getImage() throws IOException {
        int w = child.getWidth()/2;
        int h= child.getHeight()/2;
        Log.i(TAG, " zoomingView getImageCalled "+w+" - "+h);
        File f = new File(Environment.getExternalStorageDirectory(), "magni.jpg");
        child.setDrawingCacheEnabled(true);
        child.buildDrawingCache();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createScaledBitmap(child.getDrawingCache(), w, h, true);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        child.setDrawingCacheEnabled(false);
        if (f.exists()) {
            f.delete();
        }
        f.createNewFile();
        FileOutputStream fo = new FileOutputStream(f);
        try {
            fo.write(byteArrayOutputStream.toByteArray());
            fo.flush();
        } finally {
            fo.close();
        }
        return f.getAbsolutePath();
    }


    private Bitmap loadBitmapFromView(View v) {
        Log.i(TAG, " zoomingView  bitmap "+v.getWidth()+" - "+v.getHeight());
        // The bitmap takes the view's current size, while the layout call below sizes the view
        // from its layout params.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }


}
