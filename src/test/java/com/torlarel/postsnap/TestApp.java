/*
 * Launches MainActivity through Robolectric and reaches the React Native objects a test checks.
 * host() casts the running application to MainApplication to get its ReactNativeHost,
 * reactContext() asks that host's instance manager for its current context, and module() looks a
 * native module up there by class. collected() checks that an object held only weakly has been
 * released.
 */
package com.torlarel.postsnap;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

/** Starts the app as a user opening it would, and reaches its host as JS does. */
final class TestApp {
    static ActivityController<MainActivity> launch() {
        // setup() drives the activity through create, start and resume before returning.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static ReactNativeHost host() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
    }

    static ReactContext reactContext() {
        return host().getReactInstanceManager().getCurrentReactContext();
    }

    /** Whether the garbage collector has let the referent go. */
    static boolean collected(WeakReference<?> reference) {
        // One System.gc() call is only a request, so it gets up to 20 tries and stops as soon as
        // the referent is gone; a referent still present after 20 tries gives false.
        for (int i = 0; i < 20 && reference.get() != null; i++) {
            System.gc();
        }
        return reference.get() == null;
    }

    static <T extends NativeModule> T module(Class<T> moduleClass) {
        // Gives null when no module of that class is registered.
        return reactContext().getNativeModule(moduleClass);
    }
}
