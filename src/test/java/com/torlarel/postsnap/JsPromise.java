/*
 * Stands in for a JS promise in tests. resolve and reject store the outcome and release a latch,
 * so a test thread can block in await until a module settles the promise from any thread.
 */
package com.torlarel.postsnap;

import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The JS side of a call: keeps how the promise settled, and waits for one settled on a thread. */
class JsPromise implements Promise {
    private final CountDownLatch settled = new CountDownLatch(1);
    /**
     * Counts every settle, while the latch opens only on the first, so a test can check that a
     * promise settled exactly once.
     */
    int settleCount;
    Object value;
    String code;
    String message;

    @Override
    public synchronized void resolve(Object value) {
        this.value = value;
        settleCount++;
        settled.countDown();
    }

    @Override
    public synchronized void reject(String code, String message, Throwable throwable) {
        this.code = code;
        this.message = message;
        settleCount++;
        settled.countDown();
    }

    JsPromise await() throws InterruptedException {
        // Fails the test after 60 seconds instead of hanging when nothing settles the promise.
        assertTrue("the promise settles", settled.await(60, TimeUnit.SECONDS));
        return this;
    }

    ReadableMap map() {
        return (ReadableMap) value;
    }
}
