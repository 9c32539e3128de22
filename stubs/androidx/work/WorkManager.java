// Stand-in for AndroidX WorkManager, under the shrunk names that the code calls: a(request) runs
// the request's worker on the main looper after its initial delay, a(tag) cancels the pending
// requests with that tag.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class WorkManager {
    private static WorkManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Runnable, WorkRequest> pending = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WorkManager(context);
        }
        return instance;
    }

    /** Enqueues the request. */
    public void a(WorkRequest request) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                pending.remove(this);
                try {
                    // A worker that cannot be built throws here, on the main thread, while
                    // AndroidX instead marks such work as failed.
                    request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters(request.inputData))
                            .doWork();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create " + request.workerClass, e);
                }
            }
        };
        pending.put(run, request);
        handler.postDelayed(run, request.initialDelayMillis);
    }

    /** Cancels the pending requests with the tag. */
    public void a(String tag) {
        pending.entrySet().removeIf(entry -> {
            boolean tagged = entry.getValue().tags.contains(tag);
            if (tagged) {
                handler.removeCallbacks(entry.getKey());
            }
            return tagged;
        });
    }
}
