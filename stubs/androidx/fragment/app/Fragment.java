// Stand-in for AndroidX Fragment: knows its activity and arguments.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

public class Fragment {
    Activity activity;
    private Bundle arguments;

    public Activity getActivity() {
        return activity;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
