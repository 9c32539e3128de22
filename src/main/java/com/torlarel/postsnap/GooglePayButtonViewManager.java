/*
 * Registers a React Native view manager under the JavaScript name "GooglePayButton" that builds a
 * new GooglePayButtonView for each instance React creates.
 */
package com.torlarel.postsnap;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class GooglePayButtonViewManager extends SimpleViewManager<GooglePayButtonView> {
    
    @Override
    public String getName() {
        return "GooglePayButton";
    }
    
    @Override
    public GooglePayButtonView createViewInstance(ThemedReactContext reactContext) {
        return new GooglePayButtonView(reactContext);
    }
}
