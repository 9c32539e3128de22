// Stand-in for AndroidX FragmentManager: keeps an activity's fragments by tag. A committed
// transaction runs, as in AndroidX, on the main thread's next turn.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class FragmentManager {
    final Activity activity;
    private final HashMap<String, Fragment> fragments = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public Fragment findFragmentByTag(String tag) {
        return fragments.get(tag);
    }

    /**
     * Adds at once, whereas AndroidX adds a fragment only through a FragmentTransaction.
     */
    public void add(Fragment fragment, String tag) {
        fragment.activity = activity;
        fragments.put(tag, fragment);
    }

    void remove(Fragment fragment) {
        fragments.values().remove(fragment);
    }

    void commit(Runnable transaction) {
        mainHandler.post(transaction);
    }
}
