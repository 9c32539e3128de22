// Stand-in for the Intercom messaging SDK, a remote service that is not rebuilt: it does nothing.
package io.intercom.android.sdk;

import android.app.Application;

public class Intercom {
    public static void initialize(Application application, String apiKey, String appId) {
    }
}
