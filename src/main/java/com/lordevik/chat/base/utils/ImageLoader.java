package com.lordevik.chat.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.lordevik.chat.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews: resources directly, URLs on a background thread with a plain
 * placeholder until the bitmap arrives. A radius of 0 or more rounds the view's corners.
 */
public final class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    // The URL each view waits for, so a late result does not overwrite a newer image.
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private ImageLoader() {
    }

    public static void loadUrl(Context context, final String url, final ImageView view, int radius) {
        if (view == null) {
            return;
        }
        round(view, radius);
        view.setImageResource(R.drawable.swip_image_placeholder);
        if (url == null || url.isEmpty()) {
            PENDING.remove(view);
            return;
        }
        PENDING.put(view, url);
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = fetch(url);
            main.post(() -> {
                if (url.equals(PENDING.get(view))) {
                    PENDING.remove(view);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        });
    }

    public static void loadResource(Context context, int resId, ImageView view, int radius) {
        if (view == null) {
            return;
        }
        PENDING.remove(view);
        round(view, radius);
        view.setImageResource(resId);
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            }
            byte[] data = bytes.toByteArray();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void round(ImageView view, final int radius) {
        if (radius < 0) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
