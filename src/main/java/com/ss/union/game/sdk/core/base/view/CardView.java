package com.ss.union.game.sdk.core.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * 卡片控件：加载 getLayoutName() 布局到自身，子类构造完成后（布局解析结束时）再依次执行 initData、initView；
 * 在代码中构造（attrs 为 null）时，由子类构造方法末尾调用 onFinishInflate 执行
 */
public abstract class CardView extends FrameLayout {

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName(getLayoutName()), this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initData();
        initView();
    }

    public void initData() {
    }

    public void initView() {
    }

    public abstract String getLayoutName();

    protected OnClickListener antiShake(OnClickListener listener) {
        return new AntiShakeClickListener(listener);
    }
}
