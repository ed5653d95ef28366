package com.ss.union.game.sdk.common.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 按分组格式插入空格的输入框，如手机号 "344" → 138 1234 5678
 */
public class LGFormattedEditText extends EditText {
    private String formatStyle = "344";
    private boolean formatting;

    public LGFormattedEditText(Context context) {
        this(context, null);
    }

    public LGFormattedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LGFormattedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String formatted = format(s.toString());
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }

    /**
     * @param style 每位数字为一组的长度，如 "344"；超出部分不再分组
     */
    public void setFormatStyle(String style) {
        this.formatStyle = style;
        Editable text = getText();
        if (text != null) {
            setText(text.toString());
        }
    }

    private String format(String text) {
        String raw = text.replace(" ", "");
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (int i = 0; formatStyle != null && i < formatStyle.length() && index < raw.length(); i++) {
            int group = Character.digit(formatStyle.charAt(i), 10);
            if (group <= 0) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            int end = Math.min(raw.length(), index + group);
            builder.append(raw, index, end);
            index = end;
        }
        if (index < raw.length()) {
            builder.append(raw.substring(index));
        }
        return builder.toString();
    }
}
