// Stand-in for AndroidX DialogFragment, under the shrunk names that the code calls: a(manager, tag)
// shows, b() dismisses.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    private FragmentManager fragmentManager;
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    /** Shows the dialog over the manager's activity and adds this fragment under the tag. */
    public void a(FragmentManager manager, String tag) {
        fragmentManager = manager;
        manager.add(this, tag);
        dialog = onCreateDialog(null);
        dialog.show();
    }

    /** Dismisses the dialog and removes this fragment. */
    public void b() {
        dialog.dismiss();
        fragmentManager.remove(this);
    }
}
