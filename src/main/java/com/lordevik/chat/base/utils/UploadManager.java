package com.lordevik.chat.base.utils;

import callback.ResultCallback;

import java.io.File;

import response.ImageResult;

/** Uploads one image file and reports the URL the server gives it. */
public class UploadManager {

    private static UploadManager instance;

    public interface UploadCallback {
        void onUploaded(String url);

        void onProgress(float progress);

        void onFailed();
    }

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * Missing file: onFailed() at once. Otherwise onProgress(0f), then (on the main thread)
     * onProgress(1f) + onUploaded(url), or onFailed() on failure or a reply without a URL.
     */
    public void upload(String path, UploadCallback callback) {
        File file = path != null ? new File(path) : null;
        if (file == null || !file.isFile()) {
            callback.onFailed();
            return;
        }
        callback.onProgress(0f);
        ApiRequestClient.getInstance().uploadImage(this, "file", file, new ResultCallback<ImageResult>() {
            @Override
            public void onSuccess(ImageResult imageResult, String message) {
                if (imageResult == null || imageResult.url == null) {
                    callback.onFailed();
                    return;
                }
                callback.onProgress(1f);
                callback.onUploaded(imageResult.url);
            }

            @Override
            public void onFailure(int status, int code, String message, ImageResult data) {
                callback.onFailed();
            }
        });
    }
}
