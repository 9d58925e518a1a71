package net;

import callback.ResultCallback;

/** ResultCallback under other names: onSuccess goes to onData, onFailure to onFail. */
public abstract class DataCallback<T> extends ResultCallback<T> {

    public abstract void onData(T data, String message);

    public void onFail(int type, int error, String message, T data) {
    }

    @Override
    public void onSuccess(T data, String message) {
        onData(data, message);
    }

    @Override
    public void onFailure(int status, int code, String message, T data) {
        onFail(status, code, message, data);
    }
}
