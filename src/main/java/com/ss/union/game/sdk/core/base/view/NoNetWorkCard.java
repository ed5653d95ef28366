package com.ss.union.game.sdk.core.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * 无网络提示卡片，带重试按钮
 */
public class NoNetWorkCard extends CardView {
    private View mRetryView;

    public NoNetWorkCard(Context context) {
        this(context, null);
    }

    public NoNetWorkCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNetWorkCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) {
            onFinishInflate();
        }
    }

    @Override
    public void initView() {
        super.initView();
        mRetryView = findViewById(ResourceUtils.getIdByName("lg_no_network_retry"));
    }

    public void listenRetryClick(View.OnClickListener listener) {
        if (mRetryView != null) {
            mRetryView.setOnClickListener(antiShake(listener));
        }
    }

    @Override
    public String getLayoutName() {
        return "lg_card_no_network";
    }
}
