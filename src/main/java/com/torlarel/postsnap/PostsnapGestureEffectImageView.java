package com.torlarel.postsnap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.dylanvann.fastimage.FastImageViewWithUrl;
import com.facebook.react.bridge.ReadableMap;
import com.torlarel.postsnap.filters.FilterPreset;
import com.torlarel.postsnap.filters.PresetFilter;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Shows an image, with an optional preset effect, through a matrix: a base that covers the view
 * and is centred in it (as CENTER_CROP does), then the user's zoom, rotation and pan. One finger
 * pans, two fingers pinch to zoom and twist to rotate, and a tap reports where it hit the image.
 */
public class PostsnapGestureEffectImageView extends FastImageViewWithUrl {

    public interface OnPhotoTapListener {
        void onPhotoTap(ImageView view, float x, float y);
    }

    public interface OnInitialTransformsSetListener {
        void onInitialTransformsSet(ImageView view);
    }

    public interface OnTransformationChangeFinishedListener {
        void onTransformationChangeFinished();
    }

    public interface OnViewDragListener {
        void onDrag(float dx, float dy);
    }

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    /** The loaded image, without the effect. */
    public Bitmap bitmap;

    // The user's zoom, rotation and pan, in view pixels, applied after the base.
    private final Matrix userMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final int touchSlop;
    private boolean matrixHasChanged;
    private ReadableMap initialTransform;
    private FilterPreset effectType;
    private float effectAdjustment = 1f;
    private String eventKey;

    // Touch state: where the gesture went down, and the last focus, span and angle of its fingers.
    private float downX, downY, lastX, lastY, lastSpan, lastAngle;
    private boolean tapping, changed;

    private OnPhotoTapListener photoTapListener;
    private OnInitialTransformsSetListener initialTransformsSetListener;
    private OnTransformationChangeFinishedListener transformationChangeFinishedListener;
    private OnViewDragListener viewDragListener;

    public PostsnapGestureEffectImageView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setScaleType(ScaleType.MATRIX);
    }

    /** The base always covers the view, as CENTER_CROP does; the view itself draws through its matrix. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        if (!matrixHasChanged) {
            userMatrix.reset();
        }
        showImage();
        applyInitialTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!matrixHasChanged) {
            userMatrix.reset();
        }
        updateMatrix();
        applyInitialTransform();
    }

    public void setEffectType(FilterPreset effectType) {
        this.effectType = effectType;
        showImage();
    }

    public void setEffectAdjustment(float effectAdjustment) {
        this.effectAdjustment = effectAdjustment;
        showImage();
    }

    /** Shows the bitmap through the effect, or as it is without one. */
    private void showImage() {
        Bitmap shown = bitmap;
        if (bitmap != null && effectType != null) {
            try {
                GPUImage gpuImage = new GPUImage(getContext());
                gpuImage.setFilter(PresetFilter.createFilter(getContext(), effectType, effectAdjustment));
                shown = gpuImage.getBitmapWithFilterApplied(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.setImageBitmap(shown);
        updateMatrix();
    }

    /** Display = base (cover, centred), then the user's matrix. */
    private void updateMatrix() {
        displayMatrix.reset();
        int width = getWidth();
        int height = getHeight();
        if (bitmap != null && width > 0 && height > 0) {
            float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            displayMatrix.setScale(scale, scale);
            displayMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        }
        displayMatrix.postConcat(userMatrix);
        setImageMatrix(displayMatrix);
    }

    public void getDisplayMatrix(Matrix matrix) {
        matrix.set(displayMatrix);
    }

    public float getScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getRotationDegrees() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    public float getMinimumScale() {
        return MIN_SCALE;
    }

    public float getMaximumScale() {
        return MAX_SCALE;
    }

    /** Zooms about the view's centre, within the minimum and maximum scale. */
    public void setScale(float scale) {
        float factor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)) / getScale();
        userMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        updateMatrix();
    }

    public void setMatrixHasChanged(boolean matrixHasChanged) {
        this.matrixHasChanged = matrixHasChanged;
    }

    /** Takes rotation, zoomFactor, offsetX and offsetY, as onChangeTransform reports them. */
    public void setInitialTransform(ReadableMap initialTransform) {
        this.initialTransform = initialTransform;
        applyInitialTransform();
    }

    /** Applies a pending initial transform once the image and the view's size are known. */
    private void applyInitialTransform() {
        ReadableMap transform = initialTransform;
        if (transform == null || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        initialTransform = null;
        float zoom = transform.hasKey("zoomFactor") ? (float) transform.getDouble("zoomFactor") : MIN_SCALE;
        zoom = Math.max(MIN_SCALE, Math.min(MAX_SCALE, zoom));
        userMatrix.setScale(zoom, zoom);
        userMatrix.postRotate(transform.hasKey("rotation") ? (float) transform.getDouble("rotation") : 0f);
        updateMatrix();
        // The offsets are where the display matrix puts the image's origin, as fractions of the view.
        float[] values = new float[9];
        displayMatrix.getValues(values);
        float x = transform.hasKey("offsetX") ? (float) transform.getDouble("offsetX") * getWidth() : values[Matrix.MTRANS_X];
        float y = transform.hasKey("offsetY") ? (float) transform.getDouble("offsetY") * getHeight() : values[Matrix.MTRANS_Y];
        userMatrix.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y]);
        updateMatrix();
        if (initialTransformsSetListener != null) {
            initialTransformsSetListener.onInitialTransformsSet(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || bitmap == null) {
            return false;
        }
        // The first two fingers that stay down; a finger going up no longer counts.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] points = new float[4];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != skip) {
                points[count * 2] = event.getX(i);
                points[count * 2 + 1] = event.getY(i);
                count++;
            }
        }
        float x = count == 2 ? (points[0] + points[2]) / 2 : points[0];
        float y = count == 2 ? (points[1] + points[3]) / 2 : points[1];
        float span = (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
        float angle = (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                tapping = true;
                changed = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                tapping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tapping && count == 1 && Math.hypot(x - downX, y - downY) < touchSlop) {
                    // Still within a tap: keep the last point at the down one.
                    return true;
                }
                tapping = false;
                changed = true;
                userMatrix.postTranslate(x - lastX, y - lastY);
                if (count == 2 && lastSpan > 0) {
                    float factor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * span / lastSpan)) / getScale();
                    userMatrix.postScale(factor, factor, x, y);
                    userMatrix.postRotate(angle - lastAngle, x, y);
                }
                updateMatrix();
                if (viewDragListener != null) {
                    viewDragListener.onDrag(x - lastX, y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (changed && transformationChangeFinishedListener != null) {
                    transformationChangeFinishedListener.onTransformationChangeFinished();
                } else if (tapping && event.getActionMasked() == MotionEvent.ACTION_UP && photoTapListener != null) {
                    // The tap's place as fractions of the image.
                    Matrix inverse = new Matrix();
                    displayMatrix.invert(inverse);
                    float[] point = {x, y};
                    inverse.mapPoints(point);
                    photoTapListener.onPhotoTap(this, point[0] / bitmap.getWidth(), point[1] / bitmap.getHeight());
                }
                break;
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        return true;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnInitialTransformsSetListener(OnInitialTransformsSetListener listener) {
        initialTransformsSetListener = listener;
    }

    public void setOnTransformationChangeFinishedListener(OnTransformationChangeFinishedListener listener) {
        transformationChangeFinishedListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        viewDragListener = listener;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }
}
