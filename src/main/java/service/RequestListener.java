/*
 * Callbacks for one call: onStart first, then either the raw body or a message and code.
 */
package service;

public interface RequestListener {
    void onStart();

    void onSuccess(String body);

    void onFailed(String message, int code);
}
