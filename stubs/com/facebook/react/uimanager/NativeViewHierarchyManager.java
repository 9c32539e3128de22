// Stand-in for React Native's NativeViewHierarchyManager: the views by react tag, each made and
// updated by the view manager of its class name.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.List;

public class NativeViewHierarchyManager {
    private final HashMap<String, ViewManager> viewManagers = new HashMap<>();
    private final HashMap<Integer, View> views = new HashMap<>();

    NativeViewHierarchyManager(List<ViewManager> viewManagers) {
        for (ViewManager viewManager : viewManagers) {
            this.viewManagers.put(viewManager.getName(), viewManager);
        }
    }

    @SuppressWarnings("unchecked")
    void createView(ThemedReactContext themedContext, int tag, String className, ReadableMap props) {
        ViewManager viewManager = viewManagers.get(className);
        View view = viewManager.createViewInstance(themedContext);
        views.put(tag, view);
        if (props != null) {
            viewManager.updateProperties(view, props);
        }
    }

    @SuppressWarnings("unchecked")
    void updateProperties(int tag, String className, ReadableMap props) {
        viewManagers.get(className).updateProperties(views.get(tag), props);
    }

    @SuppressWarnings("unchecked")
    void dropView(int tag, String className) {
        viewManagers.get(className).onDropViewInstance(views.remove(tag));
    }

    /** The view under the tag, or null. */
    public View resolveView(int tag) {
        // A tag with no view gives null in this stub, unlike React Native, which throws
        // IllegalViewOperationException.
        return views.get(tag);
    }
}
