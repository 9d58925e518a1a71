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

    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * Sends the file with the client's uploadImage: onProgress(0f), then onProgress(1f) and
     * onUploaded with the server's URL for it, or onFailed().
     */
    public void upload(String path, UploadCallback callback) {
        callback.onProgress(0f);
        ApiRequestClient.getInstance().uploadImage(this, "file", new File(path), new ResultCallback<ImageResult>() {
            @Override
            public void onSuccess(ImageResult imageResult, String message) {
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
