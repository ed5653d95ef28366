package com.ss.union.game.sdk.core.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：网络图片后台下载后显示（内存缓存），资源图片直接显示，asGif 时播放 GIF 动图
 */
public class Glide {

    private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private final Context context;
    private boolean gif;
    private boolean animate = true;
    private String url;
    private int resId;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Glide asGif() {
        gif = true;
        return this;
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public Glide load(int resId) {
        this.resId = resId;
        return this;
    }

    public Glide dontAnimate() {
        animate = false;
        return this;
    }

    public void into(final ImageView view) {
        if (view == null) {
            return;
        }
        synchronized (PENDING) {
            PENDING.remove(view);
        }
        if (resId != 0) {
            Drawable drawable = gif ? decodeGif() : null;
            if (drawable != null) {
                view.setImageDrawable(drawable);
            } else {
                view.setImageResource(resId);
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = MEMORY_CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        final String target = url;
        synchronized (PENDING) {
            PENDING.put(view, target);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(target);
                if (bitmap == null) {
                    return;
                }
                MEMORY_CACHE.put(target, bitmap);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (PENDING) {
                            if (!target.equals(PENDING.get(view))) {
                                return;
                            }
                            PENDING.remove(view);
                        }
                        view.setImageBitmap(bitmap);
                        if (animate) {
                            view.setAlpha(0f);
                            view.animate().alpha(1f).setDuration(300).start();
                        }
                    }
                });
            }
        });
    }

    private Drawable decodeGif() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.getResources(), resId));
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).start();
                }
                return drawable;
            } catch (Throwable e) {
                LogUtils.log("Glide decode gif fail " + e);
            }
        }
        return null;
    }

    private static Bitmap download(String url) {
        InputStream in = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            LogUtils.log("Glide load fail " + url + " " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }
}
