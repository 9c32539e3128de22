/*
 * Lets JavaScript close the app: it finishes the current activity and removes its task, then ends
 * the process; with no current activity it does nothing.
 */
package com.torlarel.postsnap;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class PostsnapCloseApp extends ReactContextBaseJavaModule {
    
    public PostsnapCloseApp(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PostsnapCloseApp";
    }

    @ReactMethod
    public void closeApp() {
        Activity activity = this.getCurrentActivity();
        if (activity != null) {
            activity.finishAndRemoveTask();
            System.exit(0);
        }
    }
}
