package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void toast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        toast(new Builder().message(message));
    }

    public void toast(final Builder builder) {
        if (builder == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    toast(builder);
                }
            });
            return;
        }
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return;
        }
        try {
            Toast toast;
            if (builder.view != null) {
                toast = new Toast(context);
                toast.setView(builder.view);
                toast.setDuration(Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(context, builder.message, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        private View view;
        private String message;

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }
    }
}
