// Stand-in for AndroidX FragmentManager: keeps an activity's fragments by tag.
package androidx.fragment.app;

import android.app.Activity;

import java.util.HashMap;

public class FragmentManager {
    final Activity activity;
    private final HashMap<String, Fragment> fragments = new HashMap<>();

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public Fragment findFragmentByTag(String tag) {
        return fragments.get(tag);
    }

    public void add(Fragment fragment, String tag) {
        fragment.activity = activity;
        fragments.put(tag, fragment);
    }

    void remove(Fragment fragment) {
        fragments.values().remove(fragment);
    }
}
