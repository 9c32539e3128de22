// Stand-in for GPUImage's filter base class: a per-pixel step, done on the CPU as its shader would.
package jp.co.cyberagent.android.gpuimage.e;

import android.graphics.Bitmap;
import android.graphics.Color;

public abstract class PixelFilter {
    /** Changes rgb, the pixel's channels as 0..1, at x and y, its place in the image as 0..1. */
    abstract void apply(float[] rgb, float x, float y);

    void applyClamped(float[] rgb, float x, float y) {
        apply(rgb, x, y);
        for (int i = 0; i < 3; i++) {
            rgb[i] = Math.max(0f, Math.min(1f, rgb[i]));
        }
    }

    /** A new bitmap of the source with this filter applied to each pixel. */
    public Bitmap applyTo(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            rgb[0] = Color.red(pixel) / 255f;
            rgb[1] = Color.green(pixel) / 255f;
            rgb[2] = Color.blue(pixel) / 255f;
            applyClamped(rgb, (i % width + 0.5f) / width, (i / width + 0.5f) / height);
            pixels[i] = Color.argb(Color.alpha(pixel),
                    Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255));
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
