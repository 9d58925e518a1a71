/*
 * Reports fractional progress, then either the final URL or a bare failure.
 */
package service;

public interface UploadListener {
    void onUploaded(String url);

    void onProgress(float progress);

    void onFailed();
}
