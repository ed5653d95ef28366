package com.ss.union.game.example;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import com.bd.ad.mira.keepalive.KeepAliveService;
import com.bd.ad.v.game.center.ad.MmyBuyOutGameAdProvider;
import com.bd.ad.v.game.center.ad.MomoyuAdHost;
import com.bd.ad.v.game.center.ad.activity.MmyAdActivity;
import com.bd.ad.v.game.center.ad.activity.MmySplashAdActivity;
import com.bd.ad.v.game.center.gamecenter.GameCenterHost;
import com.bd.ad.v.game.center.gamecenter.MmyGameCenterProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the 摸摸鱼 (Momoyu) stand-in: installs the app on the Robolectric phone (package, ad and
 * splash activities, ad and game-center providers, keep-alive service) and, when the game runs inside the app's
 * environment, gives the game the meta-data the app's container sets. Then starts the app's pages the game asks for, as the phone would.
 */
public final class MomoyuInstaller {
    private static final String PKG = MomoyuAdHost.PACKAGE_NAME;

    private MomoyuInstaller() {
    }

    public static void install(Application app, boolean inAppEnvironment) {
        MomoyuAdHost.reset();
        GameCenterHost.reset();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = MomoyuAdHost.versionCode;
        info.versionName = MomoyuAdHost.versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        pm.installPackage(info);
        addActivity(pm, MmyAdActivity.class.getName(), "momoyu.intent.ad.MmyAdActivity");
        addActivity(pm, MmySplashAdActivity.class.getName(), "momoyu.intent.ad.MmySplashAdActivity");

        ProviderInfo provider = new ProviderInfo();
        provider.authority = PKG + ".MmyBuyOutGameAdProvider";
        provider.packageName = PKG;
        Robolectric.buildContentProvider(MmyBuyOutGameAdProvider.class).create(provider);
        ProviderInfo gameCenter = new ProviderInfo();
        gameCenter.authority = PKG + ".MmyGameCenterProvider";
        gameCenter.packageName = PKG;
        Robolectric.buildContentProvider(MmyGameCenterProvider.class).create(gameCenter);

        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(PKG, KeepAliveService.class.getName()),
                Robolectric.setupService(KeepAliveService.class).onBind(new Intent()));

        if (inAppEnvironment) {
            ApplicationInfo game = pm.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
            if (game.metaData == null) {
                game.metaData = new Bundle();
            }
            game.metaData.putString("danjuan_virtual_machine_mark", "com.bd.ad.v.game.center");
            game.metaData.putString("mmy_pkg_name", PKG);
            game.metaData.putInt("mmy_app_version_code", MomoyuAdHost.versionCode);
            game.metaData.putBoolean("is_support_chapter_ad", true);
        }
    }

    /** Starts the 摸摸鱼 page the game asked for, or returns null when it asked for none. */
    public static ActivityController<? extends Activity> startRequestedPage(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component != null && PKG.equals(component.getPackageName())) {
                try {
                    Class<? extends Activity> page = Class.forName(component.getClassName()).asSubclass(Activity.class);
                    return Robolectric.buildActivity(page, intent).setup();
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static void addActivity(ShadowPackageManager pm, String className, String action) {
        ComponentName component = new ComponentName(PKG, className);
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(component, filter);
    }
}
