/*
 * A Robolectric test that starts the app through TestApp, takes the React instance manager from
 * its host, and prints the JS bundle file, the main module path, each native module's name and
 * each view manager's name. It makes no assertions, so it fails only if launching or reading the
 * host throws.
 */
package com.torlarel.postsnap;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the app as a user would, then prints what its React Native host was given and
 * what it holds. Run with `mvn -B -q test -Dtest=AppExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    @Test
    public void start() {
        // Runs first, so that TestApp.host() is read from an app that has already been launched.
        TestApp.launch();
        ReactInstanceManager instance = TestApp.host().getReactInstanceManager();
        System.out.println("JS bundle file: " + instance.getJSBundleFile());
        System.out.println("JS main module: " + instance.getJSMainModulePath());
        for (NativeModule module : instance.getNativeModules()) {
            System.out.println("native module: " + module.getName());
        }
        for (String name : instance.getViewManagerNames()) {
            System.out.println("view manager: " + name);
        }
    }
}
