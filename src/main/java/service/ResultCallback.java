/*
 * Delivers a typed success value, or a failure message with an int code.
 */
package service;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailed(String message, int code);
}
