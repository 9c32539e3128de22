/*
 * The Android activity that hosts the React Native app, with all its behaviour coming from
 * ReactActivity.
 */
package com.torlarel.postsnap;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
}
