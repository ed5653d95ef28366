package com.beltaren.buyout.chapterad.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;

/**
 * 调用摸摸鱼客户端的 ContentProvider，authority 为 "摸摸鱼包名.provider名"
 */
public class IpcClient {

    public static Bundle call(Context context, String provider, String method, Bundle extras) {
        String mmyPkg = DanJuanUtils.isRunningDanJuanVirtual() ? DanJuanUtils.mmyPkgName : VPackageUtils.getMmyPkg();
        Uri uri = Uri.parse("content://" + mmyPkg + "." + provider);
        return context.getContentResolver().call(uri, method, null, extras);
    }
}
