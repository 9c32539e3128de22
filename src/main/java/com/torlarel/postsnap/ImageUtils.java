/*
 * Loads, resizes and turns bitmaps for the rest of the app. loadSampledBitmap reads the image
 * three times through open: once for its bounds, once to decode it at a reduced size, and once, in
 * getExifOrientation, for its orientation. It then rotates the result upright and recycles the
 * decoded copy. fitBitmap and rotateBitmap work only on bitmaps already in memory and return new
 * ones.
 */
package com.torlarel.postsnap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    // Largest side of a loaded bitmap: keeps a phone photo sharp without running out of memory.
    private static final int MAX_SIDE = 2048;

    /**
     * Decodes the image at uri (file:// or content://) with the smallest power-of-two sample size
     * that brings both sides within MAX_SIDE, turned upright by its EXIF orientation. Returns the
     * bitmap and the sample size.
     */
    public static Pair<Bitmap, Integer> loadSampledBitmap(Context context, Uri uri) throws IOException {
        // With inJustDecodeBounds set, the decode fills only outWidth and outHeight and allocates
        // no pixels, so the sample size can be chosen before any memory is spent.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        // For a 5000x3000 photo: 5000 > 2048, so the size becomes 2; 5000 > 4096, so it becomes 4;
        // 5000 <= 8192, so the loop stops at 4, and the decode gives about 1250x750.
        while (Math.max(options.outWidth, options.outHeight) > MAX_SIDE * sampleSize) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        // The first stream was consumed by the bounds pass, so a fresh one is opened for the real
        // decode.
        try (InputStream in = open(context, uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Unable to decode " + uri);
        }

        // Turned as fetchLastPhotoTaken reads the orientation: by rotation only, not mirroring.
        int orientation = getExifOrientation(context, uri);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees != 0) {
            Bitmap upright = rotateBitmap(bitmap, degrees);
            // The unrotated copy is recycled at once, so only one full-size bitmap remains held
            // after the turn.
            bitmap.recycle();
            bitmap = upright;
        }
        return new Pair<>(bitmap, sampleSize);
    }

    /**
     * Opens its own stream, so each call reads the source again. A missing tag reads as
     * ORIENTATION_NORMAL.
     */
    public static int getExifOrientation(Context context, Uri uri) throws IOException {
        try (InputStream in = open(context, uri)) {
            return new ExifInterface(in)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
    }

    /** Exactly width x height: the source scaled to cover it, centred, and cut at the edges. */
    public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
        // Takes the larger of the two ratios, so both sides cover the target. For a 400x200 source
        // into 100x100, the scale is max(0.25, 0.5) = 0.5, giving 200x100, and the shift is
        // ((100-200)/2, 0) = (-50, 0), which cuts 50 pixels from each side.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // FILTER_BITMAP_FLAG smooths the scaled pixels instead of taking the nearest ones.
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** The source turned clockwise by degrees, in a bitmap of the turned size. */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // createBitmap sizes the result to the rotated bounds; the true argument filters the
        // pixels while turning.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * ContentResolver.openInputStream may return null instead of throwing, so null is turned into
     * an IOException, which callers already handle.
     */
    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Unable to open " + uri);
        }
        return in;
    }
}
