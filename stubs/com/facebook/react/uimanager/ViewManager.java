// Stand-in for React Native's ViewManager: makes a kind of view and hands it JS props through
// its @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Called once JS has unmounted the view. */
    public void onDropViewInstance(T view) {
    }

    public void updateProperties(T view, ReadableMap props) {
        for (Map.Entry<String, Object> prop : props.toHashMap().entrySet()) {
            for (Method setter : getClass().getMethods()) {
                ReactProp reactProp = setter.getAnnotation(ReactProp.class);
                if (reactProp == null || !reactProp.name().equals(prop.getKey())) {
                    continue;
                }
                Object value = prop.getValue();
                Class<?> type = setter.getParameterTypes()[1];
                if (type == float.class) {
                    value = value == null ? reactProp.defaultFloat() : ((Number) value).floatValue();
                } else if (type == boolean.class) {
                    // A null boolean prop becomes false here, while React Native uses the setter's
                    // defaultBoolean, which this ReactProp lacks.
                    value = value != null && (Boolean) value;
                } else if (type == Integer.class && value != null) {
                    value = ((Number) value).intValue();
                }
                try {
                    setter.invoke(this, view, value);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Error while updating prop " + prop.getKey(), e);
                }
            }
        }
    }
}
