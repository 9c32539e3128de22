// Stand-in for a shrunk library class of the app's build, whose job the code does not show: it is
// handed the application at start and does nothing with it.
package h.a.b;

import android.content.Context;

public class c_2 {
    public static void a(Context context) {
    }
}
