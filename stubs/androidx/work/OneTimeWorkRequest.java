// Stand-in for AndroidX WorkManager's OneTimeWorkRequest: work that runs once.
package androidx.work;

public class OneTimeWorkRequest extends WorkRequest {
    OneTimeWorkRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends WorkRequest.Builder<Builder, OneTimeWorkRequest> {
        public Builder(Class<? extends Worker> workerClass) {
            super(workerClass);
        }

        @Override
        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }

        @Override
        Builder getThis() {
            return this;
        }
    }
}
