/*
 * Creates the canvas views and applies their props: stroke settings go straight to the view, while
 * an event key and the URI of an earlier export are stored per view. Each finished stroke is
 * emitted through the device event emitter tagged with that view's key. CanvasViewModule reads the
 * stored URI back through getPreviousImageUri when exporting, and onDropViewInstance clears both
 * entries for a view.
 */
package com.torlarel.postsnap.canvasview;

import android.view.View;

import com.divyanshu.draw.widget.DrawView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

/**
 * Native side of the "CanvasView" component. Per-view values are kept in static maps keyed by the
 * view instance, so CanvasViewModule can read them from a view resolved by its tag, until the view
 * is dropped.
 */
public class CanvasViewManager extends SimpleViewManager<DrawView> {
    private static final Map<View, String> previousImageUriMap = new HashMap<>();
    private static final Map<View, String> eventKeyMap = new HashMap<>();
    /**
     * Context of the most recently created view; sendEvent emits through it for every view this
     * manager made.
     */
    private ReactContext reactContext;

    static String getPreviousImageUri(DrawView instance) {
        // Returns null for a view that has no previousExport set or has already been dropped.
        return previousImageUriMap.containsKey(instance) ? previousImageUriMap.get(instance) : null;
    }

    private void sendEvent(CanvasDrawView canvasDrawView, String eventName) {
        String eventKey = eventKeyMap.get(canvasDrawView);
        // A view without an androidEventKey prop reports no strokes at all.
        if (eventKey == null) {
            return;
        }

        WritableMap params = new WritableNativeMap();
        // The event name is the same for every canvas, so this key is the only thing in the
        // payload that tells listeners which canvas sent it.
        params.putString("__EVENT_KEY__", eventKey);
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    protected DrawView createViewInstance(ThemedReactContext reactContext) {
        this.reactContext = reactContext;
        final CanvasDrawView view = new CanvasDrawView(reactContext);
        // Default width that stays in effect until a strokeWidth prop is applied.
        view.setStrokeWidth(5.0f);
        view.setOnDrawingChangeListener(aView -> sendEvent(aView, "RNCanvasView.onDrawingChange"));
        return view;
    }

    @Override
    public void onDropViewInstance(DrawView view) {
        super.onDropViewInstance(view);
        // Without these removals the static maps would keep holding a reference to each dropped
        // view.
        previousImageUriMap.remove(view);
        eventKeyMap.remove(view);
    }

    @Override
    public String getName() {
        return "CanvasView";
    }

    @ReactProp(name = "androidEventKey")
    public void setAndroidEventKey(DrawView instance, String androidEventKey) {
        // A null key removes the entry, which stops events for this view.
        if (androidEventKey != null) {
            eventKeyMap.put(instance, androidEventKey);
        } else {
            eventKeyMap.remove(instance);
        }
    }

    @ReactProp(name = "strokeColor", customType = "Color")
    public void setStrokeColor(DrawView instance, Integer color) {
        // A null color leaves the current stroke color unchanged.
        if (color != null) {
            instance.setColor(color);
        }
    }

    @ReactProp(name = "strokeWidth")
    public void setStrokeWidth(DrawView instance, float width) {
        instance.setStrokeWidth(width);
    }

    @ReactProp(name = "previousExport")
    public void setPreviousExport(DrawView instance, ReadableMap previousExport) {
        // A missing map, a missing imageUri key or a null value all clear the stored URI, so a
        // later export composites no earlier image.
        if (previousExport == null || !previousExport.hasKey("imageUri")) {
            previousImageUriMap.remove(instance);
            return;
        }

        String imageUriString = previousExport.getString("imageUri");
        if (imageUriString == null) {
            previousImageUriMap.remove(instance);
            return;
        }

        previousImageUriMap.put(instance, imageUriString);
    }
}
