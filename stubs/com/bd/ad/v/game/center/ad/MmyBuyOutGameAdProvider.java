/*
 * Stand-in for the 摸摸鱼 (Momoyu) app's ad provider "MmyBuyOutGameAdProvider": the game's SDK calls it to get
 * its ad config (answered through the GameBinder it sends), to read the app's info and to preload ads.
 */
package com.bd.ad.v.game.center.ad;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.bd.ad.v.game.center.CallOnlyProvider;
import com.beltaren.buyout.chapterad.remote.binder.PreloadBinder;
import com.beltaren.buyout.chapterad.remote.binder.ShowBinder;

public class MmyBuyOutGameAdProvider extends CallOnlyProvider {

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("requestAPPInfo".equals(method)) {
            Bundle info = new Bundle();
            info.putInt("VersionCode", MomoyuAdHost.versionCode);
            info.putString("VersionName", MomoyuAdHost.versionName);
            info.putString("PkgName", MomoyuAdHost.PACKAGE_NAME);
            return info;
        }
        if (extras == null) {
            return null;
        }
        String gamePkg = extras.getString("PkgName");
        IBinder binder = extras.getBinder("GameBinder");
        if ("requestADCfgInfo".equals(method)) {
            long sdkVersionCode = extras.getLong("sdkVersionCode");
            if (TextUtils.isEmpty(gamePkg) || sdkVersionCode <= 0) {
                MomoyuAdHost.answer(binder, ShowBinder.TRANSACTION_AD_INFO, 1, "参数错误", "");
            } else {
                String config = MomoyuAdHost.issueConfig(getContext(), gamePkg, extras.getLong("gameVersionCode"), sdkVersionCode);
                MomoyuAdHost.answer(binder, ShowBinder.TRANSACTION_AD_INFO, 0, "success", config);
            }
            return new Bundle();
        }
        if ("preloadAd".equals(method)) {
            if (MomoyuAdHost.isKnownRequest(gamePkg, extras.getString("GameAdInfo"))) {
                MomoyuAdHost.addPreloaded(gamePkg, extras.getInt("AdType"));
                MomoyuAdHost.answer(binder, PreloadBinder.TRANSACTION_PRELOAD_RESULT, 0, "预加载成功", null);
            } else {
                MomoyuAdHost.answer(binder, PreloadBinder.TRANSACTION_PRELOAD_RESULT, 1, "广告请求环境异常", null);
            }
            return new Bundle();
        }
        return null;
    }
}
