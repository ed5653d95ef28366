package com.ss.union.game.sdk.core.age_tips;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * 适龄提示图标，图片由游戏配置的 lg_age_tips_type（8 / 12 / 16）决定，未配置时隐藏
 */
public class AgeTipsImageView extends ImageView {

    public AgeTipsImageView(Context context) {
        super(context);
    }

    public AgeTipsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgeTipsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(Activity activity, int scene) {
        int drawableId = ResourceUtils.getDrawableIdByName(LGAgeTipsDetailFragment.ageTipsName());
        LogUtils.log("age tips init, scene = " + scene + ", type = " + ConfigManager.AppConfig.ageTipsType());
        if (drawableId == 0) {
            setVisibility(View.GONE);
            return;
        }
        setImageResource(drawableId);
        setVisibility(View.VISIBLE);
    }
}
