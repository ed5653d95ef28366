package com.ss.union.game.sdk.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;

public class SpannableStringUtils {
    private final SpannableString text;

    private SpannableStringUtils(String text) {
        this.text = new SpannableString(text);
    }

    public static SpannableStringUtils create(String text) {
        return new SpannableStringUtils(text);
    }

    public SpannableStringUtils setUnderLine(int start, int end) {
        text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringUtils setClickable(ClickableSpan span, int start, int end) {
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence makeText() {
        return text;
    }
}
