/*
 * React Native module whose JavaScript-callable methods each start a background thread, work on an
 * image, and answer through a Promise. One method finds the newest photo in the device media store
 * and reports its file URI and upright size. The others load a downscaled bitmap through
 * ImageUtils, then crop, filter, frame, caption, resize or rotate it. Each writes the result as a
 * new temporary file in the app cache directory and resolves with that file's URI. Every image
 * method takes a URI string and returns one, so a result can be passed straight into another call;
 * no state is kept between calls.
 */
package com.torlarel.postsnap;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.e.f_2;

/**
 * Has no fields, so concurrent calls share nothing but the application context; each call owns its
 * own bitmaps and stream and releases them in its own finally block.
 */
public class PostsnapImages extends ReactContextBaseJavaModule {
    public PostsnapImages(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * React Native exposes the module to JavaScript under this string, so renaming it breaks every
     * JavaScript caller.
     */
    @Override
    public String getName() {
        return "PostsnapImages";
    }

    /**
     * Resolves with a map of uri, width and height for the newest image, or rejects with code
     * "1000" when there are no images, the row has no path, or the file is missing.
     */
    @ReactMethod
    public void fetchLastPhotoTaken(Promise promise) {
        // The media query, file check and EXIF read run on a new thread, so the calling thread is
        // not blocked.
        new Thread(() -> {
            String[] projection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT
            };

            // With no selection, the query covers every external image, and DATE_TAKEN DESC puts
            // the most recent one in the first row.
            final Cursor cursor = this.getReactApplicationContext().getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                            MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // A null cursor and an empty result both reject; a non-null cursor is closed first so
            // it is not leaked.
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) cursor.close();
                promise.reject("1000", "No images on the device");
                return;
            }

            cursor.moveToFirst();
            // Column indices follow the projection order: 1 is DATA, 4 is WIDTH and 5 is HEIGHT.
            // _ID, DATE_TAKEN and MIME_TYPE are fetched but never read.
            String path = cursor.getString(1);
            int width = cursor.getInt(4);
            int height = cursor.getInt(5);
            cursor.close();

            // DATA can be null for rows that have no filesystem path, and there is then nothing to
            // build a file URI from.
            if (path == null) {
                promise.reject("1000", "Unable to find last taken image");
                return;
            }

            File fileToDisplay = new File(path);
            // A media store row can remain after its file is deleted, so the file itself is
            // checked.
            if (!fileToDisplay.exists()) {
                promise.reject("1000", "Last taken image is not readable");
                return;
            }

            String uri = "file://" + fileToDisplay.getAbsolutePath();
            // width and height are swapped for images stored rotated by 90 or 270 degrees
            boolean rotateImages = false;
            // Example: a file stored 4000 wide and 3000 high with ROTATE_90 is reported as width
            // 3000, height 4000. If reading EXIF throws IOException, the stored values are
            // reported unchanged.
            try {
                int exifOrientation =
                        ImageUtils.getExifOrientation(this.getReactApplicationContext(), Uri.parse(uri));
                rotateImages =
                        exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                                exifOrientation == ExifInterface.ORIENTATION_ROTATE_270;
            } catch (IOException e) {
                e.printStackTrace();
            }
            WritableMap resultMap = new WritableNativeMap();
            resultMap.putString("uri", uri);
            resultMap.putInt("width", rotateImages ? height : width);
            resultMap.putInt("height", rotateImages ? width : height);

            promise.resolve(resultMap);
        }).start();
    }

    /**
     * Insets are fractions of the image size, for example 0.1 for ten percent. They are removed
     * from each edge, and the kept region is written as PNG or JPEG.
     */
    @ReactMethod
    public void cropImageWithPercentInsets(String sourceUriStr, ReadableMap insets, Promise promise) {
        new Thread(() -> {
            Bitmap sampledBitmap = null;
            Bitmap croppedBitmap = null;
            FileOutputStream out = null;
            try {
                Uri sourceUri = Uri.parse(sourceUriStr);
                // Only the bitmap is used, because fractional insets give the same region at any
                // sample size.
                sampledBitmap = ImageUtils.loadSampledBitmap(getReactApplicationContext(), sourceUri).first;
                int left = (int) Math.round(insets.getDouble("left") * sampledBitmap.getWidth());
                int top = (int) Math.round(insets.getDouble("top") * sampledBitmap.getHeight());
                // Example: a sampled width of 1000 with left 0.1 and right 0.2 gives left 100 and
                // width 1000 - 100 - 200 = 700; height is worked out the same way from top and
                // bottom.
                int width = (int) (sampledBitmap.getWidth() - left - Math.round(insets.getDouble("right") * sampledBitmap.getWidth()));
                int height = (int) (sampledBitmap.getHeight() - top - Math.round(insets.getDouble("bottom") * sampledBitmap.getHeight()));
                // A null matrix and filter false make this a plain copy of the sub-rectangle, with
                // no scaling.
                croppedBitmap = Bitmap.createBitmap(sampledBitmap, left, top, width, height, null, false);

                // The check is case-sensitive and looks only at the end of the URI string, so any
                // other ending is written as JPEG.
                boolean isPng = sourceUriStr.endsWith("png");

                // createTempFile adds generated characters between prefix and suffix, so repeated
                // calls write to separate files.
                File targetFile = File.createTempFile("photo", isPng ? ".png" : ".jpg", this.getReactApplicationContext().getCacheDir());
                out = new FileOutputStream(targetFile);
                // The quality value 90 applies to JPEG; PNG output is lossless and ignores it.
                croppedBitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);

                WritableMap resultMap = new WritableNativeMap();
                resultMap.putString("uri", "file://" + targetFile.getAbsolutePath());

                promise.resolve(resultMap);
            } catch (IOException e) {
                e.printStackTrace();
                // Failures while loading, creating the temp file or writing reject the promise
                // with the exception.
                promise.reject(e);
            } finally {
                // Runs on success and on failure. Both bitmaps are recycled to free their pixel
                // memory, and an error from closing the stream is dropped because the promise has
                // already been settled.
                try {
                    if (sampledBitmap != null) sampledBitmap.recycle();
                    if (croppedBitmap != null) croppedBitmap.recycle();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    /**
     * Runs the sampled bitmap through GPUImage with the f_2 filter and writes the result as a JPEG
     * whose name starts with "effect".
     */
    @ReactMethod
    public void applyBlackAndWhiteEffect(String sourceUriStr, Promise promise) {
        new Thread(() -> {
            Bitmap sampledBitmap = null;
            Bitmap filteredBitmap = null;
            FileOutputStream out = null;
            try {
                Uri sourceUri = Uri.parse(sourceUriStr);
                sampledBitmap = ImageUtils.loadSampledBitmap(getReactApplicationContext(), sourceUri).first;

                // GPUImage returns the filtered image as a separate bitmap, so the source and the
                // result are both recycled in finally.
                GPUImage filter = new GPUImage(getReactApplicationContext());
                filter.setFilter(new f_2());
                filteredBitmap = filter.getBitmapWithFilterApplied(sampledBitmap);
                // Output is always JPEG, whatever the source format.
                File targetFile = File.createTempFile("effect", ".jpg", this.getReactApplicationContext().getCacheDir());
                out = new FileOutputStream(targetFile);
                filteredBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                WritableMap resultMap = new WritableNativeMap();
                resultMap.putString("uri", "file://" + targetFile.getAbsolutePath());

                promise.resolve(resultMap);
            } catch (IOException e) {
                e.printStackTrace();
                promise.reject(e);
            } finally {
                try {
                    if (sampledBitmap != null) sampledBitmap.recycle();
                    if (filteredBitmap != null) filteredBitmap.recycle();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    /**
     * Paints four white bands over the image's own edges and keeps the image size unchanged, so
     * the border covers pixels instead of adding to them.
     */
    @ReactMethod
    public void applyOverlayBorder(String sourceUriStr, float borderFactor, Promise promise) {
        new Thread(() -> {
            Bitmap sampledBitmap = null;
            Bitmap bitmap = null;
            FileOutputStream out = null;
            try {
                Uri sourceUri = Uri.parse(sourceUriStr);
                sampledBitmap = ImageUtils.loadSampledBitmap(getReactApplicationContext(), sourceUri).first;

                // The thickness comes from the width alone and is used for all four sides, so the
                // bands are equal. Example: 1200x900 with factor 0.05 gives 60 px bands; the right
                // band spans x 1140 to 1200 and the bottom band spans y 840 to 900.
                float borderWidth = sampledBitmap.getWidth() * borderFactor;

                // RGB_565 has no alpha and uses 16 bits per pixel, half the memory of ARGB_8888;
                // nothing is lost because the output is JPEG.
                bitmap = Bitmap.createBitmap(
                        sampledBitmap.getWidth(),
                        sampledBitmap.getHeight(),
                        Bitmap.Config.RGB_565
                );

                Canvas canvas = new Canvas(bitmap);
                // The photo is drawn first so that the white rectangles land on top of it.
                canvas.drawBitmap(sampledBitmap, 0, 0, null);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(ContextCompat.getColor(getReactApplicationContext(), android.R.color.white));

                // Left and right bands. The top and bottom bands below overlap them at the
                // corners, which only repaints the same white.
                canvas.drawRect(new RectF(0, 0, borderWidth, sampledBitmap.getHeight()), paint);
                canvas.drawRect(
                        new RectF(sampledBitmap.getWidth() - borderWidth, 0, sampledBitmap.getWidth(), sampledBitmap.getHeight()),
                        paint);
                canvas.drawRect(new RectF(0, 0, sampledBitmap.getWidth(), borderWidth), paint);
                canvas.drawRect(new RectF(0, sampledBitmap.getHeight() - borderWidth, sampledBitmap.getWidth(), sampledBitmap.getHeight()), paint);

                File targetFile =
                        File.createTempFile("photo", ".jpg", this.getReactApplicationContext().getCacheDir());
                out = new FileOutputStream(targetFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                WritableMap resultMap = new WritableNativeMap();
                resultMap.putString("uri", "file://" + targetFile.getAbsolutePath());

                promise.resolve(resultMap);
            } catch (IOException e) {
                e.printStackTrace();
                promise.reject(e);
            } finally {
                try {
                    if (sampledBitmap != null) sampledBitmap.recycle();
                    if (bitmap != null) bitmap.recycle();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    /**
     * Shrinks the whole photo into a rectangle inset from every edge over a white background, so
     * nothing is covered and the white margin frames the full image.
     */
    @ReactMethod
    public void applyOutlineBorder(String sourceUriStr, float borderFactor, Promise promise) {
        new Thread(() -> {
            Bitmap sampledBitmap = null;
            Bitmap bitmap = null;
            FileOutputStream out = null;
            try {
                Uri sourceUri = Uri.parse(sourceUriStr);
                sampledBitmap = ImageUtils.loadSampledBitmap(getReactApplicationContext(), sourceUri).first;

                bitmap = Bitmap.createBitmap(
                        sampledBitmap.getWidth(),
                        sampledBitmap.getHeight(),
                        Bitmap.Config.RGB_565
                );

                Canvas canvas = new Canvas(bitmap);
                // The white fill has to come first, because the inset drawing leaves the margin
                // untouched.
                canvas.drawColor(ContextCompat.getColor(getReactApplicationContext(), android.R.color.white));
                Rect orig = new Rect(0, 0, sampledBitmap.getWidth(), sampledBitmap.getHeight());

                // Example: 1200x900 with factor 0.05 gives an offset of 60, so the photo is drawn
                // into 1080x780. The horizontal scale is 0.9 and the vertical scale about 0.867,
                // so the two differ unless the image is square.
                int offset = Math.round(borderFactor * sampledBitmap.getWidth());
                Rect resizeRect = new Rect(offset, offset, sampledBitmap.getWidth() - offset, sampledBitmap.getHeight() - offset);
                // Drawing with a source and destination rectangle scales the whole source to fit
                // the destination.
                canvas.drawBitmap(sampledBitmap, orig, resizeRect, null);

                File targetFile =
                        File.createTempFile("photo", ".jpg", this.getReactApplicationContext().getCacheDir());
                out = new FileOutputStream(targetFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                WritableMap resultMap = new WritableNativeMap();
                resultMap.putString("uri", "file://" + targetFile.getAbsolutePath());

                promise.resolve(resultMap);
            } catch (IOException e) {
                e.printStackTrace();
                promise.reject(e);
            } finally {
                try {
                    if (sampledBitmap != null) sampledBitmap.recycle();
                    if (bitmap != null) bitmap.recycle();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    /**
     * Draws a white band across the lower part of the photo and writes the caption centred inside
     * it, keeping the original size.
     */
    @ReactMethod
    public void applyCoverText(String sourceUriStr, String captionText, Promise promise) {
        new Thread(() -> {
            Bitmap sampledBitmap = null;
            Bitmap bitmap = null;
            FileOutputStream out = null;
            try {
                Uri sourceUri = Uri.parse(sourceUriStr);
                sampledBitmap = ImageUtils.loadSampledBitmap(getReactApplicationContext(), sourceUri).first;

                bitmap = Bitmap.createBitmap(
                        sampledBitmap.getWidth(),
                        sampledBitmap.getHeight(),
                        Bitmap.Config.RGB_565
                );

                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(sampledBitmap, 0, 0, null);

                // The band starts at three quarters of the height and is 2/16 of the height tall.
                // Example: height 1600 gives a band from y 1200 to 1400, with the photo still
                // visible from 1400 to 1600.
                RectF rectF = new RectF(
                        0,
                        sampledBitmap.getHeight() * 3f / 4f,
                        sampledBitmap.getWidth(),
                        sampledBitmap.getHeight() * 3f / 4f + sampledBitmap.getHeight() * 2f / 16f
                );
                Paint paint = new Paint();
                paint.setColor(ContextCompat.getColor(getReactApplicationContext(), android.R.color.white));
                canvas.drawRect(rectF, paint);

                TextPaint textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                // Opaque mid-grey text.
                textPaint.setARGB(0xff, 0x55, 0x55, 0x55);
                // Text size is the band height divided by 2.9; for height 1600 that is 200 / 2.9,
                // about 69 px.
                textPaint.setTextSize((sampledBitmap.getHeight() * 2f / 16f) / 2.9f);
                textPaint.setTypeface(Typeface.create("Poppins", Typeface.NORMAL));

                // Example: width 1280 gives a margin of 20 and a text area of 1240, so the wrapped
                // lines keep 20 px clear on each side.
                float margin = sampledBitmap.getWidth() / 64f;
                int textAreaWidth = Math.round(sampledBitmap.getWidth() - margin * 2f);
                // StaticLayout breaks the caption into lines no wider than textAreaWidth and
                // centres each line within that width.
                StaticLayout staticLayout = StaticLayout.Builder
                        .obtain(captionText, 0, captionText.length(), textPaint, textAreaWidth)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .build();

                // The layout draws from the origin. The translation moves it to the band's left
                // margin and half a margin below the band's top, and restore undoes the
                // translation.
                canvas.save();
                canvas.translate(margin, sampledBitmap.getHeight() * 3f / 4f + margin / 2f);
                staticLayout.draw(canvas);
                canvas.restore();

                File targetFile =
                        File.createTempFile("photo", ".jpg", this.getReactApplicationContext().getCacheDir());
                out = new FileOutputStream(targetFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                WritableMap resultMap = new WritableNativeMap();
                resultMap.putString("uri", "file://" + targetFile.getAbsolutePath());

                promise.resolve(resultMap);
            } catch (IOException e) {
                e.printStackTrace();
                promise.reject(e);
            } finally {
                try {
                    if (sampledBitmap != null) sampledBitmap.recycle();
                    if (bitmap != null) bitmap.recycle();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    /**
     * Size holds the target width and height in pixels, which ImageUtils.fitBitmap uses to produce
     * the bitmap that gets written.
     */
    @ReactMethod
    public void resizeImage(String sourceUriStr, ReadableMap size, Promise promise) {
        new Thread(() -> {
            Bitmap sampledBitmap = null;
            Bitmap cropImage = null;
            OutputStream out = null;
            try {
                int width = size.getInt("width");
                int height = size.getInt("height");
                Uri sourceUri = Uri.parse(sourceUriStr);
                sampledBitmap = ImageUtils.loadSampledBitmap(getReactApplicationContext(), sourceUri).first;
                cropImage = ImageUtils.fitBitmap(sampledBitmap, width, height);
                File targetFile = File.createTempFile("photo", ".jpg", this.getReactApplicationContext().getCacheDir());
                out = new FileOutputStream(targetFile);
                cropImage.compress(Bitmap.CompressFormat.JPEG, 90, out);

                WritableMap resultMap = new WritableNativeMap();
                resultMap.putString("uri", "file://" + targetFile.getAbsolutePath());

                promise.resolve(resultMap);
            } catch (IOException e) {
                e.printStackTrace();
                promise.reject(e);
            } finally {
                try {
                    if (sampledBitmap != null) sampledBitmap.recycle();
                    if (cropImage != null) cropImage.recycle();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    //rotate bitmap
    @ReactMethod
    public void rotateImage(String sourceUriStr, Float rotationParam, Promise promise) {
        // Passes the rotation to ImageUtils.rotateBitmap. A value of zero skips that call, so the
        // sampled bitmap is only re-encoded as JPEG.
        new Thread(() -> {
            Bitmap sampledBitmap = null;
            Bitmap rotatedSampledBitmap = null;
            OutputStream out = null;
            try {
                Uri sourceUri = Uri.parse(sourceUriStr);
                sampledBitmap = ImageUtils.loadSampledBitmap(getReactApplicationContext(), sourceUri).first;
                if (Math.abs(rotationParam) > 0) {
                    rotatedSampledBitmap = ImageUtils.rotateBitmap(sampledBitmap, rotationParam);
                } else {
                    rotatedSampledBitmap = sampledBitmap;
                }

                File targetFile = File.createTempFile("photo", ".jpg", this.getReactApplicationContext().getCacheDir());
                out = new FileOutputStream(targetFile);
                rotatedSampledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                WritableMap resultMap = new WritableNativeMap();
                resultMap.putString("uri", "file://" + targetFile.getAbsolutePath());

                promise.resolve(resultMap);
            } catch (IOException e) {
                e.printStackTrace();
                promise.reject(e);
            } finally {
                try {
                    if (sampledBitmap != null) sampledBitmap.recycle();
                    if (rotatedSampledBitmap != null) rotatedSampledBitmap.recycle();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    //export a cropped and rotated image that is resized
    @ReactMethod
    public void exportImageWithCropRect(String sourceUriStr, ReadableMap cropRect, Float rotationParam, Promise promise) {
        // Crop coordinates are in full-resolution pixels of the rotated image and are scaled down
        // by the sample size. If the scaled rectangle does not fit, the whole rotated image is
        // exported and the promise still resolves.
        new Thread(() -> {
            Bitmap sampledBitmap = null;
            Bitmap rotatedSampledBitmap = null;
            Bitmap cropSampledBitmap = null;
            OutputStream out = null;
            try {
                Uri sourceUri = Uri.parse(sourceUriStr);
                Pair<Bitmap, Integer> result =
                        ImageUtils.loadSampledBitmap(getReactApplicationContext(), sourceUri);

                sampledBitmap = result.first;
                // The second value of the pair is the factor the image was downscaled by, which is
                // why the crop values below are divided by it.
                final int sampleSize = result.second;

                // Rotation happens before the crop, so the crop rectangle refers to the rotated
                // image's axes.
                if (Math.abs(rotationParam) > 0) {
                    rotatedSampledBitmap = ImageUtils.rotateBitmap(sampledBitmap, rotationParam);
                } else {
                    rotatedSampledBitmap = sampledBitmap;
                }

                // Integer division truncates. Example: with sample size 2, x 401 becomes 200 and
                // width 1001 becomes 500.
                int x = cropRect.getInt("x") / sampleSize;
                int y = cropRect.getInt("y") / sampleSize;
                int width = cropRect.getInt("width") / sampleSize;
                int height = cropRect.getInt("height") / sampleSize;

                //check the crop rect lies within the bitmap,
                //do not cut it if it will cause to cut an invalid area
                if (x >= 0
                        && y >= 0
                        && width > 0
                        && height > 0
                        && x + width <= rotatedSampledBitmap.getWidth()
                        && y + height <= rotatedSampledBitmap.getHeight()) {
                    // A plain sub-rectangle copy of the rotated bitmap, with no matrix and no
                    // filtering.
                    cropSampledBitmap =
                            Bitmap.createBitmap(
                                    rotatedSampledBitmap,
                                    x,
                                    y,
                                    width,
                                    height,
                                    null,
                                    false
                            );
                } else {
                    Log.e("PostsnapImages", "Unable to crop bitmap as sizes are not correct."
                                    + " x:" + x
                            + " y:" + y
                            + " width:" + width
                            + " height:" +height
                            + " bitmapWidth:" + rotatedSampledBitmap.getWidth()
                            + " bitmapHeight:" + rotatedSampledBitmap.getHeight()
                    );
                    // Falling back to the uncropped image keeps the export going instead of
                    // throwing on an invalid region; the log line above records the values that
                    // did not fit.
                    cropSampledBitmap = rotatedSampledBitmap;
                }

                File targetFile = File.createTempFile("photo", ".jpg", this.getReactApplicationContext().getCacheDir());
                out = new FileOutputStream(targetFile);
                cropSampledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                WritableMap resultMap = new WritableNativeMap();
                resultMap.putString("uri", "file://" + targetFile.getAbsolutePath());

                promise.resolve(resultMap);
            } catch (IOException e) {
                e.printStackTrace();
                promise.reject(e);
            } finally {
                try {
                    if (sampledBitmap != null) sampledBitmap.recycle();
                    if (rotatedSampledBitmap != null) rotatedSampledBitmap.recycle();
                    if (cropSampledBitmap != null) cropSampledBitmap.recycle();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    /**
     * Decodes the image at reduced size through ImageUtils and re-encodes it as JPEG at quality
     * 90, without any other change.
     */
    @ReactMethod
    public void resampleImage(String sourceUriStr, Promise promise) {
        new Thread(() -> {
            Bitmap bitmap = null;
            OutputStream out = null;
            try {
                Uri sourceUri = Uri.parse(sourceUriStr);
                bitmap = ImageUtils.loadSampledBitmap(getReactApplicationContext(), sourceUri).first;
                File targetFile =
                        File.createTempFile("photo", ".jpg", this.getReactApplicationContext().getCacheDir());
                out = new FileOutputStream(targetFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                WritableMap resultMap = new WritableNativeMap();
                resultMap.putString("uri", "file://" + targetFile.getAbsolutePath());
                // These are the sampled bitmap's dimensions, which match the written file, so the
                // caller gets the size without decoding the file again.
                resultMap.putInt("width", bitmap.getWidth());
                resultMap.putInt("height", bitmap.getHeight());

                promise.resolve(resultMap);
            } catch (IOException e) {
                e.printStackTrace();
                promise.reject(e);
            } finally {
                try {
                    if (bitmap != null) bitmap.recycle();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }
}
