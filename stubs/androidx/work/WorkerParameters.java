// Stand-in for AndroidX WorkManager's WorkerParameters: what a worker is made with.
package androidx.work;

public class WorkerParameters {
    final Data inputData;

    WorkerParameters(Data inputData) {
        this.inputData = inputData;
    }
}
