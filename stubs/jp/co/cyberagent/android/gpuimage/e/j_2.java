// Stand-in for GPUImage's two-input filter: a filter that also reads a second image.
package jp.co.cyberagent.android.gpuimage.e;

import android.graphics.Bitmap;

public abstract class j_2 extends PixelFilter {
    int[] secondPixels;
    int secondWidth;

    public void a(Bitmap bitmap) {
        secondWidth = bitmap.getWidth();
        secondPixels = new int[secondWidth * bitmap.getHeight()];
        bitmap.getPixels(secondPixels, 0, secondWidth, 0, 0, secondWidth, bitmap.getHeight());
    }
}
