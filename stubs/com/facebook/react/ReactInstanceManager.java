// Stand-in for React Native's ReactInstanceManager: one context with every package's native
// modules and a UIManagerModule holding every package's view managers. No JS engine runs.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private final String jsBundleFile;
    private final String jsMainModulePath;

    ReactInstanceManager(Application application, List<ReactPackage> packages,
                         String jsBundleFile, String jsMainModulePath) {
        this.jsBundleFile = jsBundleFile;
        this.jsMainModulePath = jsMainModulePath;
        reactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            nativeModules.addAll(reactPackage.createNativeModules(reactContext));
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        nativeModules.add(new UIManagerModule(reactContext, viewManagers));
        reactContext.initializeWithInstance(nativeModules);
        for (NativeModule module : nativeModules) {
            module.initialize();
        }
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public String getJSBundleFile() {
        return jsBundleFile;
    }

    public String getJSMainModulePath() {
        return jsMainModulePath;
    }

    public List<NativeModule> getNativeModules() {
        return nativeModules;
    }

    public List<String> getViewManagerNames() {
        List<String> names = new ArrayList<>();
        for (ViewManager manager : viewManagers) {
            names.add(manager.getName());
        }
        return names;
    }

    public void onHostResume(Activity activity) {
        reactContext.setCurrentActivity(activity);
    }

    public void onHostPause(Activity activity) {
        // Clears the current activity on pause, as on destroy; in React Native the context keeps
        // it until the host is destroyed.
        onHostDestroy(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (reactContext.getCurrentActivity() == activity) {
            reactContext.setCurrentActivity(null);
        }
    }

    void destroy() {
        for (NativeModule module : nativeModules) {
            module.onCatalystInstanceDestroy();
        }
    }
}
