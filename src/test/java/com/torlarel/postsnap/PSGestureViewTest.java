/*
 * Drives the PSGestureView React component through UIManagerModule the way JS does, and checks the
 * events it sends back. Every test shows a 600x600 single-colour PNG in a 300x300 view via show(),
 * then feeds synthetic MotionEvents through touch(). A listener added in setUp records each JS
 * event into two parallel lists, names and payloads, and lastEvent searches them from the end. All
 * tests share view tag 1 and event key "photo-1", so updateView and the assertions address the
 * view that show() created.
 */
package com.torlarel.postsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.UIManagerModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** PSGestureView as JS uses it: a 600x600 photo in a 300x300 view. */
@RunWith(RobolectricTestRunner.class)
public class PSGestureViewTest {
    /**
     * Solid fill of the test photo; shownColor compares the centre pixel against it to tell
     * whether an effect changed the pixels.
     */
    private static final int PHOTO_COLOR = Color.rgb(200, 120, 60);

    /**
     * Kept index-aligned with eventMaps: the name at index i belongs to the payload at index i.
     */
    private final List<String> eventNames = new ArrayList<>();
    private final List<ReadableMap> eventMaps = new ArrayList<>();
    private UIManagerModule uiManager;
    private PostsnapGestureEffectImageView view;

    @Before
    public void setUp() {
        TestApp.launch();
        uiManager = TestApp.module(UIManagerModule.class);
        TestApp.reactContext().addJSEventListener((name, data) -> {
            eventNames.add(name);
            eventMaps.add((ReadableMap) data);
        });
    }

    @Test
    public void initialTransformIsAppliedOnceLaidOut() throws IOException {
        WritableNativeMap transform = new WritableNativeMap();
        transform.putDouble("rotation", 0);
        transform.putDouble("zoomFactor", 2);
        transform.putDouble("offsetX", -0.25);
        transform.putDouble("offsetY", -0.5);
        WritableNativeMap props = new WritableNativeMap();
        props.putMap("initialTransform", transform);
        show(props);
        // This is the only event before any touch, and it is already there right after show() has
        // laid the view out.
        assertEquals(List.of("PSGestureView.onInitialTransformsSet"), eventNames);
        assertEquals("photo-1", eventMaps.get(0).getString("__EVENT_KEY__"));

        // Dragging 150 px left moves offsetX by -0.5 here as well, from -0.25 to -0.75. Zoom 2 is
        // kept and offsetY stays at -0.5.
        drag(200, 150, 50, 150);
        ReadableMap change = lastEvent("PSGestureView.onChangeTransform");
        assertEquals(2, change.getDouble("zoomFactor"), 0.001);
        assertEquals(-0.75, change.getDouble("offsetX"), 0.001);
        assertEquals(-0.5, change.getDouble("offsetY"), 0.001);
    }

    @Test
    public void tapPressesAndDragReportsTheTransform() throws IOException {
        show(new WritableNativeMap());
        // A down and an up at one point with no move counts as a tap, giving onPress and no
        // transform event.
        touch(MotionEvent.ACTION_DOWN, 75, 150);
        touch(MotionEvent.ACTION_UP, 75, 150);
        assertEquals(List.of("PSGestureView.onPress"), eventNames);
        assertEquals("photo-1", eventMaps.get(0).getString("__EVENT_KEY__"));

        drag(200, 150, 50, 150);
        ReadableMap change = lastEvent("PSGestureView.onChangeTransform");
        assertEquals("photo-1", change.getString("__EVENT_KEY__"));
        // A 150 px leftward drag in the 300 px view gives offsetX -0.5, half the view width, at
        // zoom 1.
        assertEquals(-0.5, change.getDouble("offsetX"), 0.001);
        assertEquals(0, change.getDouble("offsetY"), 0.001);
        assertEquals(0, change.getDouble("rotation"), 0.001);
        assertEquals(1, change.getDouble("zoomFactor"), 0.001);
        assertEquals(300, change.getInt("cropWidth"));
        assertEquals(300, change.getInt("cropHeight"));
        assertEquals(600, change.getInt("imageWidth"));
        assertEquals(600, change.getInt("imageHeight"));
    }

