package com.ss.union.game.sdk.common.util;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

public class ViewPropertyUtils {
    private final View view;

    public ViewPropertyUtils(View view) {
        this.view = view;
    }

    public ViewPropertyUtils click(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public ViewPropertyUtils underLine() {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        return this;
    }

    public ViewPropertyUtils text(String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public View getView() {
        return view;
    }
}
