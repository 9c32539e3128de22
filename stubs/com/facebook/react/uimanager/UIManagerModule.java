// Stand-in for React Native's UIManagerModule: makes and updates views for JS, and runs UI blocks
// on the main thread.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;

import java.util.List;

public class UIManagerModule extends ReactContextBaseJavaModule {
    private final NativeViewHierarchyManager nativeViewHierarchyManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        nativeViewHierarchyManager = new NativeViewHierarchyManager(viewManagers);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public void createView(int tag, String className, ReadableMap props) {
        Activity activity = getCurrentActivity();
        ThemedReactContext themedContext = new ThemedReactContext(getReactApplicationContext(),
                activity != null ? activity : getReactApplicationContext());
        // The view is made at once on the calling thread here, while React Native queues its
        // creation for the UI thread.
        nativeViewHierarchyManager.createView(themedContext, tag, className, props);
    }

    public void updateView(int tag, String className, ReadableMap props) {
        nativeViewHierarchyManager.updateProperties(tag, className, props);
    }

    /** JS unmounts the view: the tag is freed and its manager lets the view go. */
    public void dropView(int tag, String className) {
        nativeViewHierarchyManager.dropView(tag, className);
    }

    public void addUIBlock(UIBlock block) {
        mainHandler.post(() -> block.execute(nativeViewHierarchyManager));
    }
}
