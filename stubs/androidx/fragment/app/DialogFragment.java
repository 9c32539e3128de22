// Stand-in for AndroidX DialogFragment, under the shrunk names that the code calls: a(manager, tag)
// shows, b() dismisses. Both commit a transaction that runs on the main thread's next turn.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    private FragmentManager fragmentManager;
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    /** Adds this fragment under the tag and shows the dialog over the manager's activity. */
    public void a(FragmentManager manager, String tag) {
        fragmentManager = manager;
        manager.commit(() -> {
            manager.add(this, tag);
            dialog = onCreateDialog(null);
            dialog.show();
        });
    }

    /** Removes this fragment and dismisses its dialog. */
    public void b() {
        fragmentManager.commit(() -> {
            fragmentManager.remove(this);
            dialog.dismiss();
        });
    }
}
