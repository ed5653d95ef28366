package com.ss.union.game.sdk.core.base.dialog.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;

/**
 * 标准弹窗：标题、描述、强按钮、弱按钮，可选关闭、返回按钮
 */
public class StandardFragmentDialog extends BaseFragment<StandardDialogListenerAdapter, IPresenter> {
    private StandardDialogParams params;

    private View closeButton;
    private View backButton;
    private TextView titleText;
    private TextView descriptionText;
    private TextView enhanceButton;
    private TextView weaknessButton;

    public static void show(StandardDialogParams params, StandardDialogListenerAdapter listener) {
        StandardFragmentDialog fragment = new StandardFragmentDialog();
        fragment.params = params;
        fragment.setCallback(listener);
        new OperationBuilder(fragment).show();
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return params != null;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_standard_dialog";
    }

    @Override
    protected void initView() {
        closeButton = findViewById("lg_standard_dialog_close");
        backButton = findViewById("lg_standard_dialog_back");
        titleText = findViewById("lg_standard_dialog_title");
        descriptionText = findViewById("lg_standard_dialog_description");
        enhanceButton = findViewById("lg_standard_dialog_enhance_btn");
        weaknessButton = findViewById("lg_standard_dialog_weakness_btn");
    }

    @Override
    protected void initData() {
        closeButton.setVisibility(params.closeBtnEnable ? View.VISIBLE : View.GONE);
        backButton.setVisibility(params.backBtnEnable ? View.VISIBLE : View.GONE);
        weaknessButton.setVisibility(params.weaknessBtnEnable ? View.VISIBLE : View.GONE);
        titleText.setText(params.title);
        descriptionText.setText(params.description);
        enhanceButton.setText(params.enhanceBtnText);
        weaknessButton.setText(params.weaknessBtnText);
    }

    @Override
    protected void initListener() {
        enhanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallback() == null || !getCallback().onEnhanceBtnClick(StandardFragmentDialog.this)) {
                    close();
                }
            }
        });
        weaknessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallback() == null || !getCallback().onWeaknessBtnClick(StandardFragmentDialog.this)) {
                    close();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallback() == null || !getCallback().onCloseClick(StandardFragmentDialog.this)) {
                    close();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void loadData() {
    }
}
