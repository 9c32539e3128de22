/*
 * Sets up the Android application process for a React Native app. The host built here turns off
 * developer support, adds the app's own PostsnapPackage to the autolinked package list, loads the
 * JavaScript bundle from the path CodePush reports and uses "index" as the main module. When the
 * process starts, onCreate initializes SoLoader, then c_2 with the application, then Intercom with
 * keys read from string resources.
 */
package com.torlarel.postsnap;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.microsoft.codepush.react.CodePush;

import h.a.b.c_2;

import io.intercom.android.sdk.Intercom;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost =
        new ReactNativeHost(this) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                @SuppressWarnings("UnnecessaryLocalVariable")
                List<ReactPackage> packages = new PackageList(this).getPackages();

                // Appended after the autolinked packages so the app's own native modules and views
                // are registered with them.
                packages.add(new PostsnapPackage());

                return packages;
            }

            @Override
            protected String getJSBundleFile() {
                return CodePush.getJSBundleFile();
            }

            @Override
            protected String getJSMainModuleName() {
                return "index";
            }
        };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Native libraries must be loadable before any React code runs; false turns off the
        // exopackage native-library mode.
        SoLoader.init(this, /* native exopackage */ false);
        c_2.a(this);
        Intercom.initialize(
            this,
            getString(R.string.intercom_api_key),
            getString(R.string.intercom_app_id)
        );
    }
}
