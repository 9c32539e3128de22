/*
 * Gives React Native the app's native modules and view managers. Each module is built with the
 * same ReactApplicationContext.
 */
package com.torlarel.postsnap;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torlarel.postsnap.canvasview.CanvasViewManager;
import com.torlarel.postsnap.canvasview.CanvasViewModule;

import java.util.Arrays;
import java.util.List;

public class PostsnapPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so modules can't be added to it afterwards.
        return Arrays.asList(
                new PostsnapImages(reactContext),
                new PostsnapBraintree(reactContext),
                new PostsnapCloseApp(reactContext),
                new PostsnapGooglePlaces(reactContext),
                new PostsnapLoadingOverlay(reactContext),
                new PostsnapReminderNotifications(reactContext),
                new CanvasViewModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The explicit ViewManager type argument makes a list of the mixed manager classes fit the
        // declared return type.
        return Arrays.<ViewManager>asList(
                new GooglePayButtonViewManager(),
                new PostsnapGestureEffectImageViewManager(),
                new CanvasViewManager()
        );
    }
}
