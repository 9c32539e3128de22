// Stand-in for React Native's WritableArray: an array for JS, which keeps what is pushed.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Holds only maps, unlike React Native's WritableArray, which also takes nulls, booleans, numbers,
 * strings and arrays.
 */
public class WritableArray implements ReadableArray {
    private final ArrayList<ReadableMap> maps = new ArrayList<>();

    public void pushMap(ReadableMap map) {
        maps.add(map);
    }

    @Override
    public int size() {
        return maps.size();
    }

    @Override
    public ReadableMap getMap(int index) {
        return maps.get(index);
    }
}
