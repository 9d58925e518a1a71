/*
 * Both loaders call round first and then set the image. loadUrl shows the placeholder at once,
 * then downloads and decodes on a new thread for each call and posts the bitmap back to the main
 * thread.
 */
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

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads images into ImageViews: a resource at once, a URL on a background thread over a plain
 * placeholder. A radius of 0 or more rounds the view's corners.
 */
public class ImageLoader {

    public static void loadUrl(Context context, String url, ImageView view, int radius) {
        round(view, radius);
        view.setImageResource(R.drawable.swip_image_placeholder);
        // A null URL leaves the placeholder in place.
        if (url == null) {
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                // decodeStream returns null for data it cannot decode, and setting that null
                // bitmap clears the view's image.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Views may only be changed on the main thread, hence the post.
                new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
            } catch (IOException e) {
                // The placeholder stays.
            }
        }).start();
    }

    public static void loadResource(Context context, int resId, ImageView view, int radius) {
        round(view, radius);
        view.setImageResource(resId);
    }

    private static void round(ImageView view, int radius) {
        // A negative radius leaves the outline untouched, while 0 still clips the view to its
        // plain rectangle.
        if (radius < 0) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The size is read each time the outline is built, so the corners follow later
                // size changes; radius is in pixels, e.g. 16 gives 16px corners.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
