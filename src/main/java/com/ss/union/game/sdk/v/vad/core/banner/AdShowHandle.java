package com.ss.union.game.sdk.v.vad.core.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.glide.Glide;
import com.ss.union.game.sdk.v.ad.constant.AdErrorCodes;
import com.ss.union.game.sdk.v.vad.model.BannerAdInfo;
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.util.AdActionHelper;

/**
 * 一条展示中的兜底 banner：盖在页面顶部或底部，点击打开广告游戏，关闭时移除
 */
public class AdShowHandle {

    private final BannerAdInfo adInfo;
    private final BannerAdListener listener;
    private View bannerView;

    public AdShowHandle(BannerAdInfo adInfo, BannerAdListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
    }

    public void show(final AdModel adModel) {
        final Activity activity = adInfo.activity;
        if (activity == null || activity.isFinishing()) {
            listener.onShowError(adInfo.adId, adModel, AdErrorCodes.CODE_NO_TOP_ACTIVITY, AdErrorCodes.MSG_NO_TOP_ACTIVITY);
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        bannerView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutIdByName("v_view_ad_banner"), content, false);

        ImageView icon = bannerView.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_icon"));
        if (!TextUtils.isEmpty(adModel.getIconUrl())) {
            Glide.with(activity).load(adModel.getIconUrl()).into(icon);
        }
        ((TextView) bannerView.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_name"))).setText(adModel.getAppName());
        ((TextView) bannerView.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_intro"))).setText(adModel.getDescription());
        ((TextView) bannerView.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_download")))
                .setText(AdActionHelper.isInstalled(adModel) ? "立即打开" : "立即下载");
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(adInfo.adId, adModel);
                listener.onAdDetailDownloadClick(adInfo.adId, adModel);
                AdActionHelper.openOrDownload(activity, adModel);
            }
        });
        bannerView.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(adModel);
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                adInfo.position == BannerAdInfo.AdPosition.TOP ? Gravity.TOP : Gravity.BOTTOM);
        content.addView(bannerView, params);
        listener.onShow(adInfo.adId, this, adModel, false);
    }

    public void close(AdModel adModel) {
        if (bannerView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) bannerView.getParent();
        if (parent != null) {
            parent.removeView(bannerView);
        }
        bannerView = null;
        listener.onClose(adInfo.adId, adModel);
    }

    public interface BannerAdListener {
        void onStartLoad(String requestId);

        void onLoadSuccess(String requestId, AdModel model);

        void onLoadFail(String requestId, int errorCode, String errorMsg);

        void onShowError(String requestId, AdModel model, int errorCode, String errorMsg);

        void onShow(String requestId, AdShowHandle adShowHandle, AdModel adModel, boolean isCache);

        void onClick(String requestId, AdModel model);

        void onAdDetailDownloadClick(String requestId, AdModel model);

        void onShowFiveElement(String requestId, AdModel model);

        void onClose(String requestId, AdModel model);
    }
}
