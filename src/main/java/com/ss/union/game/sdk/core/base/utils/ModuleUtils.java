/*
 * Reports which optional SDK modules are bundled and what version each one is. Presence is
 * detected by reflectively loading a known class, and a version is read from a JSON asset file.
 * Each answer is computed on first use and cached in a boxed static that stays null until then.
 */
package com.ss.union.game.sdk.core.base.utils;

import com.ss.union.game.sdk.common.util.AssetsUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.v.core.VGameBuildInfo;

import org.json.JSONObject;

public class ModuleUtils {
    private static Boolean hasAccount;
    private static Boolean hasAd;
    private static Boolean hasBuyout;
    private static Boolean hasPay;

    /**
     * Version fields hold -1 after a failed read. The exception is `coreVersion`, which is
     * replaced with the build version code.
     */
    private static Integer coreVersion;
    private static Integer accountVersion;
    private static Integer adVersion;
    private static Integer buyoutVersion;
    private static Integer payVersion;

    /**
     * When the asset read fails, the -1 result is replaced with `VGameBuildInfo.VERSION_CODE` and
     * that value is cached. The core version is therefore never -1, unlike the other modules.
     */
    public static int coreModuleVersion(){
        if(coreVersion == null){
            coreVersion = readModuleVersion("v_sdk_core.txt");
        }

        if(coreVersion == -1){
            coreVersion = VGameBuildInfo.VERSION_CODE;
        }
        return coreVersion.intValue();
    }

    public static boolean hasAccountModule() {
        if (hasAccount == null) {
            try {
                // Loading the class and reading its fields throws if the module is not packaged,
                // and that is caught as absence.
                Reflect.onClass("com.ss.union.game.sdk.LGAccountManager").fields();
                hasAccount = true;
            } catch (Throwable e) {
                hasAccount = false;
            }
        }
        return hasAccount;
    }

    /**
     * Returns -1 when the asset is missing or unreadable. The -1 is cached, so the read is not
     * retried.
     */
    public static int accountModuleVersion(){
        if(accountVersion == null)
            accountVersion = readModuleVersion("v_sdk_account.txt");

        return accountVersion;
    }

    public static boolean hasAdModule() {
        if (hasAd == null) {
            try {
                Reflect.onClass("com.ss.union.game.sdk.v.ad.VGameAd").fields();
                hasAd = true;
            } catch (Throwable e) {
                hasAd = false;
            }
        }
        return hasAd;
    }

    public static int adModuleVersion(){
        if(adVersion == null)
            adVersion = readModuleVersion("v_sdk_ad.txt");

        return adVersion;
    }

    public static boolean hasBuyoutModule() {
        if (hasBuyout == null) {
            try {
                Reflect.onClass("com.ss.union.game.sdk.v.buyout.VGameBuyout").fields();
                hasBuyout = true;
            } catch (Throwable e) {
                hasBuyout = false;
            }
        }
        return hasBuyout;
    }

    public static int buyoutModuleVersion(){
        if(buyoutVersion == null)
            buyoutVersion = readModuleVersion("v_sdk_buyout.txt");

        return buyoutVersion;
    }

    public static boolean hasPayModule() {
        if (hasPay == null) {
            try {
                Reflect.onClass("com.ss.union.game.sdk.v.pay.VGamePay").fields();
                hasPay = true;
            } catch (Throwable e) {
                hasPay = false;
            }
        }
        return hasPay;
    }

    public static int payModuleVersion(){
        if(payVersion == null)
            payVersion = readModuleVersion("v_sdk_pay.txt");

        return payVersion;
    }

    /**
     * Reads the asset as JSON and parses "v_sdk_version" as an integer. For example,
     * {"v_sdk_version":"1234"} gives 1234. A missing key yields "", which makes `parseInt` throw,
     * so the result is -1. An unreadable file or malformed JSON also gives -1.
     */
    private static int readModuleVersion(String fileName){
        try{
            String content = AssetsUtils.readFromAssets(GlobalApplicationUtils.getContext(), fileName);
            JSONObject root = new JSONObject(content);
            return Integer.parseInt(root.optString("v_sdk_version",""));
        }catch (Throwable ignore){

        }
        return -1;
    }

}
