package com.ss.union.game.sdk.common.ui.verifyCode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.UIUtils;

/**
 * 验证码输入框：每位一格，下方画线，输满 codeLength 位后回调 onFinish
 */
public class VerifyCodeEditText extends EditText {
    private static final long CURSOR_FLICKER_INTERVAL = 500;

    private VerifyCodeEditTextParams params = new VerifyCodeEditTextParams();
    private OnTextFinishListener onTextFinishListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean cursorOn = true;

    private final Runnable flicker = new Runnable() {
        @Override
        public void run() {
            cursorOn = !cursorOn;
            invalidate();
            postDelayed(this, CURSOR_FLICKER_INTERVAL);
        }
    };

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCursorVisible(false);
        setLongClickable(false);
        setTextIsSelectable(false);
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                if (s.length() == params.codeLength && onTextFinishListener != null) {
                    onTextFinishListener.onFinish(s.toString());
                }
            }
        });
        initStyle(params);
    }

    public void initStyle(VerifyCodeEditTextParams params) {
        this.params = params;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(params.codeLength)});
        setInputType(params.inputType);
        setBackgroundColor(params.bgColor);
        textPaint.setColor(params.textColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, params.textSize,
                getResources().getDisplayMetrics()));
        linePaint.setStrokeWidth(UIUtils.dip2Px(1));
        removeCallbacks(flicker);
        cursorOn = true;
        if (params.showCursor && params.flickerCursor) {
            postDelayed(flicker, CURSOR_FLICKER_INTERVAL);
        }
        invalidate();
    }

    public void requestInputFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        KeyboardUtils.showKeyboard(getContext());
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.onTextFinishListener = listener;
    }

    public void clearText() {
        setText("");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(flicker);
        cursorOn = true;
        if (params.showCursor && params.flickerCursor) {
            postDelayed(flicker, CURSOR_FLICKER_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(flicker);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = params.codeLength;
        if (count <= 0) {
            return;
        }
        String text = getText() == null ? "" : getText().toString();
        float split = UIUtils.dip2Px(params.splitWidth);
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - split * (count - 1)) / count;
        float bottom = getHeight() - getPaddingBottom() - linePaint.getStrokeWidth();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < count; i++) {
            float left = getPaddingLeft() + i * (cellWidth + split);
            float center = left + cellWidth / 2;
            if (i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), center, baseline, textPaint);
            }
            boolean current = i == text.length() || (i == count - 1 && text.length() == count);
            linePaint.setColor(current || i < text.length() ? params.selectedLineColor : params.unSelectedLineColor);
            canvas.drawLine(left, bottom, left + cellWidth, bottom, linePaint);
            if (params.showCursor && cursorOn && i == text.length() && isFocused()) {
                linePaint.setColor(params.cursorColor);
                float half = textPaint.getTextSize() / 2;
                canvas.drawLine(center, getHeight() / 2f - half, center, getHeight() / 2f + half, linePaint);
            }
        }
    }

    public interface OnTextFinishListener {
        void onFinish(String text);
    }

    public static class VerifyCodeEditTextParams {
        private boolean showCursor = true;
        private boolean flickerCursor = true;
        private int cursorColor = Color.BLACK;
        private int textSize = 24;
        private int textColor = Color.BLACK;
        private int unSelectedLineColor = Color.LTGRAY;
        private int selectedLineColor = Color.BLACK;
        private int splitWidth = 10;
        private int codeLength = 4;
        private int bgColor = 0;
        private int inputType = InputType.TYPE_CLASS_NUMBER;
        private int errorColor = Color.RED;

        public VerifyCodeEditTextParams setShowCursor(boolean showCursor) {
            this.showCursor = showCursor;
            return this;
        }

        public VerifyCodeEditTextParams setFlickerCursor(boolean flickerCursor) {
            this.flickerCursor = flickerCursor;
            return this;
        }

        public VerifyCodeEditTextParams setCursorColor(int cursorColor) {
            this.cursorColor = cursorColor;
            return this;
        }

        public VerifyCodeEditTextParams setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public VerifyCodeEditTextParams setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public VerifyCodeEditTextParams setUnSelectedLineColor(int unSelectedLineColor) {
            this.unSelectedLineColor = unSelectedLineColor;
            return this;
        }

        public VerifyCodeEditTextParams setSelectedLineColor(int selectedLineColor) {
            this.selectedLineColor = selectedLineColor;
            return this;
        }

        public VerifyCodeEditTextParams setSplitWidth(int splitWidth) {
            this.splitWidth = splitWidth;
            return this;
        }

        public VerifyCodeEditTextParams setCodeLength(int codeLength) {
            this.codeLength = codeLength;
            return this;
        }

        public VerifyCodeEditTextParams setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public VerifyCodeEditTextParams setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public VerifyCodeEditTextParams setErrorColor(int errorColor) {
            this.errorColor = errorColor;
            return this;
        }
    }
}
