/*
 * Starts the app under Robolectric and checks what the React host was set up with, then checks how
 * PostsnapCloseApp's closeApp behaves with and without a resumed activity. An exit is caught by a
 * temporary SecurityManager whose checkExit throws, so System.exit cannot end the test JVM. The
 * previous manager is put back in a finally block before any assertion on the activity runs.
 */
package com.torlarel.postsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startHoldsPostsnapPackage() {
        ActivityController<MainActivity> controller = TestApp.launch();
        ReactInstanceManager instance = TestApp.host().getReactInstanceManager();
        List<String> moduleNames = new ArrayList<>();
        for (NativeModule module : instance.getNativeModules()) {
            moduleNames.add(module.getName());
        }
        // containsAll ignores order and any extra modules, while the view manager names below must
        // match exactly and in this order.
        assertTrue(moduleNames.containsAll(Arrays.asList("PostsnapImages", "PostsnapBraintree",
                "PostsnapCloseApp", "PostsnapGooglePlaces", "PostsnapLoadingOverlay",
                "PostsnapReminderNotifications", "CanvasViewModule")));
        assertEquals(Arrays.asList("GooglePayButton", "PSGestureView", "CanvasView"),
                instance.getViewManagerNames());
        assertEquals("assets://index.android.bundle", instance.getJSBundleFile());
        assertEquals("index", instance.getJSMainModulePath());
        // The React context's current activity must be the very instance the controller launched.
        assertSame(controller.get(), TestApp.reactContext().getCurrentActivity());
    }

    @Test
    @SuppressWarnings("removal")
    public void closeAppFinishesTheTaskAndExits() {
        MainActivity activity = TestApp.launch().get();
        PostsnapCloseApp closeApp = TestApp.module(PostsnapCloseApp.class);
        SecurityManager previous = System.getSecurityManager();
        // Overriding checkPermission with an empty body lets every other permission check pass,
        // including the later setSecurityManager(previous).
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitException(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            closeApp.closeApp();
            // Reached only if closeApp returns without calling System.exit.
            fail("closeApp exits");
        } catch (ExitException e) {
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(previous);
        }
        // The exit throws out of closeApp, so a finishing activity here shows the task was
        // finished before the exit call.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeAppWithoutActivityDoesNothing() {
        // pause() leaves the activity launched but no longer resumed, which is the case where
        // closeApp must neither finish it nor exit.
        ActivityController<MainActivity> controller = TestApp.launch().pause();
        // An exit here would end the test run.
        TestApp.module(PostsnapCloseApp.class).closeApp();
        assertFalse(controller.get().isFinishing());
    }

    /**
     * Extends SecurityException so checkExit may throw it unchecked and carry the exit status back
     * to the test.
     */
    private static class ExitException extends SecurityException {
        final int status;

        ExitException(int status) {
            this.status = status;
        }
    }
}
