/*
 * Provides the "PSGestureView" component, a FastImage view manager whose views are
 * PostsnapGestureEffectImageView instances that can be zoomed, rotated and filtered.
 * createViewInstance wires each view's gesture callbacks to device events named "PSGestureView.*",
 * each tagged with the view's event key so JavaScript can route it to the right component. After a
 * gesture ends, the view reports its transform as rotation, zoom and zoom limits, and offsets
 * relative to the view size, together with the view and bitmap dimensions. React props set the
 * event key, enabled state, filter preset, adjustment, initial transform and zoom.
 */
package com.torlarel.postsnap;

import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.dylanvann.fastimage.FastImageViewManager;
import com.dylanvann.fastimage.FastImageViewWithUrl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torlarel.postsnap.filters.FilterPreset;

import java.util.HashMap;

public class PostsnapGestureEffectImageViewManager extends FastImageViewManager {

    /**
     * Context from the most recent createViewInstance call; sendEvent uses it for the events of
     * every view.
     */
    private ReactContext reactContext;
    /**
     * Last source map each view received, keyed by view instance until the view is dropped.
     */
    private HashMap<View, ReadableMap> lastSourceMap = new HashMap<>();

    @Override
    public String getName() { return "PSGestureView"; }

    /**
     * Emits through the global device event emitter, which all listeners share, so the
     * __EVENT_KEY__ field is what lets JavaScript keep only the events of one view. A null params
     * gets an empty map so the key can still be attached.
     */
    private void sendEvent(PostsnapGestureEffectImageView view, String eventName, WritableMap params) {
        if (params == null) {
            params = new WritableNativeMap();
        }
        params.putString("__EVENT_KEY__", view.getEventKey());
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    @Override
    protected FastImageViewWithUrl createViewInstance(ThemedReactContext reactContext) {
        super.createViewInstance(reactContext);

        this.reactContext = reactContext;
        PostsnapGestureEffectImageView imageView = new PostsnapGestureEffectImageView(reactContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setOnPhotoTapListener((view, x, y) -> {
            sendEvent(imageView, "PSGestureView.onPress", null);
        });

        imageView.setOnInitialTransformsSetListener((view) -> {
            sendEvent(imageView, "PSGestureView.onInitialTransformsSet", null);
        });

        // Report the current transform once a gesture has finished
        imageView.setOnTransformationChangeFinishedListener(() -> {

            if (imageView.bitmap == null) {
                // Only send the callback if the image is set
                return;
            }

            // At what size is the crop performed?
            int cropWidth = imageView.getWidth();
            int cropHeight = imageView.getHeight();
            // A view that is not yet laid out has zero size; returning here avoids dividing the
            // translation by zero below, which would give infinite or NaN offsets.
            if (cropWidth == 0 || cropHeight == 0) {
                return;
            }

            // Figure out the offsets where the bounds start from
            float[] matrixPoints = new float[9];

            Matrix imageMatrix = new Matrix();
            imageView.getDisplayMatrix(imageMatrix);

            imageMatrix.getValues(matrixPoints);

            // Figure out the size of the original image
            int imageWidth = imageView.bitmap.getWidth();
            int imageHeight = imageView.bitmap.getHeight();

            // Calculate the rotation and scale factors
            float rotation = imageView.getRotationDegrees();
            float zoomFactor = imageView.getScale();

            // Translation as a fraction of the view size: a matrix x translation of -150 in a view
            // 300 pixels wide gives an offsetX of -0.5.
            float offsetX = matrixPoints[Matrix.MTRANS_X] / cropWidth;
            float offsetY = matrixPoints[Matrix.MTRANS_Y] / cropHeight;

            WritableMap map = new WritableNativeMap();
            map.putDouble("rotation", rotation);
            map.putDouble("zoomFactor", zoomFactor);
            map.putDouble("minZoomFactor", imageView.getMinimumScale());
            map.putDouble("maxZoomFactor", imageView.getMaximumScale());
            map.putDouble("offsetX", offsetX);
            map.putDouble("offsetY", offsetY);
            map.putInt("cropWidth", cropWidth);
            map.putInt("cropHeight", cropHeight);
            map.putInt("imageWidth", imageWidth);
            map.putInt("imageHeight", imageHeight);

            sendEvent(imageView, "PSGestureView.onChangeTransform", map);
        });

        imageView.setOnViewDragListener((dx, dy) -> {
            imageView.setMatrixHasChanged(true);
        });

        return imageView;
    }

    @Override
    @ReactProp(name = "source")
    public void setSrc(FastImageViewWithUrl view, ReadableMap sources) {
        lastSourceMap.put(view, sources);
        super.setSrc(view, sources);
    }

    @Override
    public void onDropViewInstance(FastImageViewWithUrl view) {
        lastSourceMap.remove(view);
        super.onDropViewInstance(view);
    }

    @ReactProp(name = "androidEventKey")
    public void setAndroidEventKey(PostsnapGestureEffectImageView view, String eventKey) {
        view.setEventKey(eventKey);
    }

    @ReactProp(name = "disabled")
    public void setDisabled(PostsnapGestureEffectImageView view, boolean disabled) {
        // React's disabled prop is the inverse of Android's enabled flag.
        view.setEnabled(!disabled);
    }

    @ReactProp(name = "effect")
    public void setEffect(PostsnapGestureEffectImageView view, String effectName) {
        // A null effect name passes a null preset instead of calling fromString.
        FilterPreset preset = effectName != null ? FilterPreset.fromString(effectName) : null;
        view.setEffectType(preset);
    }

    @ReactProp(name = "adjustment")
    public void setAdjustment(PostsnapGestureEffectImageView view, float adjustment) {
        view.setEffectAdjustment(adjustment);
    }

    @ReactProp(name = "targetSize")
    public void setTargetSize(PostsnapGestureEffectImageView view, ReadableMap targetSize) { }

    @ReactProp(name = "initialTransform")
    public void setInitialTransform(PostsnapGestureEffectImageView view, ReadableMap parameters) {
        view.setInitialTransform(parameters);
    }

    @ReactProp(name = "zoomFactor", defaultFloat = -1f)
    public void setZoomFactor(PostsnapGestureEffectImageView view, float newValue) {
        // -1 is the default when the prop is unset or cleared, and any negative value falls back
        // to the minimum scale: 2.5 is applied as given, while -1 becomes getMinimumScale().
        float factor = newValue >= 0f ? newValue : view.getMinimumScale();
        view.setScale(factor);
    }
}
