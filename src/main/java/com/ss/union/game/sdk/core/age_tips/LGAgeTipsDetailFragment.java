package com.ss.union.game.sdk.core.age_tips;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * 适龄提示详情页
 */
public class LGAgeTipsDetailFragment extends BaseFragment<Object, IPresenter> {
    private View backButton;
    private ImageView iconView;
    private TextView contentText;

    public static void show(BaseFragment from) {
        if (from != null) {
            from.navigation(new LGAgeTipsDetailFragment());
        }
    }

    static String ageTipsName() {
        return "lg_age_tips_" + ConfigManager.AppConfig.ageTipsType();
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_age_tips_detail";
    }

    @Override
    protected void initView() {
        backButton = findViewById("lg_age_tips_back");
        iconView = findViewById("lg_age_tips_detail_icon");
        contentText = findViewById("lg_age_tips_detail_content");
    }

    @Override
    protected void initData() {
        int drawableId = ResourceUtils.getDrawableIdByName(ageTipsName());
        if (drawableId != 0) {
            iconView.setImageResource(drawableId);
        }
        contentText.setText(ResourceUtils.getString(ageTipsName() + "_detail", ""));
    }

    @Override
    protected void initListener() {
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
