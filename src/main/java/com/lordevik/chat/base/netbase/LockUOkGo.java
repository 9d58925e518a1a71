/*
 * Wraps one OkHttpClient for POST calls. Each request is tagged, added to pending, enqueued, and
 * its reply handed to the main thread through deliver. post and upload go through send, which
 * checks the HTTP status, parses a BaseEntity envelope, compares its code with CODE_SUCCESS and
 * turns data into the callback's type argument; postAction and postAlt pass the raw reply to an
 * ActionCallback. deliver removes the call from pending on the main thread and runs the callback
 * only if the call was still pending and not cancelled, which is how cancelTag silences the calls
 * it cancels.
 */
package com.lordevik.chat.base.netbase;

import android.os.Handler;
import android.os.Looper;

import callback.ActionCallback;
import callback.ResultCallback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import entity.BaseEntity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's one HTTP client. Every call is asynchronous; replies are delivered on the main thread,
 * and a call cancelled through cancelTag gets no callback.
 */
public final class LockUOkGo {

    /**
     * Content type of every JSON body sent by post, postAction and postAlt.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Calls not yet delivered, queued, running or with a reply waiting for the main thread: what cancelTag reaches.
    private final Set<Call> pending = ConcurrentHashMap.newKeySet();

    /**
     * Returns the same instance as Holder.get().
     */
    public static class Companion {
        public static LockUOkGo getInstance() {
            return Holder.get();
        }
    }

    public static class Holder {
        /**
         * Built when Holder is first loaded; JVM class initialisation makes this happen once, with
         * no explicit locking.
         */
        private static final LockUOkGo INSTANCE = new LockUOkGo();

        public static LockUOkGo get() {
            return INSTANCE;
        }
    }

    /**
     * POSTs json; the reply envelope's data is parsed into the callback's type argument.
     */
    public <T> void post(Object tag, String json, String url, ResultCallback<T> callback) {
        send(tag, url, RequestBody.create(json, JSON), callback);
    }

    /**
     * POSTs json; any reply goes to onResponse with its body readable, no reply to onFailure(null).
     */
    public void postAction(Object tag, String json, String url, ActionCallback callback) {
        enqueue(tag, url, RequestBody.create(json, JSON), new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // The body is read fully here, on OkHttp's thread, into a new in-memory body, so
                // the callback can still read it on the main thread after this method has
                // returned.
                Response copy = response.newBuilder().body(ResponseBody.create(body.bytes(), body.contentType())).build();
                deliver(call, () -> callback.onResponse(copy));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A connection failure has no response, so the callback receives null.
                deliver(call, () -> callback.onFailure(null));
            }
        });
    }

    /**
     * POSTs json; an HTTP success goes to onBody, an HTTP error or no reply to onHttpError.
     */
    public void postAlt(Object tag, String json, String url, ActionCallback callback) {
        enqueue(tag, url, RequestBody.create(json, JSON), new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response on every path, after the body string has
                // been read.
                try (response) {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        deliver(call, () -> callback.onBody(body));
                    } else {
                        // The HTTP code fills both code arguments and message is the HTTP reason
                        // phrase; e.g. a 404 gives onHttpError(404, 404, reason, url).
                        deliver(call, () -> callback.onHttpError(response.code(), response.code(), response.message(), url));
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // -1 in both codes and a null URL mark that no reply arrived, e.g. on a timeout.
                deliver(call, () -> callback.onHttpError(-1, -1, e.getMessage(), null));
            }
        });
    }

    /**
     * A multipart/form-data POST: the file under the field key, each extra as a text field.
     */
    public <T> void upload(Object tag, String url, File file, HashMap<String, String> extras, String key, ResultCallback<T> callback) {
        // The file goes as application/octet-stream under the field name key, with the file's own
        // name as its filename.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(key, file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")));
        // A null extras map sends only the file part.
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                form.addFormDataPart(extra.getKey(), extra.getValue());
            }
        }
        send(tag, url, form.build(), callback);
    }

    public void cancelTag(Object tag) {
        for (Call call : pending) {
            // Compares with equals against the tag stored in enqueue; a null tag matches calls
            // posted with a null tag.
            if (Objects.equals(tag, call.request().tag(Object.class))) {
                // A call whose reply is already queued for the main thread is still silenced,
                // because deliver checks isCanceled.
                call.cancel();
            }
        }
    }

    private void enqueue(Object tag, String url, RequestBody body, Callback callback) {
        // The tag is stored under the Object.class key, the same key cancelTag reads it back with.
        Call call = client.newCall(new Request.Builder().url(url).tag(Object.class, tag).post(body).build());
        // Added before enqueue, so no reply can reach deliver before the call is tracked;
        // otherwise remove would return false and the reply would be dropped.
        pending.add(call);
        call.enqueue(callback);
    }

    private <T> void send(Object tag, String url, RequestBody body, ResultCallback<T> callback) {
        enqueue(tag, url, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (response) {
                    if (!response.isSuccessful()) {
                        // An HTTP error skips the body; code is -1 because no envelope was read.
                        deliver(call, () -> callback.onFailure(response.code(), -1, response.message(), null));
                        return;
                    }
                    BaseEntity entity = gson.fromJson(response.body().string(), BaseEntity.class);
                    // Any envelope code other than CODE_SUCCESS is a failure carrying the
                    // envelope's code and message, even on HTTP 200.
                    if (entity.code != BaseEntity.CODE_SUCCESS) {
                        deliver(call, () -> callback.onFailure(response.code(), entity.code, entity.message, null));
                        return;
                    }
                    // Parsed here, off the main thread, so the main thread only receives the
                    // finished object.
                    T data = parseData(entity.data, callback);
                    deliver(call, () -> callback.onSuccess(data, entity.message));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, () -> callback.onFailure(-1, -1, e.getMessage(), null));
            }
        });
    }

    /**
     * The data as the type argument that the caller's anonymous subclass gives, e.g.
     * new ResultCallback<List<X>>() {} or new DataCallback<X>() {}; a raw one gets the JsonElement.
     */
    @SuppressWarnings("unchecked")
    private <T> T parseData(JsonElement data, ResultCallback<T> callback) {
        // For new ResultCallback<List<X>>() {} the generic superclass is ResultCallback<List<X>>,
        // so List<X> is used; a raw subclass gives a plain Class, so JsonElement is used.
        Type type = callback.getClass().getGenericSuperclass();
        type = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : JsonElement.class;
        // Missing or JSON-null data, or Void as the type argument, gives null without parsing.
        if (data == null || data.isJsonNull() || type == Void.class) {
            return null;
        }
        // A type variable, such as a generic subclass passing its own T through, cannot be
        // resolved here, so the JsonElement is returned as it is.
        return (T) gson.fromJson(data, type instanceof TypeVariable ? JsonElement.class : type);
    }

    private void deliver(Call call, Runnable action) {
        // Removal, the cancel check and the callback all run in one main-thread task, so a
        // cancelTag made on the main thread cannot fall between them.
        mainHandler.post(() -> {
            // remove returns false once a call has been delivered, so each callback runs at most
            // once; a cancelled call is still removed from pending.
            if (pending.remove(call) && !call.isCanceled()) {
                action.run();
            }
        });
    }
}
