package callback;

/**
 * Typed reply of a POST or upload. The reply type is the generic argument given by the caller's
 * anonymous subclass (e.g. new ResultCallback<List<X>>() {...}); LockUOkGo reads it by
 * reflection. A raw subclass receives the data as a com.google.gson.JsonElement.
 * Both methods run on the main thread.
 */
public abstract class ResultCallback<T> {

    /** The server answered with the success code; data is null when the reply has none. */
    public abstract void onSuccess(T data, String message);

    /**
     * A failure. status: the HTTP status, or -1 when no reply arrived; code: the envelope's code,
     * or -1 for an HTTP error or no connection.
     */
    public void onFailure(int status, int code, String message, T data) {
    }
}
