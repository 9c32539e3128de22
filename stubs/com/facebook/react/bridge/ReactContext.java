// Stand-in for React Native's ReactContext: finds native modules, knows the resumed activity, and
// hands device events to the listeners that the JS side registers.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private final List<RCTDeviceEventEmitter> jsEventListeners = new ArrayList<>();
    private List<NativeModule> nativeModules = new ArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(List<NativeModule> nativeModules) {
        this.nativeModules = nativeModules;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : nativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /** The JS side's DeviceEventEmitter.addListener: gets every emitted event. */
    public void addJSEventListener(RCTDeviceEventEmitter listener) {
        jsEventListeners.add(listener);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        // Any interface other than RCTDeviceEventEmitter or its supertypes makes the cast below
        // throw ClassCastException, whereas React Native gives a proxy for any registered JS
        // module.
        RCTDeviceEventEmitter emitter = (eventName, data) -> {
            for (RCTDeviceEventEmitter listener : new ArrayList<>(jsEventListeners)) {
                listener.emit(eventName, data);
            }
        };
        return jsInterface.cast(emitter);
    }
}
