// Stand-in for SoLoader: loads React Native's native libraries, of which there are none here.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    /**
     * Does nothing in this stub, while SoLoader's init sets up loading of native libraries.
     */
    public static void init(Context context, boolean nativeExopackage) {
    }
}
