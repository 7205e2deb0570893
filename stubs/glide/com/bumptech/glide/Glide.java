/*
 * Stand-in for the Glide image loader, which no registry here serves: only the calls this app makes.
 * It really loads: shows the placeholder, fetches the URL off the main thread, decodes it and sets it
 * on the view, or shows the error drawable (else the placeholder) when that fails. It keeps no cache.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Glide {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "glide-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The latest request of each view, so that a recycled row never shows an older image. */
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    public static final class RequestManager {
        public RequestBuilder load(String url) {
            return new RequestBuilder(url);
        }

        /** Drops the view's pending load, so that it no longer sets the view's image. */
        public void clear(ImageView view) {
            LATEST.remove(view);
        }
    }

    public static final class RequestBuilder {
        private final String url;
        private int placeholder;
        private int error;

        RequestBuilder(String url) {
            this.url = url;
        }

        public RequestBuilder placeholder(int drawableId) {
            placeholder = drawableId;
            return this;
        }

        public RequestBuilder error(int drawableId) {
            error = drawableId;
            return this;
        }

        public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
            return this;
        }

        public RequestBuilder skipMemoryCache(boolean skip) {
            return this;
        }

        public void into(ImageView view) {
            LATEST.put(view, this);
            if (placeholder != 0) view.setImageResource(placeholder);
            if (url == null || url.isEmpty()) {
                showError(view);
                return;
            }
            LOADER.execute(() -> {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                    // shown as the error drawable below
                }
                Bitmap result = bitmap;
                MAIN.post(() -> {
                    if (LATEST.get(view) != this) return;
                    if (result != null) view.setImageBitmap(result);
                    else showError(view);
                });
            });
        }

        private void showError(ImageView view) {
            if (error != 0) view.setImageResource(error);
        }
    }
}
