/*
 * Keeps the unfiltered bitmap in a field and hands the view a GPUImage-filtered copy whenever the
 * image, effect or strength changes. Geometry lives in two matrices. userMatrix holds the user's
 * zoom, rotation and pan. displayMatrix is rebuilt by updateMatrix from the bitmap size, the view
 * size and userMatrix, so every change to userMatrix must be followed by updateMatrix before it
 * shows. An initial transform set from JS waits until both the bitmap and a non-zero size exist,
 * then is applied once. The listeners report taps, drags, the end of a gesture and the moment the
 * initial transform lands.
 */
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

    public interface OnPhotoTapListener { void onPhotoTap(ImageView view, float x, float y); }
    public interface OnInitialTransformsSetListener { void onInitialTransformsSet(ImageView view); }
    public interface OnTransformationChangeFinishedListener { void onTransformationChangeFinished(); }
    public interface OnViewDragListener { void onDrag(float dx, float dy); }

    /**
     * The limits apply to userMatrix only, on top of the base cover scale, so 1 means the image
     * just covers the view.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    /** The loaded image, without the effect. */
    public Bitmap bitmap;

    // The user's zoom, rotation and pan, in view pixels, applied after the base.
    private final Matrix userMatrix = new Matrix();
    /**
     * The matrix last given to setImageMatrix. getDisplayMatrix copies it, and tap handling
     * inverts it.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * How far, in pixels, one finger may move from where it went down and still count as a tap.
     */
    private final int touchSlop;
    /**
     * Set from outside. While true, a new bitmap or size keeps the user's zoom, rotation and pan
     * instead of resetting them.
     */
    private boolean matrixHasChanged;
    /**
     * A pending transform. It is cleared once applied, so it takes effect at most once per set.
     */
    private ReadableMap initialTransform;
    private FilterPreset effectType;
    /**
     * The strength passed to PresetFilter.createFilter along with effectType.
     */
    private float effectAdjustment = 1f;
    private String eventKey;

    // Touch state: the last focus, span and angle of the fingers.
    private float lastX, lastY, lastSpan, lastAngle;
    /**
     * tapping holds from ACTION_DOWN until a second finger or movement past the slop. changed
     * records whether this gesture moved the matrix.
     */
    private boolean tapping, changed;

    private OnPhotoTapListener photoTapListener;
    private OnInitialTransformsSetListener initialTransformsSetListener;
    private OnTransformationChangeFinishedListener transformationChangeFinishedListener;
    private OnViewDragListener viewDragListener;

    public PostsnapGestureEffectImageView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // MATRIX makes the view draw through setImageMatrix. The parent's setter is called
        // directly, because the override below ignores its argument.
        super.setScaleType(ScaleType.MATRIX);
    }

    /** The base always covers the view, as CENTER_CROP does; the view draws through its matrix. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Whatever type is requested, the view stays in MATRIX mode, because updateMatrix does its
        // own cover scaling.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The field keeps the unfiltered image, so a later effect change starts again from the
        // source and not from an already filtered copy.
        bitmap = bm;
        showImage();
        resetTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base scale and centring depend on the view size, so they are recomputed here. A
        // pending initial transform may also apply now that a size exists.
        resetTransform();
    }

    /** A new image or size drops the user's transform, unless the user changed it. */
    private void resetTransform() {
        if (!matrixHasChanged) {
            userMatrix.reset();
        }
        updateMatrix();
        // Runs after updateMatrix, because applyInitialTransform reads displayMatrix to find where
        // the image currently sits.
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
                // A new GPUImage is built on every call. If createFilter throws IOException, shown
                // stays the plain bitmap, so the image still appears without the effect.
                GPUImage gpuImage = new GPUImage(getContext());
                gpuImage.setFilter(PresetFilter.createFilter(getContext(), effectType, effectAdjustment));
                shown = gpuImage.getBitmapWithFilterApplied(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.setImageBitmap(shown);
    }

    /** Display = base (cover, centred), then the user's matrix. */
    private void updateMatrix() {
        displayMatrix.reset();
        int width = getWidth();
        int height = getHeight();
        if (bitmap != null && width > 0 && height > 0) {
            // For a 2000x1000 bitmap in a 500x500 view, the scale is max(0.25, 0.5) = 0.5, giving
            // 1000x500, and the shift is ((500-1000)/2, 0) = (-250, 0).
            float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            displayMatrix.setScale(scale, scale);
            displayMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2,
                    (height - bitmap.getHeight() * scale) / 2);
        }
        // postConcat applies the user matrix after the base, in view pixels, so a user pan of 10
        // moves the image 10 screen pixels whatever the bitmap's resolution.
        displayMatrix.postConcat(userMatrix);
        setImageMatrix(displayMatrix);
    }

    public void getDisplayMatrix(Matrix matrix) { matrix.set(displayMatrix); }

    public float getScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        // Taking the hypotenuse of scaleX and skewY gives the zoom even under rotation. A scale of
        // 2 turned 90° has scaleX 0 and skewY 2, and the result is 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getRotationDegrees() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        // For that same matrix, atan2(2, 0) gives 90. The result lies in (-180, 180].
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    public float getMinimumScale() { return MIN_SCALE; }

    public float getMaximumScale() { return MAX_SCALE; }

    private static float clampScale(float scale) {
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    }

    /** Zooms about the view's centre, within the minimum and maximum scale. */
    public void setScale(float scale) {
        // The factor is relative to the current zoom. At 2, a request for 5 is clamped to 3,
        // giving a factor of 1.5.
        float factor = clampScale(scale) / getScale();
        userMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        updateMatrix();
    }

    public void setMatrixHasChanged(boolean matrixHasChanged) { this.matrixHasChanged = matrixHasChanged; }

    /** Takes rotation, zoomFactor, offsetX and offsetY, as onChangeTransform reports them. */
    public void setInitialTransform(ReadableMap initialTransform) {
        this.initialTransform = initialTransform;
        applyInitialTransform();
    }

    /** Applies a pending initial transform once the image and the view's size are known. */
    private void applyInitialTransform() {
        ReadableMap transform = initialTransform;
        // Returning early leaves the transform pending. setImageBitmap and onSizeChanged call this
        // again later.
        if (transform == null || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        initialTransform = null;
        float zoom = clampScale(get(transform, "zoomFactor", MIN_SCALE));
        // setScale replaces the whole user matrix. Rotation is then about the origin, and the
        // offsets below correct the translation it causes.
        userMatrix.setScale(zoom, zoom);
        userMatrix.postRotate(get(transform, "rotation", 0f));
        updateMatrix();
        // The offsets are where the display matrix puts the image's origin, as fractions of the view.
        float[] values = new float[9];
        displayMatrix.getValues(values);
        // With a 500-pixel-wide view and offsetX 0.1, the target x is 50. If the image's origin is
        // now at -250, the pan below adds 300. A missing key falls back to the current fraction,
        // which gives a shift of 0.
        float x = get(transform, "offsetX", values[Matrix.MTRANS_X] / getWidth()) * getWidth();
        float y = get(transform, "offsetY", values[Matrix.MTRANS_Y] / getHeight()) * getHeight();
        userMatrix.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y]);
        updateMatrix();
        if (initialTransformsSetListener != null) {
            initialTransformsSetListener.onInitialTransformsSet(this);
        }
    }

    /**
     * Values come in from JS as doubles and are narrowed to float. A missing key gives the
     * fallback.
     */
    private static float get(ReadableMap map, String key, float fallback) {
        return map.hasKey(key) ? (float) map.getDouble(key) : fallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go elsewhere while the view is disabled or has no image.
        if (!isEnabled() || bitmap == null) {
            return false;
        }
        // The first two fingers that stay down (a finger going up no longer counts): their focus,
        // span and angle.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int first = skip == 0 ? 1 : 0;
        int second = skip == 0 || skip == 1 ? 2 : 1;
        // Fingers past the second are ignored. With one finger, the second point equals the first,
        // so span and angle are 0.
        boolean two = event.getPointerCount() > second;
        float x0 = event.getX(first), y0 = event.getY(first);
        float x1 = two ? event.getX(second) : x0, y1 = two ? event.getY(second) : y0;
        float x = (x0 + x1) / 2, y = (y0 + y1) / 2;
        float span = (float) Math.hypot(x1 - x0, y1 - y0);
        float angle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tapping = true;
                changed = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends any tap. The last values saved below switch to the
                // two-finger focus, so the next move does not jump.
                tapping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning early skips saving the last point, so the slop is measured from where
                // the finger went down and not from the previous move.
                if (tapping && !two && Math.hypot(x - lastX, y - lastY) < touchSlop) {
                    // Still within a tap: the last point stays where the finger went down.
                    return true;
                }
                tapping = false;
                changed = true;
                // The pan follows the focus. With two fingers, that is the midpoint, so pinching
                // while moving also pans.
                userMatrix.postTranslate(x - lastX, y - lastY);
                // lastSpan is 0 when the previous event had one finger, so the check avoids
                // dividing by zero on the first two-finger move.
                if (two && lastSpan > 0) {
                    // At a scale of 2.8, a span going from 100 to 120 asks for 3.36. This is
                    // clamped to 3, and the factor becomes 3/2.8, about 1.07. Zoom and rotation
                    // both pivot on the current focus.
                    float factor = clampScale(getScale() * span / lastSpan) / getScale();
                    userMatrix.postScale(factor, factor, x, y);
                    userMatrix.postRotate(angle - lastAngle, x, y);
                }
                updateMatrix();
                if (viewDragListener != null) {
                    // Called on every move that changes the matrix, pinches included, with the
                    // focus movement in view pixels.
                    viewDragListener.onDrag(x - lastX, y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that moved the image reports only its end, never a tap. ACTION_CANCEL
                // never reports a tap.
                if (changed && transformationChangeFinishedListener != null) {
                    transformationChangeFinishedListener.onTransformationChangeFinished();
                } else if (tapping && event.getActionMasked() == MotionEvent.ACTION_UP && photoTapListener != null) {
                    // The tap's place on the image, as fractions of its size.
                    Matrix inverse = new Matrix();
                    // The inverse maps the view point back to bitmap pixels. Dividing by the
                    // bitmap size gives fractions, so (0.5, 0.5) is the image's centre, and a tap
                    // outside the image gives values outside 0 to 1.
                    displayMatrix.invert(inverse);
                    float[] point = {x, y};
                    inverse.mapPoints(point);
                    photoTapListener.onPhotoTap(this, point[0] / bitmap.getWidth(),
                            point[1] / bitmap.getHeight());
                }
                break;
        }
        // Saved on every event that gets this far, so the next event's change is measured from
        // this one.
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        return true;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) { photoTapListener = listener; }

    public void setOnInitialTransformsSetListener(OnInitialTransformsSetListener listener) {
        initialTransformsSetListener = listener;
    }

    public void setOnTransformationChangeFinishedListener(OnTransformationChangeFinishedListener listener) {
        transformationChangeFinishedListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) { viewDragListener = listener; }

    public String getEventKey() { return eventKey; }

    public void setEventKey(String eventKey) { this.eventKey = eventKey; }
}
