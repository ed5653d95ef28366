package com.ss.union.game.sdk.feedback.picture.select;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从系统相册选图或用系统相机拍照（都是其他应用，结果经 onActivityResult 返回：相册给图片地址，相机给照片），
 * 展示到 ImageView 后在子线程压缩。回调均在主线程：
 * onOriginalLoaded/onOriginalLoadFailed → onShown/onShowFailed → onCompressStart → onCompressed/onCompressFailed
 */
public class PictureLoader {
    private static final String TAG = "lg_feedback_picture_loader";
    private static final int REQUEST_CODE = 0x1fb;
    private static final int COMPRESS_MAX_SIZE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    private final ImageView imageView;
    private final Context context;
    private PictureSelectCallback callback = new PictureSelectCallback() {
    };

    private PictureLoader(ImageView imageView) {
        this.imageView = imageView;
        this.context = imageView.getContext().getApplicationContext();
    }

    public static PictureLoader with(ImageView imageView) {
        return new PictureLoader(imageView);
    }

    public PictureLoader setCallback(PictureSelectCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
        return this;
    }

    public void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(intent, false);
    }

    public void takePhoto() {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), true);
    }

    private void start(Intent intent, boolean camera) {
        Activity activity = ActivityUtils.unwrap(imageView.getContext());
        if (activity == null) {
            activity = ActivityUtils.getTopActivity();
        }
        if (activity == null || activity.isFinishing()) {
            callback.onOriginalLoadFailed("", null);
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.loader = this;
        fragment.camera = camera;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
        try {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            callback.onOriginalLoadFailed(camera ? "无法打开相机" : "无法打开相册", e);
        }
    }

    /**
     * 相册返回图片地址，相机返回照片；存为原图并展示
     */
    private void onResult(final Intent data, final boolean camera) {
        ImageLoader.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final File original;
                try {
                    original = camera ? save((Bitmap) data.getExtras().get("data")) : copy(data.getData());
                    if (!original.exists() || original.length() == 0) {
                        throw new FileNotFoundException(original.getPath());
                    }
                } catch (final Exception e) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onOriginalLoadFailed("图片加载失败", e);
                        }
                    });
                    return;
                }
                Bitmap shown = null;
                try {
                    shown = ImageLoader.decode(ImageLoader.read(original.getAbsolutePath()), UIUtils.dip2Px(59.0F));
                } catch (Exception ignore) {
                }
                final Bitmap bitmap = shown;
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOriginalLoaded(original);
                        if (bitmap == null) {
                            callback.onShowFailed(new IOException("图片展示失败"));
                            return;
                        }
                        imageView.setImageBitmap(bitmap);
                        callback.onShown();
                        compress(original);
                    }
                });
            }
        });
    }

    private void compress(final File original) {
        callback.onCompressStart();
        ImageLoader.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ImageLoader.decode(ImageLoader.read(original.getAbsolutePath()), COMPRESS_MAX_SIZE);
                    if (bitmap == null) {
                        throw new IOException("图片解码失败");
                    }
                    final File file = newFile("compressed");
                    OutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
                    } finally {
                        out.close();
                    }
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCompressed(file);
                        }
                    });
                } catch (final Exception e) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCompressFailed(e);
                        }
                    });
                }
            }
        });
    }

    private File copy(Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        File file = newFile("original");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            in.close();
        }
        return file;
    }

    private File save(Bitmap bitmap) throws IOException {
        File file = newFile("photo");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    private File newFile(String prefix) {
        File dir = new File(context.getCacheDir(), "lg_feedback");
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.nanoTime() + ".jpg");
    }

    /**
     * 接收相册/相机应用返回结果的无界面 Fragment
     */
    public static class ResultFragment extends Fragment {
        private PictureLoader loader;
        private boolean camera;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (loader == null || requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data == null) {
                loader.callback.onOriginalLoadFailed("图片加载失败", null);
                return;
            }
            loader.onResult(data, camera);
        }
    }
}
