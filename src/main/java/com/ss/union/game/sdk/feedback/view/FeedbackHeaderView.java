/*
 * Title bar for the feedback screens: back and close buttons, a title, and an entry to the
 * feedback record with a red-dot badge. The title text comes from the titleText attribute or a
 * default string. It is read in the constructor and applied when initView looks up the child
 * views. The record entry and its badge start hidden and are shown through showRecord and
 * showRecordRedDot. Callers attach the back, close and record click listeners, each wrapped by
 * antiShake.
 */
package com.ss.union.game.sdk.feedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.base.view.CardView;

public class FeedbackHeaderView extends CardView {
    private ImageView mIvBack;          // 返回按钮
    private TextView mTvClose;          // 关闭按钮
    private TextView mTvTitle;          // 标题
    private String mTitleStr;           // 标题文本
    private View mRecordView;           // 反馈记录入口
    private View mRecordDot;            // 记录红点

    public FeedbackHeaderView(Context context) {
        this(context, null);
    }

    public FeedbackHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
        // A header built in code has no inflation pass, so onFinishInflate is called here; for
        // such headers mTitleStr stays null.
        if (attrs == null) {
            onFinishInflate();
        }
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(attrs, ResourceUtils.getStyleableInts("styleable", "FeedbackHeaderView"),
                        defStyleAttr, 0);
                mTitleStr = typedArray.getString(ResourceUtils.getStyleableInt("styleable", "FeedbackHeaderView_titleText"));
                // An absent or empty attribute falls back to the default feedback title string.
                if (TextUtils.isEmpty(mTitleStr)) {
                    mTitleStr = ResourceUtils.getString("lg_user_feedback_title");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        mIvBack = findViewById(ResourceUtils.getIdByName("lg_user_feedback_back"));
        mTvClose = findViewById(ResourceUtils.getIdByName("lg_user_feedback_close"));
        mRecordView = findViewById(ResourceUtils.getIdByName("lg_user_feedback_record"));
        mRecordDot = findViewById(ResourceUtils.getIdByName("lg_user_feedback_record_reddot"));
        mTvTitle = findViewById(ResourceUtils.getIdByName("lg_user_feedback_title"));
        mTvTitle.setText(mTitleStr);
        // The record entry and its badge stay hidden until the caller turns them on.
        mRecordView.setVisibility(View.INVISIBLE);
        mRecordDot.setVisibility(View.INVISIBLE);
        // 扩大返回按钮的点击区域
        UIUtils.expandClickRegion(mIvBack, 5);
    }

    /**
     * 展示记录
     *
     * @param show
     */
    public void showRecord(boolean show) {
        if (show) {
            // INVISIBLE rather than GONE keeps the entry's layout space while it is hidden.
            mRecordView.setVisibility(View.VISIBLE);
        } else {
            mRecordView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置是否有更新小红点
     *
     * @param show
     */
    public void showRecordRedDot(boolean show) {
        if (show) {
            mRecordDot.setVisibility(View.VISIBLE);
        } else {
            mRecordDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置返回按钮监听
     *
     * @param listener
     */
    public void listenBack(OnClickListener listener) {
        // The null check covers calls made before initView has looked up the views; a listener
        // passed then is dropped, not stored.
        if (mIvBack != null) {
            mIvBack.setOnClickListener(antiShake(listener));
        }
    }

    /**
     * 设置关闭按钮监听
     *
     * @param listener
     */
    public void listenClose(OnClickListener listener) {
        if (mTvClose != null) {
            mTvClose.setOnClickListener(antiShake(listener));
        }
    }


    /**
     * 设置跳转记录监听
     *
     * @param listener
     */
    public void listenJumpFeedbackRecord(OnClickListener listener) {
        if (mRecordView != null) {
            mRecordView.setOnClickListener(antiShake(listener));
        }
    }

    @Override
    public String getLayoutName() {
        // Name of the layout resource this card loads.
        return "lg_feedback_header";
    }
}
