package com.beltaren.buyout.chapterad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltaren.buyout.chapterad.ChapterAdManager;

/**
 * 接收摸摸鱼客户端回传的 banner 广告结果：RequestId、EventName（showBanner / closeBanner）、Code、Msg
 */
public class BannerAdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String requestId = intent.getStringExtra("RequestId");
        int code = intent.getIntExtra("Code", -1);
        String msg = intent.getStringExtra("Msg");
        if ("closeBanner".equals(intent.getStringExtra("EventName"))) {
            ChapterAdManager.getInstance().postCloseBannerResult(requestId, code, msg);
        } else {
            ChapterAdManager.getInstance().postBannerResult(requestId, code, msg);
        }
    }
}
