/*
 * Drives a CanvasView the way JS would, through UIManagerModule and CanvasViewModule. Each test
 * starts from a canvas with tag 11, the event key canvas-1, a red 10-pixel stroke and a 100x80
 * layout. Synthetic touches draw horizontal strokes, and the tests then check the emitted events,
 * the pixels of the exported image, drawing on top of a previous export, release after the view is
 * dropped, and rejection for an unknown tag. drawingEvents collects the event key of every
 * RNCanvasView.onDrawingChange event.
 */
package com.torlarel.postsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.torlarel.postsnap.canvasview.CanvasViewModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CanvasViewTest {
    private static final int TAG = 11;
    private final List<Object> drawingEvents = new ArrayList<>();
    private UIManagerModule uiManager;
    private CanvasViewModule canvasModule;
    private View canvas;

    @Before
    public void createCanvas() {
        TestApp.launch();
        // Records only the __EVENT_KEY__ of each drawing-change event, so tests can count events
        // and see which canvas sent them.
        TestApp.reactContext().addJSEventListener((name, data) -> {
            if (name.equals("RNCanvasView.onDrawingChange")) {
                drawingEvents.add(((ReadableMap) data).getString("__EVENT_KEY__"));
            }
        });
        uiManager = TestApp.module(UIManagerModule.class);
        canvasModule = TestApp.module(CanvasViewModule.class);
        WritableNativeMap props = new WritableNativeMap();
        props.putString("androidEventKey", "canvas-1");
        props.putInt("strokeColor", Color.RED);
        props.putDouble("strokeWidth", 10);
        uiManager.createView(TAG, "CanvasView", props);
        // createView and addUIBlock queue their work on the main looper, so canvas stays null
        // until idle() runs that work.
        uiManager.addUIBlock(resolver -> canvas = resolver.resolveView(TAG));
        idle();
        // An exact 100x80 measure and layout fixes the size that the export's width and height
        // assertions expect.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 100, 80);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One gesture drawing a line at height y from x 10 to 90 through x 50. All three events share
     * one timestamp.
     */
    private void stroke(float y) {
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, y, 0));
    }

    private ReadableMap export() throws InterruptedException {
        JsPromise promise = new JsPromise();
        // idle() runs the export's queued main-thread work, and await then blocks until the
        // promise settles.
        canvasModule.export(TAG, promise);
        idle();
        return promise.await().map();
    }

    private static Bitmap read(ReadableMap export) {
        return BitmapFactory.decodeFile(export.getString("imageUri").substring("file://".length()));
    }

    @Test
    public void strokesEmitAndExport() throws Exception {
        stroke(20);
        stroke(60);
        // One event per finished stroke, each with the canvas's key.
        assertEquals(List.of("canvas-1", "canvas-1"), drawingEvents);

        ReadableMap export = export();
        assertEquals(100, export.getInt("width"));
        assertEquals(80, export.getInt("height"));
        Bitmap bitmap = read(export);
        // (50,20) and (50,60) lie on the two 10-pixel strokes. (50,40), halfway between, stays
        // transparent, so the export has no background fill.
        assertEquals(Color.RED, bitmap.getPixel(50, 20));
        assertEquals(Color.RED, bitmap.getPixel(50, 60));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 40));
    }

    @Test
    public void withoutKeyNoEvent() {
        WritableNativeMap props = new WritableNativeMap();
        // With the key set to null, strokes emit no event.
        props.putString("androidEventKey", null);
        uiManager.updateView(TAG, "CanvasView", props);
        stroke(20);
        assertEquals(0, drawingEvents.size());
    }

    @Test
    public void previousExportStaysUnderNewStrokesUntilCleared() throws Exception {
        stroke(20);
        ReadableMap first = export();
        canvasModule.clear(TAG);
        idle();
        WritableNativeMap previousExport = new WritableNativeMap();
        previousExport.putString("imageUri", first.getString("imageUri"));
        WritableNativeMap props = new WritableNativeMap();
        props.putMap("previousExport", previousExport);
        props.putInt("strokeColor", Color.BLUE);
        // The first export, which has the red stroke at y 20, is supplied as previousExport after
        // clear, and the color changes to blue. The next export should hold both.
        uiManager.updateView(TAG, "CanvasView", props);
        stroke(60);

        Bitmap both = read(export());
        assertEquals(Color.RED, both.getPixel(50, 20));
        assertEquals(Color.BLUE, both.getPixel(50, 60));

        canvasModule.clear(TAG);
        idle();
        // props still holds blue. Only previousExport is removed, so after clear the export should
        // be empty where the blue stroke was.
        props.putMap("previousExport", null);
        uiManager.updateView(TAG, "CanvasView", props);
        assertEquals(Color.TRANSPARENT, read(export()).getPixel(50, 60));
    }

    @Test
    public void droppedCanvasIsLetGo() {
        WritableNativeMap previousExport = new WritableNativeMap();
        previousExport.putString("imageUri", "file:///previous.png");
        WritableNativeMap props = new WritableNativeMap();
        props.putMap("previousExport", previousExport);
        uiManager.updateView(TAG, "CanvasView", props);
        // canvas is set to null so that this test holds no strong reference. The weak reference
        // then shows whether dropView let the view go, even with a previous export loaded.
        WeakReference<View> dropped = new WeakReference<>(canvas);
        canvas = null;
        uiManager.dropView(TAG, "CanvasView");
        assertTrue(TestApp.collected(dropped));
    }

    @Test
    public void unknownTagRejects() throws Exception {
        JsPromise promise = new JsPromise();
        canvasModule.export(404, promise);
        idle();
        // The rejection code carries the unknown tag as a string.
        assertEquals("404", promise.await().code);
    }
}
