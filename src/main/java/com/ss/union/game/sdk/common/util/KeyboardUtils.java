package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void showKeyboard(Context context) {
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager imm(Context context) {
        if (context == null) {
            return null;
        }
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static KeyboardObserver observeKeyboard(Activity activity, OnKeyboardChangeListener listener) {
        if (activity == null) {
            return null;
        }
        return observeKeyboard(activity, activity.getWindow(), listener);
    }

    /**
     * 监听窗口可见区域的变化判断键盘弹起 / 收起
     */
    public static KeyboardObserver observeKeyboard(Context context, Window window, OnKeyboardChangeListener listener) {
        if (window == null || listener == null) {
            return null;
        }
        return new KeyboardObserver(window.getDecorView(), listener);
    }

    public interface OnKeyboardChangeListener {
        void keyboardShow(int height);

        void keyboardHide(int height);
    }

    public static class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View decorView;
        private final OnKeyboardChangeListener listener;
        private boolean showing;

        KeyboardObserver(View decorView, OnKeyboardChangeListener listener) {
            this.decorView = decorView;
            this.listener = listener;
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int rootHeight = decorView.getRootView().getHeight();
            int height = rootHeight - rect.bottom;
            boolean show = height > rootHeight / 4;
            if (show == showing) {
                return;
            }
            showing = show;
            if (show) {
                listener.keyboardShow(height);
            } else {
                listener.keyboardHide(height);
            }
        }

        public void release() {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
