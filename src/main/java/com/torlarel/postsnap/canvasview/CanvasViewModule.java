/*
 * Exposes clear and export to JavaScript; both queue their work with UIManagerModule.addUIBlock
 * and look the view up there by its React tag. export draws the image that CanvasViewManager
 * recorded for the view beneath the current drawing. It writes the result as a PNG into the cache
 * directory and resolves the promise with its file URI, width and height.
 */
package com.torlarel.postsnap.canvasview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.divyanshu.draw.widget.DrawView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.torlarel.postsnap.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CanvasViewModule extends ReactContextBaseJavaModule {
    public CanvasViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CanvasViewModule";
    }

    @ReactMethod
    public void clear(int reactTag) {
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(resolver -> {
            DrawView view = (DrawView) resolver.resolveView(reactTag);
            // An unresolved tag is ignored without any report, unlike export, which rejects.
            if (view != null) {
                view.a();
            }
        });
    }

    @ReactMethod
    public void export(int reactTag, Promise promise) {
        ReactApplicationContext context = this.getReactApplicationContext();
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(resolver -> {
            DrawView view = (DrawView) resolver.resolveView(reactTag);

            if (view == null) {
                // Rejects with code "404" when no view is resolved for the tag.
                promise.reject("404", "CanvasView not found for the given reactTag");
                return;
            }
            // Declared outside the try so the finally block can recycle whatever was created
            // before a failure.
            Bitmap drawnBitmap = null;
            Bitmap previousBitmap = null;
            Bitmap resultBitmap = null;
            OutputStream out = null;
            try {
                String previousImageUriString = CanvasViewManager.getPreviousImageUri(view);
                if (previousImageUriString != null) {
                    Uri previousImageUri = Uri.parse(previousImageUriString);
                    if (previousImageUri != null) {
                        // Only the first element of the loaded result is used.
                        previousBitmap = ImageUtils.loadSampledBitmap(context, previousImageUri).first;
                    }
                }
                drawnBitmap = view.a(true);
                // The output takes the drawn bitmap's size, so a larger earlier image is cut off
                // at the right and bottom; e.g. a 1200x2000 earlier export under a 1080x1920
                // drawing keeps only its top-left 1080x1920.
                resultBitmap = Bitmap.createBitmap(
                        drawnBitmap.getWidth(), drawnBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);
                // The earlier image is drawn first so the new strokes land on top of it.
                if (previousBitmap != null) {
                    canvas.drawBitmap(previousBitmap, 0, 0, null);
                }
                canvas.drawBitmap(drawnBitmap, 0, 0, null);

                // createTempFile adds a unique part to the name, so repeated exports do not
                // overwrite each other; the files stay in the cache directory.
                File imageFile = File.createTempFile("photo", ".png", context.getCacheDir());
                out = new FileOutputStream(imageFile);
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                WritableMap result = new WritableNativeMap();
                result.putString("imageUri", "file://" + imageFile.getAbsolutePath());
                // These match the written image, since the result bitmap was created with the
                // drawn bitmap's size.
                result.putInt("width", drawnBitmap.getWidth());
                result.putInt("height", drawnBitmap.getHeight());
                promise.resolve(result);
            } catch (IOException e) {
                promise.reject(e);
            } finally {
                // Runs on success and failure alike; by then compress has finished and the promise
                // holds only the file path, so nothing reads the bitmaps afterwards. A failure
                // while closing the stream is ignored.
                try {
                    if (previousBitmap != null) {
                        previousBitmap.recycle();
                    }
                    if (drawnBitmap != null) {
                        drawnBitmap.recycle();
                    }
                    if (resultBitmap != null) {
                        resultBitmap.recycle();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {}
            }
        });
    }
}
