// Stand-in for React Native's Promise: the JS side supplies it. The shorter rejects pass on to the
// full one, with the code that React Native gives a reject without one.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, Throwable throwable);

    default void reject(String code, String message) {
        reject(code, message, null);
    }

    default void reject(Throwable throwable) {
        reject("EUNSPECIFIED", throwable.getMessage(), throwable);
    }
}