    @Test
    public void pinchZoomsUpToTheMaximumAndTwistRotates() throws IOException {
        show(new WritableNativeMap());
        touch(MotionEvent.ACTION_DOWN, 100, 150);
        // Pointer index 1 is packed into the action bits so that the second finger goes down; the
        // two fingers start 100 px apart on a horizontal line.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150, 200, 150);
        // The fingers move to 400 px apart on a vertical line. That is a spread ratio of 4,
        // clamped to the maximum zoom of 3, and a quarter turn giving rotation 90.
        touch(MotionEvent.ACTION_MOVE, 150, -50, 150, 350);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, -50, 150, 350);
        touch(MotionEvent.ACTION_UP, 150, -50);
        ReadableMap change = lastEvent("PSGestureView.onChangeTransform");
        assertEquals(1, change.getDouble("minZoomFactor"), 0.001);
        assertEquals(3, change.getDouble("maxZoomFactor"), 0.001);
        assertEquals(3, change.getDouble("zoomFactor"), 0.001);
        assertEquals(90, change.getDouble("rotation"), 0.001);
    }

    @Test
    public void zoomFactorMinusOneFallsBackToTheMinimum() throws IOException {
        show(new WritableNativeMap());
        // Zoom factor 2 is set as a prop; the small drag that follows makes the view report its
        // current transform.
        updateView("zoomFactor", 2);
        drag(150, 150, 100, 150);
        assertEquals(2, lastEvent("PSGestureView.onChangeTransform").getDouble("zoomFactor"), 0.001);

        // -1 is not kept as a zoom; the next reported zoomFactor is 1, the minimum shown in the
        // pinch test.
        updateView("zoomFactor", -1);
        drag(150, 150, 100, 150);
        assertEquals(1, lastEvent("PSGestureView.onChangeTransform").getDouble("zoomFactor"), 0.001);
    }

    @Test
    public void disabledViewIgnoresTouches() throws IOException {
        WritableNativeMap props = new WritableNativeMap();
        props.putBoolean("disabled", true);
        show(props);
        touch(MotionEvent.ACTION_DOWN, 75, 150);
        touch(MotionEvent.ACTION_UP, 75, 150);
        drag(200, 150, 50, 150);
        // Neither the tap nor the drag sends any event, so the recorded list stays empty.
        assertEquals(List.of(), eventNames);
    }

    @Test
    public void presetsChangeTheShownPixelsAndAnUnknownEffectShowsTheOriginal() throws IOException {
        WritableNativeMap props = new WritableNativeMap();
        props.putString("effect", "brando");
        show(props);
        // A named preset renders pixels at the centre that differ from the photo's fill.
        assertNotEquals(PHOTO_COLOR, shownColor());

        WritableNativeMap grant = new WritableNativeMap();
        grant.putString("effect", "grant");
        grant.putDouble("adjustment", 0);
        // The update carries only effect and adjustment, so the photo stays; "grant" with
        // adjustment 0 still differs from the fill.
        uiManager.updateView(1, "PSGestureView", grant);
        assertNotEquals(PHOTO_COLOR, shownColor());

        WritableNativeMap unknown = new WritableNativeMap();
        unknown.putString("effect", "no-such-effect");
        uiManager.updateView(1, "PSGestureView", unknown);
        // An unrecognised effect name draws the photo unchanged.
        assertEquals(PHOTO_COLOR, shownColor());
    }

    @Test
    public void droppedViewIsLetGo() throws IOException {
        show(new WritableNativeMap());
        WeakReference<View> dropped = new WeakReference<>(view);
        // The test's own field is cleared so that only the app's references remain, and dropView
        // must release those.
        view = null;
        uiManager.dropView(1, "PSGestureView");
        assertTrue(TestApp.collected(dropped));
    }

    /** Creates the view with a photo and an event key, as JS does, and lays it out at 300x300. */
    private void show(WritableNativeMap props) throws IOException {
        Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO_COLOR);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WritableNativeMap source = new WritableNativeMap();
        source.putString("uri", "file://" + file.getAbsolutePath());
        props.putMap("source", source);
        props.putString("androidEventKey", "photo-1");
        uiManager.createView(1, "PSGestureView", props);
        // The UI block runs only when the main looper is idled, after createView has built the
        // view, and it hands that instance to the test.
        uiManager.addUIBlock(views -> view = (PostsnapGestureEffectImageView) views.resolveView(1));
        shadowOf(Looper.getMainLooper()).idle();
        // An EXACTLY spec forces 300x300 whatever the photo's 600x600 size; the initial transform
        // event is asserted right after this layout.
        int size = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 300, 300);
    }

    private void updateView(String prop, double value) {
        WritableNativeMap props = new WritableNativeMap();
        props.putDouble(prop, value);
        uiManager.updateView(1, "PSGestureView", props);
    }

    private int shownColor() {
        // Draws the whole view into an off-screen 300x300 bitmap and samples its centre at (150,
        // 150).
        Bitmap shot = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(150, 150);
    }

    private ReadableMap lastEvent(String name) {
        // Picks the newest event of that name and gives null when none was recorded, so a missing
        // event fails at the caller's first getter.
        int index = eventNames.lastIndexOf(name);
        return index < 0 ? null : eventMaps.get(index);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        // Down, one move and up, each with a single finger at pointer id 0.
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** Sends one touch event with a finger at each x, y pair. */
    private void touch(int action, float... xy) {
        // Coordinates come in x, y pairs, so a trailing odd value is ignored; pointer ids run 0 to
        // count - 1 in argument order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down time and event time are both 0 and the x and y precision are 1. The event is
        // recycled after dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
