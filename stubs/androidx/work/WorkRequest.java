// Stand-in for AndroidX WorkManager's WorkRequest, under the shrunk name a(delay, unit) for the
// builder's initial delay.
package androidx.work;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class WorkRequest {
    final Class<? extends Worker> workerClass;
    final Data inputData;
    final Set<String> tags;
    final long initialDelayMillis;

    WorkRequest(Builder<?, ?> builder) {
        workerClass = builder.workerClass;
        inputData = builder.inputData;
        tags = builder.tags;
        initialDelayMillis = builder.initialDelayMillis;
    }

    public abstract static class Builder<B extends Builder<B, W>, W extends WorkRequest> {
        private final Class<? extends Worker> workerClass;
        /**
         * Starts empty, whereas AndroidX adds the worker class's name as a tag.
         */
        private final Set<String> tags = new HashSet<>();
        private Data inputData = new Data.Builder().build();
        private long initialDelayMillis;

        Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        public B setInputData(Data inputData) {
            this.inputData = inputData;
            return getThis();
        }

        public B addTag(String tag) {
            tags.add(tag);
            return getThis();
        }

        /** Sets the initial delay. */
        public B a(long duration, TimeUnit timeUnit) {
            initialDelayMillis = timeUnit.toMillis(duration);
            return getThis();
        }

        public abstract W build();

        abstract B getThis();
    }
}
