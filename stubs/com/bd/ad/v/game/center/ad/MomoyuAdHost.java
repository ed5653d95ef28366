/*
 * Stand-in for the 摸摸鱼 (Momoyu) app's ad host: its in-memory state shared by its provider, ad and splash
 * activities and banner receiver. It issues an ad config to each game that asks (requestADCfgInfo), checks the
 * config echoed back on every later request, keeps the banners it shows and the preloaded ad types, and answers
 * through the binders and broadcasts the game's SDK hands it.
 */
package com.bd.ad.v.game.center.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class MomoyuAdHost {
    public static final String PACKAGE_NAME = "com.beltaren.havefun";
    /** The installed app's version; the game's SDK gates interstitial, splash and banner on it. */
    public static int versionCode = 12430;
    public static String versionName = "1.24.30";

    private static final Map<String, String> adConfigs = new HashMap<>();
    private static final Map<String, Set<Integer>> preloaded = new HashMap<>();
    // game package -> (banner request id -> location)
    private static final Map<String, Map<String, Integer>> banners = new HashMap<>();
    private static final Set<String> bannerGames = new HashSet<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private MomoyuAdHost() {
    }

    /** Forgets every game, config, banner and preload (a fresh start of the app). */
    public static void reset() {
        adConfigs.clear();
        preloaded.clear();
        banners.clear();
        bannerGames.clear();
    }

    /** Issues the ad config of a game and starts listening for its banner requests. */
    static String issueConfig(Context context, String gamePkg, long gameVersionCode, long sdkVersionCode) {
        String config = adConfigs.get(gamePkg);
        if (config == null) {
            try {
                config = new JSONObject()
                        .put("game_pkg", gamePkg)
                        .put("game_version_code", gameVersionCode)
                        .put("sdk_version_code", sdkVersionCode)
                        .put("ad_slot", UUID.randomUUID().toString())
                        .toString();
            } catch (Exception e) {
                return "";
            }
            adConfigs.put(gamePkg, config);
        }
        listenBanners(context.getApplicationContext(), gamePkg);
        return config;
    }

    /** Whether the config a request carries is the one issued to that game. */
    public static boolean isKnownRequest(String gamePkg, String adInfo) {
        return !TextUtils.isEmpty(adInfo) && adInfo.equals(adConfigs.get(gamePkg));
    }

    static void addPreloaded(String gamePkg, int adType) {
        Set<Integer> types = preloaded.get(gamePkg);
        if (types == null) {
            types = new HashSet<>();
            preloaded.put(gamePkg, types);
        }
        types.add(adType);
    }

    public static Set<Integer> preloadedAdTypes(String gamePkg) {
        Set<Integer> types = preloaded.get(gamePkg);
        return types == null ? new HashSet<Integer>() : types;
    }

    /** Banners shown for a game: request id -> location (0 bottom, 1 top). */
    public static Map<String, Integer> shownBanners(String gamePkg) {
        Map<String, Integer> shown = banners.get(gamePkg);
        return shown == null ? new HashMap<String, Integer>() : shown;
    }

    /** The player taps a shown banner. */
    public static void clickBanner(Context context, String gamePkg, String requestId) {
        if (shownBanners(gamePkg).containsKey(requestId)) {
            replyBanner(context, gamePkg, requestId, "showBanner", 30001, "banner广告被点击");
        }
    }

    /** Answers the game through the binder it handed over: int code, String msg[, String info]. */
    public static void answer(final IBinder binder, final int transaction, final int code, final String msg, final String info) {
        if (binder == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInt(code);
                    data.writeString(msg);
                    if (info != null) {
                        data.writeString(info);
                    }
                    binder.transact(transaction, data, null, IBinder.FLAG_ONEWAY);
                } catch (Exception ignored) {
                } finally {
                    data.recycle();
                }
            }
        });
    }

    private static void listenBanners(Context context, final String gamePkg) {
        if (!bannerGames.add(gamePkg)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBannerRequest(context, gamePkg, intent);
            }
        };
        IntentFilter filter = new IntentFilter(gamePkg + ".momoyu.intent.ad.banner.receiver");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private static void onBannerRequest(Context context, String gamePkg, Intent intent) {
        String requestId = intent.getStringExtra("RequestId");
        String event = intent.getStringExtra("EventName");
        if (!gamePkg.equals(intent.getStringExtra("PkgName")) || !isKnownRequest(gamePkg, intent.getStringExtra("GameAdInfo"))) {
            replyBanner(context, gamePkg, requestId, event, 30003, "广告请求环境异常");
            return;
        }
        Map<String, Integer> shown = banners.get(gamePkg);
        if (shown == null) {
            shown = new HashMap<>();
            banners.put(gamePkg, shown);
        }
        if ("closeBanner".equals(event)) {
            if (shown.remove(requestId) != null) {
                replyBanner(context, gamePkg, requestId, event, 30000, "banner广告已关闭");
            } else {
                replyBanner(context, gamePkg, requestId, event, 30004, "banner广告不存在");
            }
            return;
        }
        int location = intent.getIntExtra("Location", -1);
        if (intent.getIntExtra("AdType", -1) != 6 || (location != 0 && location != 1)) {
            replyBanner(context, gamePkg, requestId, event, 30003, "AdType is invalid");
        } else if (shown.containsValue(location)) {
            replyBanner(context, gamePkg, requestId, event, 30005, "该位置已展示banner广告");
        } else {
            shown.put(requestId, location);
            replyBanner(context, gamePkg, requestId, event, 30002, "banner广告展示成功");
        }
    }

    private static void replyBanner(Context context, String gamePkg, String requestId, String event, int code, String msg) {
        Intent reply = new Intent(gamePkg + ".momoyu.intent.ad.banner.callBackReceiver");
        reply.putExtra("RequestId", requestId);
        reply.putExtra("EventName", event);
        reply.putExtra("Code", code);
        reply.putExtra("Msg", msg);
        context.sendBroadcast(reply);
    }
}
