// Stand-in for AndroidX WorkManager's Worker: the work that WorkManager runs.
package androidx.work;

import android.content.Context;

public abstract class Worker {
    private final Context context;
    private final WorkerParameters workerParams;

    public Worker(Context context, WorkerParameters workerParams) {
        this.context = context.getApplicationContext();
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return context;
    }

    public final Data getInputData() {
        return workerParams.inputData;
    }

    public abstract Result doWork();

    /**
     * Offers only success(), where AndroidX also has failure() and retry().
     */
    public static class Result {
        public static Result success() {
            return new Result();
        }
    }
}
